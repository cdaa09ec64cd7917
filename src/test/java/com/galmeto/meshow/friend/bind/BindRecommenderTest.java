/*
 * Logs in an invited user, reaches the bind page through a home banner and the friend centre's
 * family row, and enters another user's invite code twice: first cut short, then whole. FeedApi
 * both supplies the real code, so the test needs no knowledge of its format, and is read back
 * through leaderOf to check whether a recommender was stored. The short attempt must come first,
 * so its null check shows that the refusal left nothing behind.
 */
package com.galmeto.meshow.friend.bind;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.friend.center.FriendCenterActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The invited side: a user enters the invite code of the friend who invited her (the friend
 * centre's family row); the inviter is looked up and shown, and binding stores him as her
 * recommender. A short code is refused and binds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BindRecommenderTest {

    @Test
    public void anInvitedUserBindsHerRecommender() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            String bobsCode = feed.inviteCode(bob.userId);
            // The banner's link is what opens the friend centre when the home banner is tapped.
            server.store().addBanner(19, "Friend centre", "", "KKComp://app/friendCenter", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            assertTrue("the banner is shown", waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(R.id.iv_home_bg)); // the friend centre, whose family row binds a recommender
            FriendCenterActivity center = next(FriendCenterActivity.class);
            // The click below finds the row by its text, so the row has to be shown before it.
            assertTrue("the family row shows", waitFor(() -> center.findViewById(R.id.my_family_v_gp).isShown()));
            ProgramRun.click(center.getWindow().getDecorView(), "My family");
            BindRecommenderActivity bind = next(BindRecommenderActivity.class);
            View root = bind.getWindow().getDecorView();
            EditText code = bind.findViewById(R.id.invite_code_input_et);
            View bindButton = bind.findViewById(R.id.recommender_bind_btn);

            // Only the code's first five characters are entered, which the page refuses with its
            // error toast when the bind button is tapped.
            code.setText(bobsCode.substring(0, 5));
            ProgramRun.tap(bindButton);
            assertEquals(bind.getString(R.string.kk_recommender_invited_code_error), ShadowToast.getTextOfLatestToast());
            // Read right after the refused tap, a null leader proves no binding was sent or
            // stored.
            assertNull("a short code binds nothing", feed.leaderOf(amy.userId));

            code.setText(bobsCode);
            // Setting the full code alone is enough for the page to look up and show the inviter,
            // before any tap.
            assertTrue("the inviter is shown", waitFor(() -> ProgramRun.find(root, "Bob") != null));
            ProgramRun.tap(bindButton);
            // Comparing from the boxed id's side keeps the wait false, without throwing, while
            // leaderOf still returns null.
            assertTrue("the stand-in stores the recommender", waitFor(() -> Long.valueOf(bob.userId).equals(feed.leaderOf(amy.userId))));
            assertTrue("the page closes", waitFor(bind::isFinishing));
            // The success toast is read only after the page has finished, so it is the bind's own
            // message.
            assertEquals(bind.getString(R.string.kk_recommender_bind_success), ShadowToast.getTextOfLatestToast());
            screen(root, "bind-recommender");
        } finally {
            server.stop();
        }
    }
}
