package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a viewer holding one horn switches the chat input to horn (the check box
 * beside the input) and sends a line to the whole station: the horn is taken from the viewer, the
 * line goes to every live room: it shows in the sender's room, and a viewer of a second anchor's
 * room (a plain socket viewer beside the program) hears it.
 * A second horn, with no horn and no money left, is refused and goes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class HornTest {

    @Test
    public void aViewerSendsAHornToTheWholeStation() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User sam = roomEntry.viewer;
            Store.User other = server.store().addUser("nora", RoomEntry.PASSWORD, "Nora");
            Store.Room otherRoom = server.store().addRoom(other.userId, "Night talk", 1);
            otherRoom.live = true;
            Store.User lea = server.store().addUser("lea", RoomEntry.PASSWORD, "Lea");
            RoomSocketGuest inOtherRoom = new RoomSocketGuest(server, lea, otherRoom.roomId);   // a viewer of the second room
            PlaysApi plays = PlaysApi.of(server.store());
            plays.horns.put(sam.userId, 1);

            roomEntry.enter(1500);   // the room asks for the viewer's horns on entry

            View portrait = roomEntry.fragment().getView();
            ProgramRun.tap(portrait.findViewById(R.id.o〇800Ooo0));       // the horn check box
            EditText input = portrait.findViewById(R.id.〇〇Oo0O〇8o);
            input.setText("hello station");
            ProgramRun.click(portrait, "Send");
            assertTrue("the horn is sent", ProgramRun.waitFor(() -> plays.hornTexts.size() == 1));
            assertArrayEquals(new long[]{roomEntry.room.roomId, sam.userId, 1}, plays.hornsSent.get(0));
            assertEquals("the horn is taken", 0, (int) plays.horns.get(sam.userId));
            assertTrue("pushed to the second room", plays.hornPushes.stream().anyMatch(h -> h[1] == otherRoom.roomId));
            assertTrue("the second room's viewer hears it", ProgramRun.waitFor(() -> heardHorn(inOtherRoom, "hello station")));
            assertTrue("pushed to the sender's room", plays.hornPushes.stream().anyMatch(h -> h[1] == roomEntry.room.roomId));
            assertTrue("the sender's room shows the horn", ProgramRun.waitFor(() -> showing(portrait, "Sam  hello station")));

            ProgramRun.idle(1500);   // taps within a second of the last one are dropped
            input.setText("once more");
            ProgramRun.click(portrait, "Send");
            ProgramRun.idle(1500);
            assertEquals("no horn and no money: refused", 1, plays.hornTexts.size());
            assertEquals("and pushed nowhere", 2, plays.hornPushes.size());
            inOtherRoom.close();
        } finally {
            server.stop();
        }
    }

    private static boolean heardHorn(RoomSocketGuest viewer, String text) {
        synchronized (viewer.heard) {
            return viewer.heard.stream().anyMatch(f -> f.get("MsgTag").getAsInt() == 50010101
                    && f.getAsJsonArray("MsgList").get(0).getAsJsonObject().get("content").getAsString().equals(text));
        }
    }

    private static boolean showing(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showing(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
