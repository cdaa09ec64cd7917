package com.galmeto.kkcommon.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * What every room screen rests on (BaseKKRoom, the base of KKRoomActivity): after the program's
 * start a room is loaded the way the room screen loads it (the room entry request, the pull
 * socket, enter-room 10010201); the room's info arrives from the socket's owner frame, the
 * viewer is seated in the room, and a chat line sent on the room socket (10010209) reaches the
 * room. An unknown room id gets no socket.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLoadTest {

    @Test
    public void aGuestLoadsALiveRoomAndChatsOnItsSocket() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 1);
            room.live = true;
            ProgramRun.startAsGuest();
            long guestId = CommonSetting.getInstance().getUserId();

            TestRoom screen = open(room.roomId, room.roomSource);
            assertTrue("the room's info comes from the socket", ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            assertEquals("Anchor", screen.getRoomInfo().getNickName());
            assertTrue("the guest is seated in the room", room.members.contains(guestId));

            screen.sendSocketMessage(SocketMessagFormer.formChatMessageB(0, 0L, "hello room", 0, 0));
            assertTrue("the chat line reaches the room", ProgramRun.waitFor(() -> !room.messages.isEmpty()));
            assertEquals("hello room", room.messages.get(0).get("content").getAsString());
            assertEquals(guestId, room.messages.get(0).get("sUserId").getAsLong());

            screen.finish();
            TestRoom missing = open(999999L, 1);
            ProgramRun.idle(1500);
            assertEquals("no room, no room info", null, missing.getRoomInfo());
            assertNotNull(missing);
        } finally {
            server.stop();
        }
    }

    private static TestRoom open(long roomId, int roomSource) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestRoom.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("userId", roomId);
        intent.putExtra("roomSource", roomSource);
        TestRoom screen = Robolectric.buildActivity(TestRoom.class, intent).setup().get();
        ProgramRun.idle(300);
        return screen;
    }
}
