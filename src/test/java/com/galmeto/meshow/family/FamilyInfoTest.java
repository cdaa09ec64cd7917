package com.galmeto.meshow.family;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;

/**
 * In an anchor's room a viewer opens the anchor's name card (the top line's id line), taps
 * her family's medal there and sees the family's page with its name and details; its join word
 * sends the application, which the stand-in keeps for the family's leader. Its managers row lists the leader.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoTest {

    /** In the room, the name card's family medal opens the family's page, which shows the family's name with a size. */
    static FamilyInfoActivity byMedal(RoomEntry roomEntry, KKRoomActivity screen, String familyName) throws InterruptedException {
        assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
        BaseMeshowVertFragment<?> fragment = roomEntry.fragment();
        ProgramRun.tap(fragment.getView().findViewById(R.id.room_info_id));
        assertTrue("the name card opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
        View card = fragment.popStack.getCurrentWindow().getContentView();
        assertTrue("the card shows the family's medal", ProgramRun.waitFor(() -> ProgramRun.find(card, familyName, true) != null));
        ProgramRun.click(card, familyName);
        FamilyInfoActivity info = ProgramRun.next(FamilyInfoActivity.class);
        View page = info.getWindow().getDecorView();
        assertTrue("the page shows the family's name", ProgramRun.waitFor(() -> {
            View name = ProgramRun.find(page, familyName, true);
            return name != null && name.getWidth() > 0 && name.getHeight() > 0;
        }));
        return info;
    }

    @Test
    public void aViewerOpensTheFamilyByTheAnchorsMedalAndAppliesToJoin() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "lena", "Lena leads", "alice", "Alice", "Lena's room", 1);
            ProfileApi.Family family = ProfileApi.of(server.store()).addFamily("Heron House", roomEntry.anchor.userId);
            FamilyInfoActivity info = byMedal(roomEntry, roomEntry.enter(1000), "Heron House");
            View page = info.getWindow().getDecorView();
            View members = ProgramRun.find(page, info.getString(R.string.kk_family_member_colon, "1"), true);
            assertTrue("it shows the family's members", members != null && members.getHeight() > 0);
            ProgramRun.screen(page, "family-info");

            ProgramRun.tap(info.findViewById(R.id.family_admin)); // the managers row opens the leader's and deputies' list
            FamilyAdmin admin = ProgramRun.next(FamilyAdmin.class);
            View list = admin.getWindow().getDecorView();
            assertTrue("the leader is listed", ProgramRun.waitFor(() -> ProgramRun.find(list, " Lena leads", true) != null));
            String text = ProgramRun.screen(list, "family-admin");
            assertTrue("its title names both: " + text, text.contains("[" + admin.getString(R.string.title_family_leader) + "&" + admin.getString(R.string.title_family_fleader) + "]"));
            ProgramRun.back(admin);

            ProgramRun.click(page, info.getString(R.string.kk_family_join));
            assertTrue("the stand-in keeps the application", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(family.states.get(roomEntry.viewer.userId))));
        } finally {
            server.stop();
        }
    }
}
