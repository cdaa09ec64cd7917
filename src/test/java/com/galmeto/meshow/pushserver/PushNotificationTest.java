/*
 * Seeds an anchor with a live room plus two users, signs in as one of them, and feeds push
 * payloads straight into a GexinReceiver service built by Robolectric. Each posted notification is
 * found by its title through the notification helper. Its PendingIntent is unwrapped, and the
 * intent inside is run through a TransActivity built by hand, since the test never fires the
 * PendingIntent itself. The push half checks the started room intent. The IM half sends a text
 * message through LocalIMStore and checks which chat opens.
 */
package com.galmeto.meshow.pushserver;

import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.TransActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A push arrives (the push service hands its payload to the app's GexinReceiver), the app
 * posts a notification, and tapping it runs TransActivity, which opens what the push points to:
 * here the anchor's live room. A push without a type is dropped. An IM message that arrives is
 * notified too, and its tap opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushesAndMessagesAreNotifiedAndTheirTapsOpenTheirTargets() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.Room room = server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1);
            // The room is set live before the push that announces it is sent.
            room.live = true;
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            // Amy is the signed-in user and the receiver of Bob's message below.
            ProgramRun.startAs(server, "amy", "secret");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            // The receiver is created as a service so that it has a context; it is also passed as
            // the context argument of onReceiveMessageData.
            GexinReceiver receiver = Robolectric.buildService(GexinReceiver.class).create().get();
            // This payload has an id and a msg but no type field.
            receiver.onReceiveMessageData(receiver, new GTTransmitMessage("m0", ("{\"id\":" + room.roomId + ",\"msg\":\"no type\"}").getBytes(StandardCharsets.UTF_8)));
            ProgramRun.idle(300);
            // The idle lets any posting work run before the count is read; zero posted
            // notifications means the push was dropped.
            assertEquals("a push without a type is dropped", 0, shadowOf(nm).size());

            // The title and msg fields become the notification's title and content text, as the
            // next lines assert.
            String payload = "{\"type\":\"playing\",\"id\":" + room.roomId + ",\"title\":\"Anchor is live\",\"msg\":\"Evening songs\",\"roomSource\":1,\"screenType\":1}";
            receiver.onReceiveMessageData(receiver, new GTTransmitMessage("m1", payload.getBytes(StandardCharsets.UTF_8)));
            Notification live = notification(nm, "Anchor is live");
            assertEquals("Evening songs", shadowOf(live).getContentText().toString());
            Intent tap = shadowOf(live.contentIntent).getSavedIntent();
            assertEquals(TransActivity.class.getName(), tap.getComponent().getClassName());
            Robolectric.buildActivity(TransActivity.class, tap).setup();
            // The one-element array lets the lambda keep the matching intent so its roomId can be
            // read after the wait.
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes each intent it returns, so repeated polling skips
            // earlier started activities until a KKRoomActivity intent comes up.
            assertTrue("the tap opens the room", waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && KKRoomActivity.class.getName().equals(next[0].getComponent().getClassName())));
            // The default of 0 makes a missing roomId extra fail this check.
            assertEquals(room.roomId, next[0].getLongExtra("roomId", 0));

            // The IM login must be in place before a message can be delivered to Amy.
            assertTrue(waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null));
            // Both ids are the user id with the "bang_" prefix, the same form that is expected in
            // chat.targetIdentify below.
            LocalIMStore.get().sendFrom("bang_" + bob.userId, V2TIMManager.getMessageManager().createTextMessage("Are you there?"), "bang_" + amy.userId);
            // A message notification is titled with the sender's name, here Bob.
            Notification message = notification(nm, "Bob");
            assertEquals("Are you there?", shadowOf(message).getContentText().toString());
            Robolectric.buildActivity(TransActivity.class, shadowOf(message.contentIntent).getSavedIntent()).setup();
            MeshowIMDetailActivity chat = ProgramRun.next(MeshowIMDetailActivity.class);
            assertEquals("the tap opens the chat with Bob", "bang_" + bob.userId, chat.targetIdentify);
        } finally {
            server.stop();
        }
    }

    /** The posted notification with this title. */
    private static Notification notification(NotificationManager nm, String title) throws InterruptedException {
        // Polls all posted notifications until one has this title; if several match, the last one
        // in the list is kept. The array lets the lambda hand the result out, and the assertion
        // message names the title when none appears in time.
        Notification[] found = new Notification[1];
        assertTrue("a notification \"" + title + "\" is posted", waitFor(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) found[0] = n;
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
