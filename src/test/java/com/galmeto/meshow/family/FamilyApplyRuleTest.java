package com.galmeto.meshow.family;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A rule job 61 rests on: while an application to one family waits, the join button of another
 * family's page sends no second application and names the family waited for.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyApplyRuleTest {

    private static FamilyInfoActivity open(MainActivity main, ProfileApi.Family family) throws InterruptedException {
        Intent intent = new Intent(main, FamilyInfoActivity.class); // as the room's openFamilyInfo does
        Bundle bundle = new Bundle();
        bundle.putInt("familyId", family.familyId);
        intent.putExtras(bundle);
        main.startActivity(intent);
        return ProgramRun.next(FamilyInfoActivity.class);
    }

    @Test
    public void aPendingApplicationBlocksApplyingToAnotherFamily() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            ProfileApi profiles = ProfileApi.of(store);
            ProfileApi.Family first = profiles.addFamily("Night Singers", store.addUser("lena", "secret", "Lena").userId);
            ProfileApi.Family other = profiles.addFamily("Day Singers", store.addUser("dora", "secret", "Dora").userId);
            JsonObject apply = new JsonObject();
            apply.addProperty("familyId", first.familyId);
            profiles.entrance(10008005, apply, alice); // applied earlier, still waiting
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");

            FamilyInfoActivity info = open(main, other);
            ProgramRun.waitFor(() -> ProgramRun.find(info.getWindow().getDecorView(), "Day Singers") != null);
            ProgramRun.click(info.getWindow().getDecorView(), info.getString(R.string.kk_family_join));
            ProgramRun.idle(1500);
            assertTrue("no second application", !other.states.containsKey(alice.userId) && first.states.get(alice.userId) == 1);
            android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("a notice names the family waited for", notice != null && notice.isShowing()
                    && ProgramRun.screen(notice.getWindow().getDecorView(), "61-apply-conflict").contains("Night Singers"));
        } finally {
            server.stop();
        }
    }
}
