/*
 * Puts a text from Bob into the local IM store before anyone logs in. It then logs in as Amy,
 * opens the Messages tab and scrolls the conversation list until both the text and Bob's name
 * appear. This checks that a letter waiting from before login is listed, with the name filled in.
 */
package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A letter that came while the user was logged out is in the Messages tab after login: the
 * conversation list comes from the server (FuncTag 55010003) and the row shows the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsBeforeLoginTest {

    @Test
    public void aLetterReceivedWhileLoggedOutIsListedAfterLogin() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            // The message is sent before startAs, so it exists before the program logs in; the IM
            // ids are the user ids behind the bang_ prefix.
            LocalIMStore.get().sendFrom("bang_" + bob.userId, V2TIMManager.getMessageManager().createTextMessage("Are you there?"), "bang_" + amy.userId);

            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            View root = main.getWindow().getDecorView();
            click(root, main.getString(R.string.kk_navigation_tab_news));
            // Gives the tab time to build its views before the recycler view is looked up.
            ProgramRun.idle(500);
            RecyclerView list = root.findViewById(R.id.recycler_view);
            assertTrue("Bob's conversation is listed with his name", waitFor(() -> {
                // The swipe is inside the polled lambda, so each poll scrolls once more until the
                // row comes into view.
                if (find(root, "Are you there?", true) == null) ProgramRun.swipe(list, -1); // the chats are below the notice rows
                // Both the text and the name must be found, so a row without the sender's name
                // keeps the wait failing.
                return find(root, "Are you there?", true) != null && find(root, "Bob", true) != null;
            }));
            screen(root, "conversations-before-login");
        } finally {
            server.stop();
        }
    }
}
