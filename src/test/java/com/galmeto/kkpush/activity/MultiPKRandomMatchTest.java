package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The multi PK by random match (MultiPKLinkTest plays the invite; one program start per test class):
 * the anchor taps Random match in the multi PK's invite pop and waits in the queue (its room is
 * matching); its matching button stops it (cancelMatch); it asks again, Bea's app asks too
 * (startMatch) and the two are linked: the anchor's Multi PK button shows the link with Bea.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPKRandomMatchTest {

    @Test
    public void aLiveAnchorIsLinkedAtRandom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User bea = server.store().addUser("bea", "pw", "Bea");
            PlaysApi plays = PlaysApi.of(server.store());
            KKPushRoomActivity room = MultiPKLinkTest.liveBesideBea(server, anchor, bea);
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();
            String started = room.getString(com.galmeto.meshow.push.R.string.multi_pk_start_match_success);

            String matching = room.getString(com.galmeto.meshow.push.R.string.pk_cancel_matching);
            View window = room.getWindow().getDecorView();
            View invitePop = askRandomMatch(live);
            assertTrue("the anchor waits in the queue, its room is matching", ProgramRun.waitFor(() -> plays.multiPkMatching.contains(anchor.userId)
                    && started.equals(ShadowToast.getTextOfLatestToast()) && !invitePop.isShown() && ProgramRun.find(window, matching, true) != null));
            ProgramRun.screen(window, "multi-pk-matching");
            ProgramRun.click(window, matching); // the anchor stops: it leaves the queue, its matching ends
            assertTrue("the anchor stops matching", ProgramRun.waitFor(() -> plays.multiPkMatching.isEmpty() && ProgramRun.find(window, matching, true) == null));

            askRandomMatch(live); // and asks again
            assertTrue("the anchor waits again", ProgramRun.waitFor(() -> plays.multiPkMatching.contains(anchor.userId) && ProgramRun.find(window, matching, true) != null));
            assertEquals(200, MultiPKLinkTest.beaSends(server, bea, "startMatch", "{}"));
            assertTrue("the two are linked, none left waiting, its matching ends", ProgramRun.waitFor(() -> plays.multiLinks.size() == 1
                    && plays.multiPkMatching.isEmpty() && ProgramRun.find(window, matching, true) == null));
            ProgramRun.click(live, "Multi PK");
            View[] pop = new View[1];
            assertTrue("the anchor's link pop names Bea", ProgramRun.waitFor(() -> (pop[0] = MultiPKLinkTest.shownWith("Linked with Bea")) != null));
            ProgramRun.screen(pop[0], "multi-pk-random-link");
        } finally {
            server.stop();
        }
    }

    /** PK match, the play Multi PK and, in its invite pop, Random match; returns the pop. */
    private static View askRandomMatch(View live) throws InterruptedException {
        ProgramRun.idle(600); // past the repeated-tap guard (QuickClickHelper, 500 ms) of the last tap: a time, no event
        ProgramRun.click(live, "PK match");
        View[] pop = new View[1];
        assertTrue("the PK pop offers the multi PK", ProgramRun.waitFor(() -> (pop[0] = MultiPKLinkTest.shownWith("Link with other live anchors")) != null));
        ProgramRun.idle(600); // the play's tap takes the same guard (RoomHappyPKPop.onGameClick), which a quick pop would still hold
        ProgramRun.click(pop[0], "Multi PK");
        assertTrue("the invite pop offers Random match", ProgramRun.waitFor(() -> (pop[0] = MultiPKLinkTest.shownWith("Random match")) != null));
        ProgramRun.click(pop[0], "Random match");
        return pop[0];
    }
}
