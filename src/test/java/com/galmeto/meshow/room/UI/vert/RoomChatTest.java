package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A logged-in viewer opens a live room from the live tab, types a line in the room's chat
 * input and sends it; the line goes out on the room socket (10010209) and the stand-in's broadcast
 * of it comes back to the room's chat. Then the operators send the room a notice (40000002), which
 * the viewer sees as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Test
    public void aViewerChatsInTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            Store.User viewer = roomEntry.viewer;
            Store.Room room = roomEntry.room;
            KKRoomActivity screen = roomEntry.enter(1500);   // a person types for a while (taps within a second of the last one are dropped)
            View root = screen.getWindow().getDecorView();
            View portrait = roomEntry.fragment().getView();
            EditText field = portrait.findViewById(R.id.〇〇Oo0O〇8o);
            ProgramRun.tap(field);
            field.setText("hello room");   // the keyboard types the line
            ProgramRun.click(portrait, "Send");
            assertTrue("the line goes out on the room socket", ProgramRun.waitFor(() -> !room.messages.isEmpty()));
            assertEquals("hello room", room.messages.get(0).get("content").getAsString());
            assertEquals(viewer.userId, room.messages.get(0).get("sUserId").getAsLong());
            ProgramRun.idle(1500);
            ProgramRun.tap(field);
            field.setText("and a second line");
            ProgramRun.click(portrait, "Send");
            View chat = portrait.findViewById(R.id.OO〇0〇oO);
            assertTrue("the broadcast lines show in the room's chat, one row each, both at once",
                    ProgramRun.waitFor(() -> ProgramRun.find(chat, "hello room", true) != null
                            && ProgramRun.find(chat, "and a second line", true) != null));
            ProgramRun.idle(1500);
            ProgramRun.tap(field);
            field.setText("3+0+4");   // a sum with a zero in it, which the room's calculator answers
            ProgramRun.click(portrait, "Send");
            assertTrue("the calculator's answer to 3+0+4 goes out", ProgramRun.waitFor(() -> new ArrayList<>(room.messages).stream()
                    .anyMatch(m -> m.get("content").getAsString().endsWith("7.00"))));
            RoomApi.of(server.store()).notice(room.roomId, "The room closes at midnight");   // the operators' notice to the room
            assertTrue("the viewer sees the room's notice as a toast, and the room stays open",
                    ProgramRun.waitFor(() -> "The room closes at midnight".equals(ShadowToast.getTextOfLatestToast())) && !screen.isFinishing());
            ProgramRun.screen(root, "room-chat");
        } finally {
            server.stop();
        }
    }
}
