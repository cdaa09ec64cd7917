package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 54: a logged-in user opens another user's profile (as the follow lists, search and history do),
 * sees that user's page, not its own, and follows the user from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    @Test
    public void aUserOpensAnotherUsersProfileAndFollows() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            Store.User bob = store.addUser("bob", "secret", "Bob the singer");
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            Util.openUserProfile(main, bob.userId, false, false, null, false); // what the follow lists, search and history call
            ProfileActivity profile = ProgramRun.next(ProfileActivity.class);
            ProgramRun.idle(1000);
            String text = ProgramRun.screen(profile.getWindow().getDecorView(), "54-profile");
            assertTrue(text, text.contains("Bob the singer") && !text.contains("Alice"));

            ProgramRun.click(profile.getWindow().getDecorView(), profile.getString(R.string.eh_profile_follow));
            assertTrue("the stand-in records the follow", ProgramRun.waitFor(() -> alice.follows.contains(bob.userId)));
            assertTrue("the button shows the follow", ProgramRun.waitFor(() ->
                    ProgramRun.find(profile.getWindow().getDecorView(), profile.getString(R.string.eh_profile_followed)) != null));
        } finally {
            server.stop();
        }
    }
}
