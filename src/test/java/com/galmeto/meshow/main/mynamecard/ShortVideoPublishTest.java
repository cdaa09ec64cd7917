package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.discovery.DynamicPublishHistoryActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.videoedit.ShortVideoActivity;
import com.galmeto.meshow.main.videoedit.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.server.AccountApi;
import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.UploadApi;

/**
 * Short video: a user opens the recorder from the feed tab's publish menu, turns to the back
 * camera and lights its flash (its on picture a colour apart from off) and records (Close slides away
 * with its word);
 * at two seconds (its record time) the clip is too short to go on, at five she goes on to the preview and publishes the
 * clip with a text while offline: it waits in My posts (its play button and Retry), and Retry, online again,
 * sends it: the recorded file goes up to the storage (the stand-in, by kk.server) and the
 * post is stored as a video post with the uploaded file as its media; under review, its row takes no Retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishTest {

    @Test
    public void aUserRecordsAShortVideoAndPublishesIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000001");
            amy.richLevel = 3;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) { // the phone's two cameras
                Camera.CameraInfo camera = new Camera.CameraInfo();
                camera.facing = facing;
                ShadowCamera.addCameraInfo(facing, camera);
            }
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            // The feed's tab, its publish button and the menu's "video"
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_dis));
            View publish = main.findViewById(R.id.send_dynmic);
            assertTrue("the publish button shows its word", waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), main.getString(R.string.send_dynmic), true) != null));
            ProgramRun.tap(publish); // a picture under its word
            PopupWindow[] menu = new PopupWindow[1];
            assertTrue("the publish menu opens with its video", waitFor(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                    && menu[0].isShowing() && ProgramRun.find(menu[0].getContentView(), main.getString(R.string.video), true) != null));
            ProgramRun.click(menu[0].getContentView(), main.getString(R.string.video));
            ShortVideoActivity recorder = next(ShortVideoActivity.class);
            View rec = recorder.getWindow().getDecorView();
            StringBuilder words = new StringBuilder(); // no generated name, no empty text, no state's view: each button's word
            for (int word : new int[] {R.string.short_video_close, R.string.swtich_camera_btn, R.string.swtich_flash_btn, R.string.timer_btn,
                    R.string.choose_music_btn, R.string.play_pause_btn, R.string.photoes_layout, R.string.beauty_layout}) {
                words.append('[').append(recorder.getString(word)).append(']');
            }
            assertEquals("the recorder shows its buttons' words only", words.toString(), screen(rec, "short-video-recorder"));
            ImageView flash = rec.findViewById(R.id.swtich_flash_btn);
            ProgramRun.tap(rec.findViewById(R.id.swtich_camera_btn)); // Flip: the back camera, which has a flash
            assertTrue("on the back camera Flash takes a tap", waitFor(flash::isEnabled));
            int off = colour(flash);
            ProgramRun.tap(flash);
            assertTrue("Flash shows its on picture, its colour apart from off", waitFor(() -> apart(colour(flash), off)));
            screen(rec, "short-video-flash-on");
            View record = rec.findViewById(R.id.play_pause_btn);
            ProgramRun.tap(record); // record: a picture under its word; the right-side buttons and Close slide away
            View close = ProgramRun.find(rec, recorder.getString(R.string.short_video_close)), closePicture = rec.findViewById(R.id.close_btn);
            assertTrue("Close's picture slides off the screen, its word with it", waitFor(() -> right(closePicture) <= 0) && right(close) <= 0);
            screen(rec, "short-video-while-recording");
            TextView time = rec.findViewById(R.id.record_time);
            assertTrue("the record time reads 2 s", waitFor(() -> seconds(time) >= 2));
            ProgramRun.tap(record); // pause: they come back
            View delete = ProgramRun.find(rec, recorder.getString(R.string.delete_layout)), music = ProgramRun.find(rec, recorder.getString(R.string.choose_music_btn));
            assertTrue("paused, Delete shows and next step takes the music button's place, its word with it",
                    waitFor(() -> delete.isShown() && delete.getWidth() > 0 && music.getWidth() == 0 && rec.findViewById(R.id.next_step).isShown()));
            ProgramRun.click(rec, recorder.getString(R.string.next_step)); // too early: under 5 s
            TextView tip = rec.findViewById(R.id.float_tip);
            assertEquals("a clip under 5 s is not taken", recorder.getString(R.string.kk_meshow_short_video_total_time_too_short_tip), tip.getText().toString());
            assertNull("the recorder stays", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            ProgramRun.tap(record); // record on
            assertTrue("the record time reads 5 s in all (the recorder's clock is the real one)", waitFor(() -> seconds(time) >= 5));
            ProgramRun.tap(record);
            View next = rec.findViewById(R.id.next_step);
            assertTrue("paused, next step is no longer greyed (selected) as too short", waitFor(() -> next.isShown() && !next.isSelected()));
            screen(rec, "short-video-recording");
            ProgramRun.click(rec, recorder.getString(R.string.next_step));

            VideoViewActivity preview = next(VideoViewActivity.class);
            String clip = preview.getIntent().getStringExtra("videoUrl");
            byte[] recorded = Files.readAllBytes(Paths.get(clip));
            ProgramRun.click(preview.getWindow().getDecorView(), preview.getString(R.string.btn_finish)); // publish
            assertTrue("the publish dialog opens", waitFor(() -> publishDialog() != null));
            View root = publishDialog();
            ((EditText) root.findViewById(R.id.kk_dynamic_content)).setText("My first clip");
            screen(root, "short-video-publish");
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null); // the phone is offline as she sends: the clip waits in My posts
            ProgramRun.click(root, preview.getString(R.string.kk_dynamic_news_submit));
            assertTrue("the feed offers the waiting post", waitFor(() -> main.findViewById(R.id.publishing_icon).isShown()));
            ProgramRun.tap(main.findViewById(R.id.publishing_icon)); // a picture under its word My posts
            DynamicPublishHistoryActivity posts = next(DynamicPublishHistoryActivity.class);
            View list = posts.getWindow().getDecorView();
            assertTrue("the clip waits to be sent again", waitFor(() -> ProgramRun.find(list, posts.getString(R.string.kk_dynamic_publish_retry), true) != null));
            View play = ProgramRun.find(list, posts.getString(R.string.dynamic_play), true);
            assertTrue("its play button shows its word", play != null && play.getWidth() > 0 && list.findViewById(R.id.dynamic_play).isShown());
            screen(list, "short-video-waiting");
            shadowOf(network).setActiveNetworkInfo(online); // online again, Retry sends it
            ProgramRun.click(list, posts.getString(R.string.kk_dynamic_publish_retry));

            FeedApi feed = FeedApi.of(server.store());
            UploadApi upload = UploadApi.of(server.store());
            assertTrue("the post is stored", waitFor(() -> !feed.news(amy.userId).isEmpty()));
            FeedApi.News post = feed.news(amy.userId).get(0);
            assertEquals("My first clip", post.content);
            assertEquals("a video post", 3, post.mediaType);
            assertArrayEquals("the storage kept the recorded clip", recorded, upload.files.get(post.mediaUrl));
            String checking = posts.getString(R.string.kk_dynamic_checking);
            assertTrue("My posts shows the clip under review", waitFor(() -> ProgramRun.find(list, checking, true) != null));
            ProgramRun.click(list, checking); // the word of a post under review is no Retry: it does not send the clip again
            assertTrue("the clip stays under review", ProgramRun.find(list, checking, true) != null);
        } finally {
            server.stop();
        }
    }

    /** The shown publish dialog's window (known by its text box), else null. */
    private static View publishDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.kk_dynamic_content) != null) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** The whole seconds that the recorder's record time shows (it reads 2"), -1 while it shows none. */
    private static int seconds(TextView time) {
        String s = time.getText().toString().replace("\"", "");
        return time.isShown() && !s.isEmpty() ? Integer.parseInt(s) : -1;
    }

    /** The colour of a placeholder picture (one solid colour). */
    private static int colour(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static boolean apart(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 150;
    }

    /** The view's right edge on its window (its slide included). */
    private static int right(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth();
    }
}
