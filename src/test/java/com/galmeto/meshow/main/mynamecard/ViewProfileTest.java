package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.myfollow.FansOrFollows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 54: a logged-in user opens, from the Me tab's follow list, the profile of a user it follows,
 * sees that user's page, not its own, already marked followed; from its fans list it opens a fan's
 * profile and follows the fan from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    @Test
    public void aUserOpensProfilesFromItsListsAndFollows() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            Store.User bob = store.addUser("bob", "secret", "Bob the singer");
            Store.User carol = store.addUser("carol", "secret", "Carol the fan");
            alice.follows.add(bob.userId);
            carol.follows.add(alice.userId);
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1500);

            main.findViewById(R.id.me_followsview).performClick();
            FansOrFollows follows = ProgramRun.next(FansOrFollows.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(follows.getWindow().getDecorView(), "Bob the singer") != null));
            tapRow(follows.getWindow().getDecorView(), "Bob the singer");
            ProfileActivity profile = ProgramRun.next(ProfileActivity.class);
            View page = profile.getWindow().getDecorView();
            assertTrue("the followed user shows as followed", ProgramRun.waitFor(() ->
                    ProgramRun.find(page, profile.getString(R.string.eh_profile_followed)) != null));
            String text = ProgramRun.screen(page, "54-profile");
            assertTrue(text, text.contains("Bob the singer") && !text.contains("Alice"));
            profile.finish();
            follows.finish();

            main.findViewById(R.id.me_fansview).performClick();
            FansOrFollows fans = ProgramRun.next(FansOrFollows.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(fans.getWindow().getDecorView(), "Carol the fan") != null));
            tapRow(fans.getWindow().getDecorView(), "Carol the fan");
            ProfileActivity fan = ProgramRun.next(ProfileActivity.class);
            View fanPage = fan.getWindow().getDecorView();
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(fanPage, fan.getString(R.string.eh_profile_follow)) != null));
            ProgramRun.click(fanPage, fan.getString(R.string.eh_profile_follow));
            assertTrue("the stand-in records the follow", ProgramRun.waitFor(() -> alice.follows.contains(carol.userId)));
            assertTrue("the button shows the follow", ProgramRun.waitFor(() ->
                    ProgramRun.find(fanPage, fan.getString(R.string.eh_profile_followed)) != null));
        } finally {
            server.stop();
        }
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(View root, String text) {
        View row = ProgramRun.find(root, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
