/*
 * Logs in as Amy and waits for the IM login. It then sends her a text from Bob and has Bob's side
 * start a call to her through the server's HTTP endpoint. On the Messages tab it checks that the
 * labels read as words. It opens the system notices to find the notice of the call and goes back.
 * Last, it scrolls the conversation list until Bob's text and name appear. The IM message and the
 * call come first, so both exist before the tab loads.
 */
package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertFalse;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * The Messages tab shows the server's system notices behind its system entry (here Bob's
 * call) and lists the user's IM conversations (Bob's text, with his name from the server).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    @Test
    public void theMessagesTabShowsTheSystemNoticesAndAChat() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            // Unlike the before-login case, the text is sent only after the IM login, so it
            // arrives to a logged-in user.
            assertTrue(waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null));
            LocalIMStore.get().sendFrom("bang_" + bob.userId, V2TIMManager.getMessageManager().createTextMessage("Hi Amy"), "bang_" + amy.userId);
            // The call is what produces the system notice looked for after tapping system_head.
            callFromBobsApp(server, bob, amy);

            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_news));
            View root = main.getWindow().getDecorView();
            ProgramRun.idle(500);
            String shown = screen(root, "messages-tab");
            // Each string is how a view's own name would read, so finding any of them means a view
            // shows its name instead of words.
            assertFalse("the title, the entries and the system row show their words", shown.contains("News ") || shown.contains("System tv") || shown.contains("Kk news") || shown.contains("Im type"));
            ProgramRun.tap(root.findViewById(R.id.system_head));
            // next returns the activity that the tap started, so this fails if the system entry
            // opens anything else.
            MessageNotification notices = next(MessageNotification.class);
            assertTrue("the system notice of Bob's call", waitFor(() -> ProgramRun.find(notices.getWindow().getDecorView(), "Bob called you") != null));
            assertFalse("a notice row shows no view's name", screen(notices.getWindow().getDecorView(), "system-notices").contains("News notify item root"));
            // Going back returns to the main screen, whose root and list are searched next.
            ProgramRun.back(notices);

            RecyclerView list = root.findViewById(R.id.recycler_view);
            assertTrue("the chat with Bob is listed", waitFor(() -> {
                if (ProgramRun.find(root, "Hi Amy", true) == null) ProgramRun.swipe(list, -1); // the chats are below the notice rows
                return ProgramRun.find(root, "Hi Amy", true) != null && ProgramRun.find(root, "Bob", true) != null;
            }));
            screen(root, "messages-tab-chats");
        } finally {
            server.stop();
        }
    }

    /** Bob's own app asks the stand-in for a voice call to Amy. */
    private static void callFromBobsApp(StandInServer server, Store.User bob, Store.User amy) throws Exception {
        // The token is issued first because the token header below reads bob.token.
        server.store().issueToken(bob);
        // The request goes to the server's HTTP port on the loopback address.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/friend/media/call/start").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userId", String.valueOf(bob.userId));
        c.setRequestProperty("token", bob.token);
        // Writing the body inside try-with-resources closes the stream before the response is
        // read.
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation; the user id goes in as a bare number.
            out.write(("{\"toUserId\":" + amy.userId + ",\"mediaType\":1}").getBytes());
        }
        // getResponseCode sends the request and waits for the reply, so the call is done before
        // the tab is opened.
        assertTrue(c.getResponseCode() == 200);
    }
}
