/*
 * Enters and leaves one of two live rooms, then opens the Me tab's managed, guarded and viewed
 * rooms screen. Its tabs are visited in order: managed (shown first) and guarded must show their
 * empty hints, and viewed must list only the entered room, with working clear and row controls.
 * The last tap must start the room activity with that room's id.
 */
package com.galmeto.meshow.main.myfollow;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkaudio.R;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * After a room is entered and left, the Me tab's "managed, guarded and viewed rooms"
 * (MyLoveActivity) shows, on its history tab, that room (not the other live one) with the stand-in's
 * details; it opens again from there. The managed and guarded tabs say the viewer has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewedRoomsTest {

    @Test
    public void theHistoryTabListsTheRoomsWatchedBeforeAndOpensALiveOne() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // Both rooms are live, but only the second is entered, so the history must leave out
            // the first.
            Store.Room first = server.store().addRoom(server.store().addUser("a1", "secret", "Morning").userId, "Songs", 1);
            Store.Room second = server.store().addRoom(server.store().addUser("a2", "secret", "Evening").userId, "Talk", 1);
            first.live = true;
            second.live = true;
            server.store().addUser("viewer", "secret", "Viewer");
            MainActivity main = ProgramRun.startAs(server, "viewer", "secret");
            View home = main.getWindow().getDecorView();
            // The room is found by its owner's name "Evening", and that is also the roomName
            // checked below, not the title "Talk".
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Evening") != null));
            ProgramRun.click(home, "Evening"); // the room is entered and left
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            // Waits until the viewer has joined, so the visit has reached the server before
            // leaving.
            assertTrue("the viewer is seated", ProgramRun.waitFor(() -> second.members.size() > 0));
            ProgramRun.back(screen);
            // The room must be finishing before the Me tab is opened.
            assertTrue("the room closes", ProgramRun.waitFor(screen::isFinishing));

            ProgramRun.click(home, main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1000);
            ProgramRun.click(main.getWindow().getDecorView(), "Guards and room managers");
            MyLoveActivity love = ProgramRun.next(MyLoveActivity.class);
            View root = love.getWindow().getDecorView();
            assertTrue("the managed tab, opened first, says the viewer manages no room", ProgramRun.waitFor(() -> ProgramRun.find(root, love.getString(R.string.kk_me_manage_empty), true) != null));
            screen(root, "managed-rooms");
            ProgramRun.click(root, "Guarded");
            assertTrue("the guarded tab says the viewer guards no room", ProgramRun.waitFor(() -> ProgramRun.find(root, love.getString(R.string.kk_me_guard_empty), true) != null));
            // No retry button means neither tab's load failed.
            assertNull("no page offers a retry", ProgramRun.find(root, love.getString(R.string.retry_text), true));
            ProgramRun.click(root, "Viewed"); // the history tab
            assertTrue("the viewed rooms are listed", ProgramRun.waitFor(() -> ProgramRun.find(root, "Evening") != null));
            screen(root, "viewed-rooms");
            View clear = ProgramRun.find(root, love.getString(R.string.kk_history_clear_image), true);
            // 48 dp converted to pixels with the screen density.
            assertTrue("the history's clear button shows its word at a tappable height", clear != null && clear.getHeight() >= 48 * love.getResources().getDisplayMetrics().density);
            assertNull("no empty hint over the listed rooms", ProgramRun.find(root, love.getString(R.string.kk_me_history_empty), true));
            assertNull("no login offer to a logged-in user", ProgramRun.find(root, love.getString(R.string.me_tv_login_register), true));
            View row = ProgramRun.find(root, "Evening");
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            ListView list = (ListView) row.getParent();
            // The adapter holds exactly one room.
            assertEquals("only the room entered", 1, list.getAdapter().getCount());
            assertEquals("Evening", ((RoomNode) list.getAdapter().getItem(0)).roomName);

            ProgramRun.tap(row);
            // The tap's intent is read from the application without launching the room.
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", room.getComponent().getClassName());
            // getLongExtra returns 0 when the extra is missing, so a missing id fails the check.
            assertEquals(second.roomId, room.getLongExtra("roomId", 0));
        } finally {
            server.stop();
        }
    }
}
