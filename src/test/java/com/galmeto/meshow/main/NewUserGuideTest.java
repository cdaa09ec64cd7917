package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/** The new-user guide (opened after registering) offers the stand-in's catalog; picking it leads through MainActivity into one of its live rooms. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {

    @Test
    public void pickingTheHotCatalogEntersALiveRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The offline room is there so the test checks that a room is chosen by its live
            // state.
            server.store().addRoom(server.store().addUser("off", "secret", "Offline").userId, "Later", 1);
            Store.Room live = server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1);
            // The flag is set on the store's own room object before the guide asks for its
            // catalog.
            live.live = true;
            MainActivity main = ProgramRun.startAsGuest();

            main.startActivity(new Intent(main, NewUserGuideActivity.class)); // as RegisterSuccess and MoreLoginUI do
            NewUserGuideActivity guide = ProgramRun.next(NewUserGuideActivity.class);
            assertTrue("the guide lists the hot catalog", ProgramRun.waitFor(() -> ProgramRun.find(guide.getWindow().getDecorView(), "Hot") != null));
            screen(guide.getWindow().getDecorView(), "new-user-guide");
            ProgramRun.click(guide.getWindow().getDecorView(), "Hot");

            MainActivity back = ProgramRun.next(MainActivity.class);
            // next already took MainActivity's Intent from the queue of started Activities, so the
            // next one read here is the room's.
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", room.getComponent().getClassName());
            assertEquals("the only live room is entered", live.roomId, room.getLongExtra("roomId", 0));
            assertTrue(room.getBooleanExtra("fromGuide", false));
            assertTrue(guide.isFinishing());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
