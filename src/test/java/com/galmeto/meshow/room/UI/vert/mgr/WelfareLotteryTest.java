package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.AccountApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The anchor runs a words lottery; a viewer entering the room gets its entry with the
 * countdown (GetRoomDrawReq), opens it and takes part (PartInWordsDrawReq): the stand-in counts
 * them in once, and the pop shows them joined.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareLotteryTest {

    @Test
    public void aViewerTakesPartInTheRoomLottery() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry roomEntry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            Store.User ann = roomEntry.anchor;
            Store.User vic = roomEntry.viewer;
            AccountApi.of(store).phones.put(vic.userId, "13800000001"); // taking part needs a bound phone
            PlaysApi plays = PlaysApi.of(store);
            // The award name and the count 1 make up the "Teddy bearx1" label that the pop is
            // later searched for.
            plays.openWordsDraw(ann.userId, "Teddy bear", "Ann sings best", 1, 600);

            KKRoomActivity screen = roomEntry.enter(0);

            View room = roomEntry.fragment().getView();
            // time_txt may not exist until the entry is added, so it is looked up again on each
            // poll rather than held.
            assertTrue("the running lottery's entry shows, with its countdown", ProgramRun.waitFor(() ->
                    room.findViewById(R.id.time_txt) != null && room.findViewById(R.id.time_txt).isShown()));
            ProgramRun.screen(room, "lottery-entry");
            ProgramRun.click(room, screen.getString(R.string.room_entry_lottery)); // the entry, by its word
            // A one-slot array lets the lambda hand the pop's view out, since a lambda can only
            // capture effectively final locals.
            View[] shown = new View[1];
            assertTrue("the lottery's pop shows, with its award", ProgramRun.waitFor(() -> {
                android.widget.PopupWindow latest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return latest != null && (shown[0] = latest.getContentView()) != null && ProgramRun.find(shown[0], "Teddy bearx1") != null;
            }));
            View pop = shown[0];
            ProgramRun.screen(pop, "lottery-pop");

            // Held before the click so that the same button can later be checked for being
            // disabled.
            TextView join = pop.findViewById(R.id.action_button);
            ProgramRun.click(pop, "Join");
            // Index 0 is the only draw opened in this test.
            PlaysApi.Draw draw = plays.draws.get(0);
            assertTrue("the viewer takes part", ProgramRun.waitFor(() -> draw.partIn.contains(vic.userId)));
            assertTrue("the pop shows them joined", ProgramRun.waitFor(() -> !join.isEnabled()));
            ProgramRun.screen(pop, "joined");

            ProgramRun.idle(500); // the joined button is off: a second tap asks nothing more
            assertEquals(1, draw.partIn.size());
            assertFalse(screen.isFinishing());
        } finally {
            // Runs in finally so that a failed assertion still stops the server.
            server.stop();
        }
    }
}
