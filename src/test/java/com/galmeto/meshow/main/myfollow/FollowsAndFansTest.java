/*
 * Seeds three users so that each list has one name that must appear and one that must not: alice
 * follows bob and carol follows alice. The test logs in as alice, dumps the Me tab, then opens the
 * follows and fans lists from its counters and checks the text dumps that screen returns.
 */
package com.galmeto.meshow.main.myfollow;

import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** The Me tab's counters open the list of the users I follow and the list of my fans. */
@RunWith(RobolectricTestRunner.class)
public class FollowsAndFansTest {

    @Test
    public void theMeTabOpensMyFollowsAndMyFans() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            Store.User bob = store.addUser("bob", "secret", "Bob the singer");
            // Bob's room is set live; the checks only look at names.
            store.addRoom(bob.userId, "Evening songs", 1).live = true;
            alice.follows.add(bob.userId);
            // Carol follows alice, so she is a fan and must not appear among the follows.
            store.addUser("carol", "secret", "Carol the fan").follows.add(alice.userId);
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(2000);
            // screen returns the screen's text, which the checks below search.
            String me = ProgramRun.screen(main.getWindow().getDecorView(), "me");
            // No view-name text may leak into the id row.
            assertTrue("the id's row shows no names of its views: " + me, !me.contains("Ll id"));
            assertTrue(me, me.contains("Alice"));
            ProgramRun.click(main.getWindow().getDecorView(), "Following");
            FansOrFollows follows = ProgramRun.next(FansOrFollows.class);
            ProgramRun.idle(1500);
            String list = ProgramRun.screen(follows.getWindow().getDecorView(), "follows");
            assertTrue(list, list.contains("Bob the singer") && !list.contains("Carol the fan"));
            // Back closes the follows list, so the counters are clicked on the main activity
            // again.
            ProgramRun.back(follows);
            assertTrue("the back key closes the follows", follows.isFinishing());

            ProgramRun.click(main.getWindow().getDecorView(), "Fans");
            FansOrFollows fans = ProgramRun.next(FansOrFollows.class);
            ProgramRun.idle(1500);
            String fanList = ProgramRun.screen(fans.getWindow().getDecorView(), "fans");
            assertTrue(fanList, fanList.contains("Carol the fan") && !fanList.contains("Bob the singer"));
            // No title-bar name text may leak into a fan's row.
            assertTrue("a fan's row shows no title bar's names: " + fanList, !fanList.contains("Title text"));
        } finally {
            server.stop();
        }
    }
}
