package com.galmeto.meshow.family;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 61: a user opens a family's page (as a room's family medal does), sees its name, and
 * applies to join; the stand-in keeps the application for the family's leader.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoTest {

    /** Opens the family's page as the room's openFamilyInfo does. */
    private static FamilyInfoActivity open(MainActivity main, ProfileApi.Family family) throws InterruptedException {
        Intent intent = new Intent(main, FamilyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("familyId", family.familyId);
        intent.putExtras(bundle);
        main.startActivity(intent);
        return ProgramRun.next(FamilyInfoActivity.class);
    }

    @Test
    public void aUserViewsAFamilyAndAppliesToJoin() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            Store.User lena = store.addUser("lena", "secret", "Lena leads");
            store.addRoom(lena.userId, "Lena's room", 1);
            ProfileApi.Family family = ProfileApi.of(store).addFamily("Night Singers", lena.userId);
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");

            FamilyInfoActivity info = open(main, family);
            ProgramRun.waitFor(() -> ProgramRun.find(info.getWindow().getDecorView(), "Night Singers") != null);
            String text = ProgramRun.screen(info.getWindow().getDecorView(), "61-family-info");
            assertTrue(text, text.contains("Night Singers"));

            ProgramRun.click(info.getWindow().getDecorView(), info.getString(R.string.kk_family_join));
            assertTrue("the stand-in keeps the application", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(family.states.get(alice.userId))));
        } finally {
            server.stop();
        }
    }
}
