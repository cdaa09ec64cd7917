package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 24 (the follow part): a logged-in viewer opens a live room from the live tab and follows
 * the anchor from the room's info line (FollowReq 10003001); the stand-in keeps the follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {

    @Test
    public void aViewerFollowsTheAnchorFromTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.User viewer = server.store().addUser("viewer", "secret", "Viewer");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 1);
            room.live = true;
            MainActivity main = ProgramRun.startAs(server, "viewer", "secret");
            View home = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            View root = screen.getWindow().getDecorView();
            assertTrue("the room shows its anchor", ProgramRun.waitFor(() -> ProgramRun.find(root, "Anchor") != null));
            ProgramRun.idle(1500);

            View portrait = FragmentManager.getInstance().getCurrentFragment().getView();
            portrait.findViewById(R.id.room_info_attention_container).performClick();
            assertTrue("the viewer follows the anchor", ProgramRun.waitFor(() -> viewer.follows.contains(anchor.userId)));
        } finally {
            server.stop();
        }
    }
}
