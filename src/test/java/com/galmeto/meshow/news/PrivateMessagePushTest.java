/*
 * Saves Amy's login, then hands a private-message payload to the push receiver while no activity
 * is running. It expects exactly one notification. Its content intent is used to start
 * TransActivity, as a tap would. The run must then go through the splash to the main screen, and
 * that screen must show the Messages tab's system entry.
 */
package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.TransActivity;
import com.galmeto.meshow.pushserver.GexinReceiver;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A private-message push that arrives while the program is not running is notified; its tap
 * starts the program (the splash, Amy's saved login) on the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagePushTest {

    @Test
    public void aPrivateMessagePushOpensTheMessagesTab() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            // The saved token lets the program started by the tap log in as Amy without a login
            // step.
            ProgramRun.saveAccount(amy.userId, server.store().issueToken(amy), "amy", "secret"); // Amy logged in before
            // The receiver is passed as its own context in the call below.
            GexinReceiver receiver = Robolectric.buildService(GexinReceiver.class).create().get();
            receiver.onReceiveMessageData(receiver, new GTTransmitMessage("m1", "{\"type\":\"private\",\"title\":\"Bob\",\"msg\":\"Hi Amy\"}".getBytes(StandardCharsets.UTF_8)));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification must be posted; a second or a missing one keeps the wait
            // failing.
            assertTrue("the push is notified", waitFor(() -> shadowOf(nm).size() == 1));
            // The PendingIntent is not fired; its saved intent is read and TransActivity is built
            // from it directly.
            Robolectric.buildActivity(TransActivity.class, shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup(); // Amy taps it
            // The order of the next calls requires the splash to start before the main screen.
            next(Loading.class);
            MainActivity main = next(MainActivity.class);
            View root = main.getWindow().getDecorView();
            assertTrue("the program opens on the Messages tab",
                    waitFor(() -> root.findViewById(R.id.system_head) != null && root.findViewById(R.id.system_head).isShown()));
            screen(root, "private-push-messages-tab");
        } finally {
            server.stop();
        }
    }
}
