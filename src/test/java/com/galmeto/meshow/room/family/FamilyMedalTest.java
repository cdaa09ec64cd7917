package com.galmeto.meshow.room.family;

import static org.junit.Assert.assertTrue;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;

/** An anchor in a family carries the family's medal into her room, the name card's family entry. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMedalTest {

    @Test
    public void theAnchorCarriesHerFamilysMedalIntoTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor Lin", "viewer", "Viewer", "Evening songs", 1);
            ProfileApi.of(server.store()).addFamily("Moon Singers", roomEntry.anchor.userId);
            KKRoomActivity screen = roomEntry.enter(1000);
            // The name card (RoomMemMenuPop) shows the super medal of the room's owner as its family entry (FamilyInfoTest
            // opens the card by the top line's id line and taps it): here the medal the card reads, in the room's info.
            assertTrue("the room's owner carries her family's medal", ProgramRun.waitFor(() -> screen.getRoomInfo() != null
                    && UserMedal.findSuperMedal(screen.getRoomInfo().getMedalList()) != null
                    && "Moon Singers".equals(UserMedal.findSuperMedal(screen.getRoomInfo().getMedalList()).getMedalName())));
        } finally {
            server.stop();
        }
    }
}
