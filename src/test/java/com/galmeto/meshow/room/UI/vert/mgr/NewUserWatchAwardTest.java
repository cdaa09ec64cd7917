package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.sns.req.ReceiveNewUserWatchAwardReq;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;
import com.galmeto.meshow.room.widget.NewUserWatchAwardDialog;
import com.galmeto.meshow.room.widget.NewUserWatchGiftDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.server.PlaysApi;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's watch awards (RoomNewUserGiftManager). Entering a live room, the new viewer's
 * awards are asked for (GetNewUserWatchAwardReq); once the first award's watch time has passed on the
 * room's own timer, it is offered, and receiving it (ReceiveNewUserWatchAwardReq) makes the stand-in
 * store it and shows the award, which its close (the only way: no back key) puts away; receiving it a
 * second time is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserWatchAwardTest {

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void aNewViewerReceivesTheWatchAwardOnce() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "newbie", "Nina", "Welcome night", 1);
            PlaysApi plays = PlaysApi.of(server.store());
            entry.enter(0);
            ProgramRun.idle(3000); // the room's info, then the viewer's awards, come in
            assertFalse("nothing is offered before the watch time", shown() instanceof NewUserWatchGiftDialog);

            assertTrue("the first award is offered once the viewer has watched", ProgramRun.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the viewer watches on
                return shown() instanceof NewUserWatchGiftDialog;
            }));
            View offer = shown().getWindow().getDecorView();
            ProgramRun.screen(offer, "watch-award-offer");
            assertNotNull("with its gift", ProgramRun.find(offer, "Watch rosex1"));
            assertNotNull("and its close's word", ProgramRun.find(offer, "Close", true));

            ProgramRun.click(offer, "Receive");
            assertTrue("the stand-in stores it", ProgramRun.waitFor(() ->
                    Arrays.asList(60L).equals(plays.watchAwardsReceived.get(entry.viewer.userId))));
            assertTrue("the award shows", ProgramRun.waitFor(() -> shown() instanceof NewUserWatchAwardDialog));
            Dialog award = shown();
            ProgramRun.screen(award.getWindow().getDecorView(), "watch-award-received");
            assertNotNull("its close shows its word", ProgramRun.find(award.getWindow().getDecorView(), "Close", true));
            assertNotNull("and its button", ProgramRun.find(award.getWindow().getDecorView(), "Send gift", true));
            assertNull("no placeholder name", ProgramRun.find(award.getWindow().getDecorView(), "Content layout", true));
            ProgramRun.tap(award.findViewById(R.id.second_image)); // the word lies over its square
            assertFalse("the close puts the award away", award.isShowing());

            DataValueParser<?>[] again = new DataValueParser<?>[1];
            HttpTaskManager.getInstance().sendRequest(new ReceiveNewUserWatchAwardReq(60, 1,
                    (DataValueParser<NewUserWatchInfo> p) -> again[0] = p));
            assertTrue(ProgramRun.waitFor(() -> again[0] != null));
            assertFalse("a second receive is refused", again[0].isSuccess());
            assertEquals(1, plays.watchAwardsReceived.get(entry.viewer.userId).size());
        } finally {
            server.stop();
        }
    }
}
