/*
 * Checks that calling back from a voice-call record in a chat is refused while the callee takes no
 * calls, and goes through once he does. Amy and Bob are created, the microphone permission is
 * granted and Amy logs in. A custom IM message from Bob to Amy recording a voice call is then
 * stored. Bob's setting is switched over HTTP by setVoiceCalls, first to 1 and later to 0. With 1,
 * tapping the record must show the refusal toast. With 0, AVChatActivity must start and
 * IMAVManager must report a requested call.
 */
package com.galmeto.meshow.avchat;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * In the chat with Bob, Amy taps the record of Bob's last voice call to call him back.
 * While Bob takes no voice calls the stand-in refuses the call and the app shows why; once he
 * takes them again, the call is asked for and the call screen opens (its media engine is a
 * stand-in that cannot connect here).
 */
@RunWith(RobolectricTestRunner.class)
public class AVCallTest {

    @Test
    public void aCallBackIsRefusedWhileTheCalleeTakesNoCallsThenRequested() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            // The message is built through the IM manager, so the test waits until a user is
            // logged in to it.
            assertTrue(waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null));
            // The content text "Voice call 01:20" is the exact text later found and clicked in the
            // chat.
            String record = "{\"pushMsgType\":\"audioAndVideo\",\"type\":0,\"mediaType\":1,\"content\":\"Voice call 01:20\"}";
            // Both ids are the user id prefixed with "bang_". Bob is the sender and Amy the
            // receiver.
            LocalIMStore.get().sendFrom("bang_" + bob.userId, V2TIMManager.getMessageManager().createCustomMessage(record.getBytes(StandardCharsets.UTF_8)), "bang_" + amy.userId);
            setVoiceCalls(server, bob, 1);

            android.view.View tabs = main.getWindow().getDecorView();
            click(tabs, main.getString(com.galmeto.kkaudio.R.string.kk_navigation_tab_news));
            ProgramRun.idle(500);
            android.view.View list = tabs.findViewById(com.galmeto.kkaudio.R.id.recycler_view);
            assertTrue("Bob's chat is listed after the notices", waitFor(() -> { // a finger drags the list up to the chats
                if (ProgramRun.find(tabs, "Bob", true) == null) ProgramRun.swipe(list, -1);
                return ProgramRun.find(tabs, "Bob", true) != null;
            }));
            click(tabs, "Bob");
            MeshowIMDetailActivity chat = next(MeshowIMDetailActivity.class);
            assertTrue(waitFor(() -> ProgramRun.find(chat.getWindow().getDecorView(), "Voice call 01:20") != null));
            // The toasts are cleared so an earlier toast cannot satisfy the refusal check.
            ShadowToast.reset();
            click(chat.getWindow().getDecorView(), "Voice call 01:20");
            // The expected text is looked up by resource name, so it follows whatever that string
            // holds.
            String refused = ResourceUtil.getStringByName("kk_av_chat_error_1");
            assertTrue("the refusal is shown", waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));

            setVoiceCalls(server, bob, 0);
            click(chat.getWindow().getDecorView(), "Voice call 01:20");
            // The one-element array lets the lambda keep the last started intent for its own next
            // check.
            Intent[] started = new Intent[1];
            // Each poll takes the next started activity. The check passes only when that
            // activity's component is AVChatActivity.
            assertTrue("the call screen opens", waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && AVChatActivity.class.getName().equals(started[0].getComponent().getClassName())));
            assertTrue(IMAVManager.Companion.getInstance().isCallRequested());
        } finally {
            server.stop();
        }
    }

    /** Bob's own app turns his voice calls off (1) or on (0) in the friend centre. */
    private static void setVoiceCalls(StandInServer server, Store.User bob, int status) throws Exception {
        // A token is issued only when Bob has none, so the header below always has one to send.
        if (bob.token == null) server.store().issueToken(bob);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/friend/media/set/charge").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The caller is identified by the userId and token request headers, not by the body.
        c.setRequestProperty("userId", String.valueOf(bob.userId));
        c.setRequestProperty("token", bob.token);
        try (OutputStream out = c.getOutputStream()) {
            // With status 1 the body is {"mediaType":1,"num":10,"status":1}.
            out.write(("{\"mediaType\":1,\"num\":10,\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Any response code other than 200 fails the test.
        assertTrue(c.getResponseCode() == 200);
    }
}
