package com.galmeto.meshow.main.makefriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.faceauth.FaceAuthAvatarActivity;
import com.galmeto.meshow.main.faceauth.FaceAuthDescActivity;
import com.galmeto.meshow.main.faceauth.FaceAuthResultActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.HomeApi;
import standin.server.ImApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * On a social channel the program opens on the make-friends tab: its party column lists the
 * live rooms, the task card completes the notify task by itself and the daily sign-in on a click, and
 * its meet column lists the other users, not the user herself; the avatar guide opens the face certification's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendsTest {

    @Test
    public void theFriendTabListsPartiesAndSignsInTheDailyTask() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            store.addUser("bob", "secret", "Bob");
            store.addRoom(store.addUser("host", "secret", "Party Host").userId, "Friday party", 1).live = true;
            Store.User amy = store.addUser("amy", "secret", "Amy");
            // the device came from channel 108 (the ad service's answer); the published config names no social channels
            // (it leaves kk_social_channel_id out), so the program's own list, which names 108 social, holds; its switches turn on the daily sign-in
            HomeApi.of(store).deviceChannel = 108;
            HomeApi.of(store).appConfig.addProperty("kk_switch", 1L << 14 | 1L << 15); // and the hall's daily room tip
            HomeApi.of(store).appConfig.remove("kk_social_channel_id");

            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            // a config without that key is read to its end (its load stopped there, 108 was no social channel, the tab was another)
            assertTrue("the program opens on the make-friends tab", ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Make friends", true) != null));
            // the avatar guide of a friend user with no picture opens the face certification's page (getPreJudge); Next asks her picture
            FaceAuthDescActivity desc = ProgramRun.next(FaceAuthDescActivity.class);
            assertTrue("no invite code is asked", ProgramRun.waitFor(() -> !desc.findViewById(R.id.desc_ll_invite).isShown()));
            ProgramRun.click(desc.getWindow().getDecorView(), "Next");
            // she picks her picture from the gallery and submits it; the stand-in keeps it and the page shows she passed
            FaceAuthAvatarActivity avatar = ProgramRun.next(FaceAuthAvatarActivity.class);
            ProgramRun.tap(avatar.findViewById(R.id.avatar_container));
            String gallery = avatar.getString(R.string.kk_take_photo_grallery);
            assertTrue("the picture's sources are offered", ProgramRun.waitFor(() -> ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery);
            File photo = File.createTempFile("face", ".png");
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
            ShadowActivity.IntentForResult pick = shadowOf(avatar).peekNextStartedActivityForResult();
            assertTrue("the gallery opens", pick != null);
            shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the system hands the picture back
            assertTrue("Submit is offered", ProgramRun.waitFor(() -> avatar.findViewById(R.id.avatar_upload).isEnabled()));
            ProgramRun.click(avatar.getWindow().getDecorView(), "Submit");
            FaceAuthResultActivity result = ProgramRun.next(FaceAuthResultActivity.class);
            assertTrue("the page shows she passed", ProgramRun.waitFor(() -> ProgramRun.find(result.getWindow().getDecorView(), "Verification passed") != null
                    && ProgramRun.find(result.getWindow().getDecorView(), "Edit my profile") != null));
            ProgramRun.screen(result.getWindow().getDecorView(), "face-auth-passed");
            assertTrue("the stand-in keeps her picture", ImApi.of(store).faceAvatars.containsKey(amy.userId));
            ProgramRun.back(result);
            View root = main.getWindow().getDecorView();
            assertEquals("friend", main.tabId);
            assertTrue("the party column lists the live room", ProgramRun.waitFor(() -> ProgramRun.find(root, "Party Host") != null));
            ImApi im = ImApi.of(store);
            assertTrue("the task card completes the notify task", ProgramRun.waitFor(() -> im.friendTaskDone(amy.userId, 2)));
            ProgramRun.waitFor(() -> signButton() != null);
            assertFalse(im.friendTaskDone(amy.userId, 1));

            // over the card comes the hall's tip of the live room with the most viewers; she closes it
            assertTrue("the tip shows the live room", ProgramRun.waitFor(() -> shown(R.id.tv_room_name) != null
                    && "Friday party".contentEquals(((TextView) shown(R.id.tv_room_name)).getText())
                    && ProgramRun.find(shown(R.id.tv_room_name).getRootView(), "Party Host", true) != null));
            ProgramRun.screen(shown(R.id.tv_room_name).getRootView(), "friend-hall-tip");
            ProgramRun.tap(shown(R.id.iv_close));
            assertTrue("the tip closes", ProgramRun.waitFor(() -> shown(R.id.tv_room_name) == null));
            View sign = signButton();
            assertTrue("the task card offers the sign-in", sign != null && sign.isEnabled());
            ProgramRun.screen(sign.getRootView(), "task-card");
            ProgramRun.click(sign.getRootView(), "Sign in");
            assertTrue("the stand-in stored today's sign-in", ProgramRun.waitFor(() -> im.friendTaskDone(amy.userId, 1)));
            assertTrue("the refreshed card closes the sign-in", ProgramRun.waitFor(() -> !sign.isEnabled()));

            assertTrue("the award's pop over the card closes by itself", ProgramRun.waitFor(() ->
                    ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1));
            ProgramRun.tap(sign.getRootView().findViewById(R.id.kk_task_iv_cancel)); // the card's close button
            assertTrue("the task card closes", ProgramRun.waitFor(() -> signButton() == null));
            // the display's frames settle the tab strip's scroll and move the pager on to the tapped tab's page (Robolectric draws none: the test does)
            android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            root.draw(frame);
            ProgramRun.click(root, "Meet");
            assertTrue("the meet tab lists the other users", ProgramRun.waitFor(() -> {
                root.draw(frame);
                View bob = ProgramRun.find(root, "Bob", true);
                return bob != null && bob.getGlobalVisibleRect(new android.graphics.Rect());
            }));
            assertNull("the meet tab leaves the user herself out", ProgramRun.find(root, "Amy", true));
            assertTrue("the title bar reads its words", ProgramRun.find(root, "Make friends", true) != null && ProgramRun.find(root, "My page", true) != null);
            ProgramRun.screen(root, "make-friends");
            assertEquals("no error toast: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        } finally {
            server.stop();
        }
    }

    /** The sign-in button of the task card, in whichever shown popup window holds it. */
    private static View signButton() {
        return shown(R.id.kk_task_sign_tv_sign);
    }

    /** The view of that id in whichever shown dialog holds it. */
    private static View shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.getWindow().getDecorView().findViewById(id);
            if (v != null && d.isShowing()) return v;
        }
        return null;
    }
}
