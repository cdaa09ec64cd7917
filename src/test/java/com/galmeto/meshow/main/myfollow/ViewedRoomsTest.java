package com.galmeto.meshow.main.myfollow;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkaudio.R;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 19: the Me tab's "managed, guarded and viewed rooms" (MyLoveActivity) shows, on its history
 * tab, the rooms watched before, newest first, with the stand-in's details; a live one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewedRoomsTest {

    @Test
    public void theHistoryTabListsTheRoomsWatchedBeforeAndOpensALiveOne() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.Room first = server.store().addRoom(server.store().addUser("a1", "secret", "Morning").userId, "Songs", 1);
            Store.Room second = server.store().addRoom(server.store().addUser("a2", "secret", "Evening").userId, "Talk", 1);
            second.live = true;
            MainActivity main = ProgramRun.startAsGuest();
            // what the rooms record when they are entered
            CommonSetting.getInstance().saveUserRoomHistory(first.roomId, 1, 1);
            CommonSetting.getInstance().saveUserRoomHistory(second.roomId, 1, 1);

            main.startActivity(new Intent(main, MyLoveActivity.class)); // as MeRoomGroup does
            MyLoveActivity love = ProgramRun.next(MyLoveActivity.class);
            love.findViewById(R.id.follow_attention).performClick(); // the history tab
            View root = love.getWindow().getDecorView();
            assertTrue("the viewed rooms are listed", ProgramRun.waitFor(() -> ProgramRun.find(root, "Evening") != null));
            screen(root, "19-viewed-rooms");
            View row = ProgramRun.find(root, "Evening");
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            ListView list = (ListView) row.getParent();
            assertEquals("both viewed rooms, newest first", 2, list.getAdapter().getCount());
            assertEquals("Evening", ((RoomNode) list.getAdapter().getItem(0)).roomName);
            assertEquals("Morning", ((RoomNode) list.getAdapter().getItem(1)).roomName);

            list.performItemClick(row, list.getPositionForView(row), 0);
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", room.getComponent().getClassName());
            assertEquals(second.roomId, room.getLongExtra("roomId", 0));
        } finally {
            server.stop();
        }
    }
}
