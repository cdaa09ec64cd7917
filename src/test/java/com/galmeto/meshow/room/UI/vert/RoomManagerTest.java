package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * The anchor makes a viewer of his room its manager (his user card's frame 10010234); out of
 * the room, her Me tab's managed rooms (GetMyManageReq) list his room, and its More gives the role up
 * (CancelAdminReq): the room leaves the list. When the anchor ends the live, her room's More offers the video
 * level (the room is off); when he goes live again, it no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {

    @Test
    public void aManagerGivesUpManagingTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User sam = roomEntry.viewer;
            KKRoomActivity screen = roomEntry.enter(500);
            try (RoomSocketGuest anchor = new RoomSocketGuest(server, roomEntry.anchor, roomEntry.room.roomId)) {
                JsonObject set = new JsonObject(); // the anchor's user card: set manager (formUserIdMessage)
                set.addProperty("MsgTag", 10010234);
                set.addProperty("userId", sam.userId);
                anchor.send(set);
                assertTrue("Sam manages the room", ProgramRun.waitFor(() -> roomEntry.room.managers.contains(sam.userId)));
                JsonObject end = new JsonObject(); // the anchor ends the live (formLiveTypeMessage)
                end.addProperty("MsgTag", 10010211);
                end.addProperty("liveType", 2);
                anchor.send(end);
                assertTrue("the live ends", ProgramRun.waitFor(() -> !roomEntry.room.live)); // before her socket closes
            }
            // her room learns the room is off (10010250): its More, the right menu, now offers the video level
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();
            assertTrue("the frame reaches her room", ProgramRun.waitFor(fragment::isFlagOn)); // before her tap, or More shows the menu as it was
            ProgramRun.tap(fragment.getView().findViewById(R.id.btn_action));
            String level = screen.getString(R.string.menu_video_level);
            assertTrue("her room goes off", ProgramRun.waitFor(() -> fragment.popStack.getCurrentWindow() != null
                    && ProgramRun.find(fragment.popStack.getCurrentWindow().getContentView(), level, true) != null));
            ProgramRun.back(fragment.popStack.getCurrentWindow().getContentView().getRootView()); // the menu's back
            assertTrue("the menu goes", ProgramRun.waitFor(() -> !fragment.popStack.isCurrentShowing()));
            try (RoomSocketGuest anchor = new RoomSocketGuest(server, roomEntry.anchor, roomEntry.room.roomId)) {
                JsonObject start = new JsonObject(); // he goes live again (formStartLiveMessage)
                start.addProperty("MsgTag", 10010210);
                start.addProperty("liveType", 2);
                anchor.send(start);
                assertTrue("the live starts", ProgramRun.waitFor(() -> roomEntry.room.live));
            }
            assertTrue("her room is on again", ProgramRun.waitFor(() -> !fragment.isFlagOn()));
            ProgramRun.tap(fragment.getView().findViewById(R.id.btn_action));
            String close = screen.getString(R.string.menu_close);
            assertTrue("its More shows", ProgramRun.waitFor(() -> fragment.popStack.isCurrentShowing()
                    && ProgramRun.find(fragment.popStack.getCurrentWindow().getContentView(), close, true) != null));
            assertTrue("without the video level", ProgramRun.find(fragment.popStack.getCurrentWindow().getContentView(), level, true) == null);
            ProgramRun.back(fragment.popStack.getCurrentWindow().getContentView().getRootView());

            ProgramRun.back(screen);
            assertTrue("the room closes", ProgramRun.waitFor(screen::isFinishing));
            View row = roomEntry.myLoveRow("Managed");
            View root = row.getRootView();

            ProgramRun.tap(row.findViewById(R.id.btn_more));
            String giveUp = roomEntry.main.getString(R.string.kk_me_manage_give_up);
            assertTrue("its More offers to give the role up", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), giveUp, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), giveUp);
            String none = roomEntry.main.getString(R.string.kk_me_manage_empty);
            assertTrue("the room leaves her managed rooms", ProgramRun.waitFor(() -> ProgramRun.find(root, none, true) != null && ProgramRun.onItsPage(ProgramRun.find(root, none, true))));
            assertTrue("and the stand-in's managers", !roomEntry.room.managers.contains(sam.userId));
        } finally {
            server.stop();
        }
    }
}
