package com.galmeto.meshow.main.homeFrag;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/** The first tab ("live") shows the stand-in's banner and its live rooms (not the offline one); a room card opens the room. */
@RunWith(RobolectricTestRunner.class)
public class EarHomeTest {

    @Test
    public void theLiveTabShowsBannersAndLiveRoomsAndOpensARoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.Room room = server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1);
            room.live = true;
            // The second room never has live set, so it serves as the offline room the tab must
            // leave out.
            server.store().addRoom(server.store().addUser("resting", "secret", "Resting").userId, "Tomorrow", 1);
            // Only this banner, at location 19, links to the live room; the banner at location 2
            // has room id 0 and must not reach the home's banner.
            server.store().addBanner(19, "Summer party", "", "", room.roomId);
            server.store().addBanner(2, "Other place", "", "", 0);

            MainActivity main = ProgramRun.startAsGuest();
            View root = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(root, "Anchor") != null));
            // The returned text wraps each shown string in brackets, so the check below matches
            // the exact name "[Resting]".
            String text = screen(root, "tab-live");
            assertFalse("an offline room is not listed", text.contains("[Resting]"));
            Banner<?, ?> banner = main.findViewById(R.id.channel_list_view);
            // getRealCount counts the data items themselves, not the extra pages a looping banner
            // adds around them.
            assertEquals("only the banner of the home's location (19)", 1, banner.getAdapter().getRealCount());
            assertEquals("Summer party", ((ActivityInfo) banner.getAdapter().getRealData(0)).activityTITLE);

            ProgramRun.click(root, "Anchor");
            // The shadow application only records the started intent, so the test reads it back
            // instead of waiting for a room screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", next.getComponent().getClassName());
            // The extra defaults to 0, so a missing roomId fails here.
            assertEquals(room.roomId, next.getLongExtra("roomId", 0));
        } finally {
            server.stop();
        }
    }
}
