package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * With two live rooms, a viewer in the first one swipes up on the room (touch events on the
 * room screen): the room's toucher slips to the next room of the room list, and the viewer ends up seated in the second room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen: on the 470dp default the video above the chat is shorter than the slip's 180dp
    public void aSwipeUpGoesToTheNextRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "one", "Anchor One", "viewer", "Viewer", "First", 1);
            Store.User two = server.store().addUser("two", "secret", "Anchor Two");
            Store.User viewer = roomEntry.viewer;
            Store.Room room1 = roomEntry.room;
            Store.Room room2 = server.store().addRoom(two.userId, "Second", 1);
            room2.live = true;
            KKRoomActivity screen = roomEntry.enterShowingGuide(2000);   // the viewer is in the first room

            View room = roomEntry.fragment().getView();
            int[] at = new int[2];
            room.getLocationOnScreen(at);
            float x = at[0] + room.getWidth() / 8f;
            int from = at[1] + room.getHeight() * 7 / 20, to = at[1] + room.getHeight() / 40; // over the video, above the chat
            // The first room shows the swipe guide over it; a tap puts it away.
            assertTrue("the swipe guide shows", ProgramRun.waitFor(() -> room.findViewById(R.id.room_exit_guide_svga) != null));
            long t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, from, 0));
            ProgramRun.idle(300);
            assertNull("the guide is gone", room.findViewById(R.id.room_exit_guide_svga));

            // The finger goes up the room, from near its bottom to near its top, in steps, and is lifted.
            t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int y = from - 40; y > to; y -= 40) {
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t + from - y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + from - to, MotionEvent.ACTION_UP, x, to, 0));
            ProgramRun.idle(1000);

            // The slip opens the next room; the one room screen takes it as a new intent (as a
            // single-task activity does, see RoomFloatManager.openRoom and BaseKKRoom.handleNewIntent).
            Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the slip opens a room", opened);
            assertEquals(KKRoomActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(room2.roomId, opened.getLongExtra("roomId", -1));
            new Instrumentation().callActivityOnNewIntent(screen, opened);
            assertTrue("the viewer is now in the second room", ProgramRun.waitFor(() -> room2.members.contains(viewer.userId)));
            assertTrue("and has left the first", ProgramRun.waitFor(() -> !room1.members.contains(viewer.userId)));
        } finally {
            server.stop();
        }
    }
}
