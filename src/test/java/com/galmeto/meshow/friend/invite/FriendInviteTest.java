/*
 * Seeds two users where Bob is bound to Amy and Amy holds 1500 K-gold earned from Bob, then logs
 * in as Amy and opens the invite page through a home banner. The test finds the earned amount on
 * screen, climbs to the row that holds it and checks that the row carries Bob's name and readable
 * labels.
 */
package com.galmeto.meshow.friend.invite;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.FeedApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Invite friends (a home banner links to app/friendInvite; MyInviteTest's program cannot start twice in
 * one class): her invite records list the friend who earned her K-gold, his row in words (it threw
 * ClassCastException on its picture).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendInviteTest {

    @Test
    public void anInviterReadsTheFriendWhoEarnedHerGold() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            // Binds Bob to Amy as his leader, so Amy is the inviter whose records should list him.
            FeedApi.of(server.store()).bindLeader(bob.userId, amy.userId);
            MoneyApi.of(server.store()).earnKGold(amy.userId, 1500, "Bob");
            server.store().addBanner(19, "Invite friends", "", "KKComp://app/friendInvite", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            assertTrue("the banner is shown", waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(R.id.iv_home_bg));
            View root = next(FriendInviteActivity.class).getWindow().getDecorView();
            // The amount is looked for in its grouped form, 1500 shown as "1,500".
            assertTrue("her friend is listed with the gold he earned her", waitFor(() -> ProgramRun.find(root, "1,500", true) != null));
            View row = ProgramRun.find(root, "1,500", true);
            while (row.findViewById(R.id.invite_detail_head_cimg) == null) row = (View) row.getParent();
            assertNotNull("his name", ProgramRun.find(row, "Bob", true));
            String text = screen(row, "friend-invite-row");
            // The screen text is checked for the join and gold-earned labels as bracketed words.
            assertTrue("his row reads words: " + text, text.contains("[Joined ") && text.contains("[gold earned]"));
        } finally {
            server.stop();
        }
    }
}
