package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 23: with two live rooms, a viewer in the first one swipes up on the room: the room's toucher
 * slips to the next room of the room list, and the viewer ends up seated in the second room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {

    @Test
    public void aSwipeUpGoesToTheNextRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "one", "Anchor One", "viewer", "Viewer", "First", 1);
            Store.User two = server.store().addUser("two", "secret", "Anchor Two");
            Store.User viewer = roomEntry.viewer;
            Store.Room room1 = roomEntry.room;
            Store.Room room2 = server.store().addRoom(two.userId, "Second", 1);
            room2.live = true;
            KKRoomActivity screen = roomEntry.enter(2000);   // the viewer is in the first room

            // The finger goes up the room 600px in steps and is lifted, through the room's toucher.
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();
            Field field = BaseMeshowVertFragment.class.getDeclaredField("touchManager");
            field.setAccessible(true);
            RoomTouchManager touch = (RoomTouchManager) field.get(fragment);
            long t = SystemClock.uptimeMillis();
            touch.toucher.onTouch(fragment.getView(), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1000, 0));
            for (int y = 900; y >= 400; y -= 100) {
                touch.toucher.onTouch(fragment.getView(), MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 300, y, 0));
            }
            touch.toucher.onTouch(fragment.getView(), MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 300, 400, 0));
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
