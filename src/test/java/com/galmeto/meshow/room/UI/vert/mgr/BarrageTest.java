package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
 * In a live room a user switches the chat input to barrage (the toggle beside the input)
 * and sends a line; an empty line is refused on the screen, a written one is stored for the room
 * by the server and paid from the balance, and the input is cleared. Toggled off, the input sends
 * plain chat lines again; toggled on after them, barrages again.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageTest {

    @Test
    public void aUserSendsABarrageIntoTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.Room room = roomEntry.room;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());
            plays.balances.put(sam.userId, 5_000L);

            roomEntry.enter(1500);   // taps within a second of the last one are dropped

            View portrait = roomEntry.fragment().getView();
            View toggle = portrait.findViewById(R.id.o8o0oo);
            assertTrue("the barrage toggle shows", toggle.isShown() && toggle.getWidth() > 0 && toggle.getHeight() > 0);
            ProgramRun.tap(toggle);                                       // the barrage toggle
            EditText input = portrait.findViewById(R.id.〇〇Oo0O〇8o);
            ProgramRun.click(portrait, "Send");                                          // nothing written yet
            ProgramRun.idle(1500);
            assertTrue("an empty barrage is not sent", plays.barrages.isEmpty());

            input.setText("hello barrage");
            ProgramRun.click(portrait, "Send");
            assertTrue("the barrage is stored", ProgramRun.waitFor(() -> plays.barrages.size() == 1));
            assertArrayEquals(new long[]{room.roomId, sam.userId}, plays.barrages.get(0));
            assertEquals("hello barrage", plays.barrageTexts.get(0));
            assertEquals(4_000L, (long) plays.balances.get(sam.userId));
            assertTrue("the input is cleared", ProgramRun.waitFor(() -> input.getText().length() == 0));
            assertTrue("a plain chat line did not go out instead", room.messages.isEmpty());

            ProgramRun.idle(1500);
            ProgramRun.tap(toggle);                                       // back to plain chat
            assertFalse(toggle.isSelected());
            input.setText("hello room");
            ProgramRun.click(portrait, "Send");
            assertTrue("a plain line goes out after the barrage", ProgramRun.waitFor(() -> room.messages.stream()
                    .anyMatch(m -> m.has("content") && "hello room".equals(m.get("content").getAsString()))));
            assertEquals(1, plays.barrages.size());
            ProgramRun.idle(1500);
            ProgramRun.tap(toggle);                                       // and barrage again
            assertTrue("the toggle is on again", toggle.isSelected());
            input.setText("second barrage");
            ProgramRun.click(portrait, "Send");
            assertTrue("a barrage goes out after plain chat", ProgramRun.waitFor(() -> plays.barrages.size() == 2));
        } finally {
            server.stop();
        }
    }
}
