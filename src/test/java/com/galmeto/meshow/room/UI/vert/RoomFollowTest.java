package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A logged-in viewer opens a live room from the live tab and follows
 * the anchor from the room's info line (FollowReq 10003001); the stand-in keeps the follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {

    @Test
    public void aViewerFollowsTheAnchorFromTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User viewer = roomEntry.viewer;
            KKRoomActivity screen = roomEntry.enter(1500);
            View root = screen.getWindow().getDecorView();
            // Waiting for the anchor's name means the room's info line has its data before Follow
            // is tapped.
            assertTrue("the room shows its anchor", ProgramRun.waitFor(() -> ProgramRun.find(root, "Anchor") != null));

            View portrait = roomEntry.fragment().getView();
            ProgramRun.click(portrait, screen.getString(R.string.follow));
            assertTrue("the viewer follows the anchor", ProgramRun.waitFor(() -> viewer.follows.contains(anchor.userId)));
            ProgramRun.screen(root, "room-followed");
        } finally {
            server.stop();
        }
    }
}
