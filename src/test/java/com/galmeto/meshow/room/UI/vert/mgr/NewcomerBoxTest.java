package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * A new user's newcomer boxes in a room (RoomNewcomerManager). Entering a live room, the
 * new viewer gets the box entry counting down the watch time the stand-in measures from the entry;
 * once watched, the entry's pop lists the boxes, the first opens (OpenNewcomerBoxReq) and the
 * stand-in stores its award; the box then shows its award in place of its open button (a person has no
 * way to claim it again).
 */
@RunWith(RobolectricTestRunner.class)
public class NewcomerBoxTest {

    private static PopupWindow latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    @Test
    public void aNewViewerOpensANewcomerBoxAfterWatching() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "newbie", "Nina", "Welcome night", 1);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.newcomerBoxSeconds = 4;
            KKRoomActivity screen = entry.enter(0);
            View decor = screen.getWindow().getDecorView();
            assertTrue("the box entry shows", ProgramRun.waitFor(() -> decor.findViewById(R.id.newcomer_box_layout) != null));
            assertTrue("the watch time started at the entry", plays.newcomerWatchFrom.containsKey(entry.viewer.userId));
            TextView countdown = decor.findViewById(R.id.newcomer_box_countdown);
            assertTrue("the entry counts the watch time down", ProgramRun.waitFor(() -> countdown.getVisibility() == View.VISIBLE
                    && countdown.getText().toString().matches("[1-4]s")));
            ProgramRun.screen(decor, "newcomer-countdown");
            Thread.sleep(4000); // the viewer watches: the stand-in measures real time, the room's timer looper time
            assertTrue("once watched, the box is ready", ProgramRun.waitFor(() -> countdown.getVisibility() == View.GONE));

            ProgramRun.click(decor, screen.getString(R.string.room_entry_newcomer));
            assertTrue("the pop lists the ready box", ProgramRun.waitFor(() -> latestPop() != null
                    && ProgramRun.find(latestPop().getContentView(), screen.getString(R.string.newcomer_open_box)) != null));
            ProgramRun.screen(latestPop().getContentView(), "newcomer-boxes");
            ProgramRun.click(latestPop().getContentView(), screen.getString(R.string.newcomer_open_box));
            assertTrue("the stand-in stores the first box's award", ProgramRun.waitFor(() ->
                    Arrays.asList("Newcomer rose").equals(plays.newcomerAwards.get(entry.viewer.userId))));
            assertTrue("the pop shows the box opened with its award", ProgramRun.waitFor(() ->
                    ProgramRun.find(latestPop().getContentView(), "Newcomer rose") != null));
        } finally {
            server.stop();
        }
    }
}
