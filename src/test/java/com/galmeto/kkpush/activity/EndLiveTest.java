package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The anchor presses back while live: the exit dialog asks; going on keeps the live, ending it
 * ends the room's live on the stand-in and shows the live's summary: each number once with its label, and the Close
 * button, which closes the push room.
 */
@RunWith(RobolectricTestRunner.class)
public class EndLiveTest {

    @Test
    public void theAnchorEndsTheLiveAndSeesItsSummary() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            fan.follows.add(anchor.userId); // a new follower during the live

            // A viewer's gift during the live: the live screen's K beans line shows what the live earned.
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(fan.userId, 300);
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();
            TextView kBeans = live.findViewById(com.galmeto.meshow.room.R.id.runway_value_text);
            String earned = room.getString(com.galmeto.meshow.room.R.string.runway_value_format, "300");
            try (RoomSocketGuest viewer = new RoomSocketGuest(server, fan, stage.roomId)) {
                viewer.sendGift(1001, 3, anchor.userId);
                assertTrue("the K beans line shows the gifts' worth", ProgramRun.waitFor(() -> kBeans.isShown() && earned.equals(kBeans.getText().toString())));
            }

            // Back, then the dialog's other choice: the live goes on.
            ProgramRun.back(room);
            assertTrue("the exit dialog asks", ProgramRun.waitFor(() -> exitDialog(room) != null));
            ProgramRun.click(exitDialog(room).getWindow().getDecorView(), room.getString(com.galmeto.meshow.push.R.string.〇8080));
            ProgramRun.idle(500);
            assertTrue(stage.live);
            assertFalse(room.isFinishing());

            // Back again and end it.
            ProgramRun.back(room);
            assertTrue(ProgramRun.waitFor(() -> exitDialog(room) != null));
            ProgramRun.click(exitDialog(room).getWindow().getDecorView(), room.getString(com.galmeto.meshow.push.R.string.o0O00));
            assertTrue("the stand-in's room is no longer live", ProgramRun.waitFor(() -> !stage.live));
            assertFalse(server.store().liveRooms().contains(stage));

            PopupWindow[] summary = new PopupWindow[1];
            assertTrue("the summary shows", ProgramRun.waitFor(() -> {
                PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing() && p.getContentView().findViewById(com.galmeto.meshow.room.R.id.finish_stat_third) != null
                        && (summary[0] = p) != null;
            }));
            View pop = summary[0].getContentView();
            ProgramRun.screen(pop, "live-summary");
            // The footer's copy of the numbers is the page on screen; the share header is only drawn into the share picture.
            View header = pop.findViewById(com.galmeto.meshow.room.R.id.header_view), footer = ((ViewGroup) pop).getChildAt(1);
            TextView fans = footer.findViewById(com.galmeto.meshow.room.R.id.finish_stat_third);
            assertEquals("1", fans.getText().toString()); // one new follower
            assertTrue("with its label", ProgramRun.find(footer, room.getString(com.galmeto.meshow.room.R.string.live_finish_new_fans), true) != null);
            assertTrue("each number shows once: the share header lies wholly under the page",
                    footer.getTop() <= header.getTop() && footer.getBottom() >= header.getBottom());
            assertFalse(room.isFinishing());

            ProgramRun.click(pop, room.getString(com.galmeto.meshow.room.R.string.live_finish_close)); // the middle button
            assertTrue("the summary's button closes the push room", ProgramRun.waitFor(room::isFinishing));
        } finally {
            server.stop();
        }
    }

    static Dialog exitDialog(KKPushRoomActivity room) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && ProgramRun.find(d.getWindow().getDecorView(), room.getString(com.galmeto.meshow.push.R.string.o0O00)) != null ? d : null;
    }
}
