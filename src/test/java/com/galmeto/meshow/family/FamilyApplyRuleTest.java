/*
 * Checks that a pending application to one family blocks applying to another. Viewer Alice applies
 * to anchor Lena's "Night Singers" through the family page opened by byMedal. She then leaves the
 * room and enters Dora's live room from the home list. The join word on "Day Singers" must then
 * show a dialog naming "Night Singers". It must also record nothing for her in that family's
 * states.
 */
package com.galmeto.meshow.family;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.Store;

/**
 * A rule the family's page rests on: while an application to one family waits, the join button of another
 * family's page sends no second application and names the family waited for. Each page is opened
 * by the family medal on a room's name card, each application by the page's join word.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyApplyRuleTest {

    @Test
    public void aPendingApplicationBlocksApplyingToAnotherFamily() throws Exception {
        // The server is started inline and reached later through roomEntry.server, which is what
        // finally stops.
        RoomEntry roomEntry = new RoomEntry(ProgramRun.startServer(), "lena", "Lena", "alice", "Alice", "Lena's room", 1);
        try {
            Store store = roomEntry.server.store();
            ProfileApi profiles = ProfileApi.of(store);
            ProfileApi.Family first = profiles.addFamily("Night Singers", roomEntry.anchor.userId);
            Store.User dora = store.addUser("dora", "secret", "Dora");
            // Dora's room is made live so it is listed on the home screen to be clicked.
            store.addRoom(dora.userId, "Dora's room", 1).live = true;
            ProfileApi.Family other = profiles.addFamily("Day Singers", dora.userId);

            KKRoomActivity lenasRoom = roomEntry.enter(1000);
            FamilyInfoActivity info = FamilyInfoTest.byMedal(roomEntry, lenasRoom, "Night Singers");
            ProgramRun.click(info.getWindow().getDecorView(), info.getString(R.string.kk_family_join));
            // Both must hold: state 1 for the viewer in first.states, and first's id as the stored
            // family id.
            assertTrue("the application waits", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(first.states.get(roomEntry.viewer.userId))
                    && MeshowSetting.getInstance().getFamilyId() == first.familyId));
            ProgramRun.back(info);
            // The page is closed before the room, which must then finish.
            ProgramRun.back(lenasRoom);
            assertTrue("the room closes", ProgramRun.waitFor(lenasRoom::isFinishing));

            View home = roomEntry.main.getWindow().getDecorView();
            // Dora's entry must appear on the home list before it can be clicked.
            assertTrue("the live tab shows again", ProgramRun.waitFor(() -> ProgramRun.find(home, "Dora", true) != null));
            ProgramRun.click(home, "Dora");
            KKRoomActivity dorasRoom = ProgramRun.next(KKRoomActivity.class);
            FamilyInfoActivity otherInfo = FamilyInfoTest.byMedal(roomEntry, dorasRoom, "Day Singers");
            ProgramRun.click(otherInfo.getWindow().getDecorView(), otherInfo.getString(R.string.kk_family_join));
            android.app.Dialog[] notice = new android.app.Dialog[1];
            // The one-element array keeps the latest dialog for the asserts that follow.
            assertTrue("a notice shows", ProgramRun.waitFor(() -> (notice[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && notice[0].isShowing()));
            // screen() returns the dialog's text, which must contain the first family's name.
            assertTrue("it names the family waited for", ProgramRun.screen(notice[0].getWindow().getDecorView(), "apply-conflict").contains("Night Singers"));
            // The other family has no entry for the viewer, and her state in the first family
            // stays 1.
            assertTrue("no second application", !other.states.containsKey(roomEntry.viewer.userId) && first.states.get(roomEntry.viewer.userId) == 1);
        } finally {
            roomEntry.server.stop();
        }
    }
}
