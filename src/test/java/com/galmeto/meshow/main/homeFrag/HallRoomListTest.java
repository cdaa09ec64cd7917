/*
 * Seeds one live room and one home banner whose link targets the hall room list with a cid, starts
 * as a guest, taps the banner image and expects the next activity to be the hall listing the
 * anchor.
 */
package com.galmeto.meshow.main.homeFrag;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** A home banner that links to a hall (KKComp://app/hallRoomListActivity) opens the hall's full room list. */
@RunWith(RobolectricTestRunner.class)
public class HallRoomListTest {

    @Test
    public void aBannerOpensTheHallsRoomList() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.Room room = server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1);
            room.live = true;
            // Location 19 is the home's banner slot; the link's query carries the hall's cid.
            server.store().addBanner(19, "All halls", "", "KKComp://app/hallRoomListActivity?cid=2215", 0);

            MainActivity main = ProgramRun.startAsGuest();
            // The tap needs the banner's view to exist, and it appears only once the home has
            // loaded.
            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(R.id.iv_home_bg));

            // The tap starts the hall; next hands back that started activity so its window can be
            // searched.
            HallRoomListActivity hall = ProgramRun.next(HallRoomListActivity.class);
            View root = hall.getWindow().getDecorView();
            assertTrue("the hall lists the live room", ProgramRun.waitFor(() -> ProgramRun.find(root, "Anchor") != null));
            screen(root, "hall-room-list");
        } finally {
            server.stop();
        }
    }
}
