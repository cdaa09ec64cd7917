package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.tusdk.PublishMultiSelectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.AccountApi;
import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.UploadApi;

/**
 * A user with a bound phone and a rich level taps the feed tab's publish button and the
 * menu's picture, taps the album and picks one photo in the system picker, and sends the post: the photo goes up to the storage (the stand-in, by
 * kk.server), the post is stored with the uploaded picture and the Discover tab's hot page lists it; the feed's bar reads Published and,
 * once the stand-in reports the post published, the publishing icon goes, with no error toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @Test
    public void aUserPublishesAPostWithOnePhoto() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000001");
            amy.richLevel = 3; // above the config's level 0
            byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};
            File file = File.createTempFile("beach", ".jpg");
            Files.write(file.toPath(), photo);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_dis));
            ProgramRun.idle(500);
            ProgramRun.tap(main.findViewById(R.id.send_dynmic)); // the feed's publish button: a picture under its word
            ProgramRun.click(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.pic));
            View root = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) { // the publish dialog holds the photo grid
                if (d.isShowing() && d.findViewById(R.id.kk_dynamic_multi_grid) != null) root = d.getWindow().getDecorView();
            }
            assertTrue("the publish dialog opens", root != null);
            GridView grid = root.findViewById(R.id.kk_dynamic_multi_grid);
            ProgramRun.click(root, main.getString(R.string.kk_dynamic_photo_album)); // the dialog's first step: the album
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals("the system picker opens", Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))); // the system hands the photo back
            assertTrue("the photo is in the grid", waitFor(() -> ((PublishMultiSelectAdapter) grid.getAdapter()).getPhotoCount() == 1));
            android.widget.PopupWindow tip = shadowOf(main.getApplication()).getLatestPopupWindow(); // the first photo's one-time hint: a tap takes it away
            if (tip != null && tip.isShowing()) ProgramRun.tap(tip.getContentView());
            ((EditText) root.findViewById(R.id.kk_dynamic_content)).setText("At the beach");
            screen(root, "publish-dialog");
            assertEquals("the dialog opened with no error toast (it asks for the recommended topics): " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
            ProgramRun.click(root, root.getContext().getString(R.string.kk_dynamic_news_submit));

            FeedApi feed = FeedApi.of(server.store());
            UploadApi upload = UploadApi.of(server.store());
            assertTrue("the post is stored", waitFor(() -> !feed.news(amy.userId).isEmpty()));
            FeedApi.News post = feed.news(amy.userId).get(0);
            assertEquals("At the beach", post.content);
            assertEquals("one picture: the uploaded file's key", 1, post.pictures.size());
            assertArrayEquals("the storage kept the photo's bytes", photo, upload.files.get(post.pictures.get(0)));
            assertTrue("the photo is registered as her resource", upload.registered.containsKey(post.pictures.get(0)));

            View home = main.getWindow().getDecorView();
            ProgramRun.click(home, "Hot"); // the Discover tab's hot page lists every post
            assertTrue("the hot page lists her post", waitFor(() -> find(home, "At the beach", true) != null));
            assertTrue("the feed's bar reads Published", waitFor(() -> main.findViewById(R.id.progress_txt) != null
                    && main.getString(R.string.kk_dynamic_upload_success).contentEquals(((android.widget.TextView) main.findViewById(R.id.progress_txt)).getText())));
            assertTrue("the stand-in reports the post published (20006025): the publishing icon goes",
                    waitFor(() -> main.findViewById(R.id.publishing_icon).getVisibility() == View.GONE));
            assertEquals("no error toast shows after the publish: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
            screen(home, "feed-with-post");
        } finally {
            server.stop();
        }
    }
}
