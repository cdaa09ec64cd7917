package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A single PK by random match, from the PK pop of a live anchor (PKTaskListTest opens the pop
 * and plays the invite; one program start per test class, so the match has its own).
 */
@RunWith(RobolectricTestRunner.class)
public class PKRandomMatchTest {

    /**
     * Random PK in the PK pop: after the prompt's countdown the anchor confirms, asks the stand-in for a
     * match and waits (its room is matching); its matching button stops it (it leaves the queue). It asks
     * again and waits until another live anchor asks too: Rhea's app, in her own live room, asks; the two
     * are paired and the anchor's room shows the PK.
     */
    @Test
    public void aLiveAnchorIsMatchedAtRandom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User rival = server.store().addUser("rival", "pw", "Rhea");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            Store.Room rivalRoom = server.store().addRoom(rival.userId, "Rhea's stage", 1);
            rivalRoom.live = true;
            PlaysApi plays = PlaysApi.of(server.store());
            plays.pkGames.add(new PlaysApi.PkGame(2, "Random PK", "Match with a live anchor"));
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            askRandomMatch(room, live);
            String matching = room.getString(com.galmeto.meshow.push.R.string.pk_cancel_matching);
            View window = room.getWindow().getDecorView();
            assertTrue("the anchor waits for a rival: its room is matching", ProgramRun.waitFor(() -> plays.matchQueue.contains(stage.roomId)
                    && ProgramRun.find(window, matching, true) != null));
            ProgramRun.screen(window, "pk-matching");
            ProgramRun.click(window, matching); // the anchor stops: it leaves the queue, its matching ends
            assertTrue("the anchor stops matching", ProgramRun.waitFor(() -> plays.matchQueue.isEmpty() && ProgramRun.find(window, matching, true) == null));
            askRandomMatch(room, live); // and asks again
            assertTrue("the anchor waits again", ProgramRun.waitFor(() -> plays.matchQueue.contains(stage.roomId) && ProgramRun.find(window, matching, true) != null));

            try (RoomSocketGuest rhea = new RoomSocketGuest(server, rival, rivalRoom.roomId)) {
                JsonObject ask = new JsonObject(); // her PK pop's Random PK (formActorIdMessage)
                ask.addProperty("MsgTag", 10010415);
                ask.addProperty("actorId", rival.userId);
                rhea.send(ask);
                assertTrue("the two are paired: the anchor's room shows the PK", ProgramRun.waitFor(() -> PKTaskListTest.pkShows(window)));
                assertTrue("its matching ends", ProgramRun.waitFor(() -> ProgramRun.find(window, matching, true) == null));
                assertTrue("against Rhea's room, none left waiting", plays.matchQueue.isEmpty()
                        && plays.pks.values().stream().anyMatch(p -> p.roomA == stage.roomId && p.roomB == rivalRoom.roomId));
                ProgramRun.screen(window, "pk-by-random-match");
            }
        } finally {
            server.stop();
        }
    }

    /** The PK button, the pop's Random PK and, once its countdown ends, the match prompt's button. */
    private static void askRandomMatch(KKPushRoomActivity room, View live) throws InterruptedException {
        ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_pk_guide));
        View[] pk = new View[1];
        assertTrue(ProgramRun.waitFor(() -> (pk[0] = PKTaskListTest.shownWith("Random PK")) != null));
        ProgramRun.idle(600); // past the repeated-tap guard (QuickClickHelper, 500 ms) of the PK button's tap: a time, no event
        ProgramRun.click(pk[0], "Random PK");
        Dialog[] prompt = new Dialog[1];
        String go = room.getString(com.galmeto.meshow.push.R.string.o〇oo); // the prompt's button once its countdown ends
        assertTrue("the match prompt counts down", ProgramRun.waitFor(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != null
                && prompt[0].isShowing() && ProgramRun.find(prompt[0].getWindow().getDecorView(), go, true) != null));
        ProgramRun.click(prompt[0].getWindow().getDecorView(), go);
    }
}
