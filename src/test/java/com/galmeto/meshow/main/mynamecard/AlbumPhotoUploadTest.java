package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;
import standin.server.Store;
import standin.server.UploadApi;

/**
 * A user opens her own profile from the Me tab, taps the album's empty slot, picks a photo from the
 * gallery: the photo goes up to the storage, is given its resource id (52080102) and committed as
 * an album photo (10004022), and the album grid shows it. She then deletes it from its menu
 * (10004002) and the album is empty again. Back on the Me tab, a tap on her name opens her profile too.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoUploadTest {

    @Test
    public void aUserAddsAPhotoToHerAlbum() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
            File file = File.createTempFile("cat", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
            byte[] photo = Files.readAllBytes(file.toPath());
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1000);
            ProgramRun.tap(main.findViewById(R.id.tv_edit));
            ProfileActivity profile = ProgramRun.next(ProfileActivity.class);
            GridView grid = profile.findViewById(R.id.gv_photo);
            assertTrue("the album shows its empty slot", ProgramRun.waitFor(() -> grid.isShown() && grid.getChildCount() == 1));
            ProgramRun.tap(grid.getChildAt(0));
            String gallery = profile.getString(R.string.eh_take_photo);
            assertTrue("the picker menu opens: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                    ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery); // from the gallery
            ShadowActivity.IntentForResult pick = shadowOf(profile).peekNextStartedActivityForResult();
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

            UploadApi upload = UploadApi.of(server.store());
            assertTrue("the photo is committed to her album", ProgramRun.waitFor(() -> upload.photos(amy.userId).size() == 1));
            UploadApi.Resource r = upload.photos(amy.userId).get(0);
            assertArrayEquals("the storage kept the photo's bytes", photo, upload.files.get(r.key));
            assertTrue("the album grid shows the photo before its empty slot", ProgramRun.waitFor(() -> grid.getChildCount() == 2));
            ProgramRun.screen(profile.getWindow().getDecorView(), "album-photo");

            // she taps the photo, picks delete from its menu and confirms (10004002): it leaves her album
            ProgramRun.tap(grid.getChildAt(0));
            String delete = profile.getString(R.string.kk_user_report_delete_pic);
            assertTrue("the photo's menu opens", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete);
            String sure = profile.getString(R.string.kk_sure);
            assertTrue("the delete asks to be confirmed", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sure, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sure);
            assertTrue("the photo is gone from her album", ProgramRun.waitFor(() -> upload.photos(amy.userId).isEmpty()));
            assertTrue("the album grid shows only its empty slot", ProgramRun.waitFor(() -> grid.getChildCount() == 1));

            // back on the Me tab she taps her name: her own profile opens again
            ProgramRun.back(profile);
            TextView name = main.findViewById(R.id.name_tv);
            assertTrue("the Me tab shows her name", ProgramRun.waitFor(() -> name.isShown() && "Amy".contentEquals(name.getText())));
            ProgramRun.tap(name);
            ProfileActivity again = ProgramRun.next(ProfileActivity.class);
            TextView shown = again.findViewById(R.id.tv_name);
            assertTrue("her own profile opens", ProgramRun.waitFor(() -> "Amy".contentEquals(shown.getText())));
        } finally {
            server.stop();
        }
    }
}
