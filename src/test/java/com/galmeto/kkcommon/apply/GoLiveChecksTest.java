/*
 * Follows an anchor from the Me tab's room entry through the bind-phone prompt, the phone and SMS
 * code screens, and the family application form and its result, up to sending her ID card photos.
 * The server is seeded with the anchor, a family led by another user and a room. AccountApi and
 * ProfileApi read the server's state back, so each step is checked both on screen and on the
 * server. Robolectric shadows supply the dialogs, popup, storage state, permissions and the
 * album's returned photo, and ProgramRun.screen captures each screen along the way.
 */
package com.galmeto.kkcommon.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.zmcert.ApplyFamilyActivity;
import com.galmeto.meshow.zmcert.ZMCertStateActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The check before going live: an anchor without a bound identity phone is sent to bind one first.
 * Once bound, she is taken to the family anchor application; she picks a family that the lookup of its id lists
 * and applies with her name and ID card; the result names the family, which has her application.
 * The result asks for her ID card's photos, which she picks from the album and sends; they are under review.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveChecksTest {

    @Test
    public void anAnchorWithoutABoundPhoneIsSentToBindOne() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            AccountApi account = AccountApi.of(server.store());
            // The family is led by a second user, so the anchor applies to someone else's family;
            // its familyId is what she types into the form later.
            ProfileApi.Family stars = ProfileApi.of(server.store()).addFamily("Stars", server.store().addUser("lead", "pw", "Lead").userId);
            server.store().addRoom(anchor.userId, "Stage", 29);
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Idling lets the Me tab draw before its My room entry is clicked by text.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            assertTrue("the stand-in's apply status makes the user an anchor", ProgramRun.waitFor(() -> CommonSetting.getInstance().getActorTAG() == 1));
            // The one-element array lets the polling lambda keep the dialog it found, since a
            // lambda cannot assign a local variable.
            Dialog[] dialog = new Dialog[1];
            assertTrue("the bind-phone dialog is shown", ProgramRun.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null
                    && ProgramRun.find(dialog[0].getWindow().getDecorView(), main.getString(R.string.kk_go_to_bind)) != null));
            View box = dialog[0].getWindow().getDecorView();
            ProgramRun.screen(box, "go-live-bind-phone");
            ProgramRun.click(box, main.getString(R.string.kk_go_to_bind));
            ForgotPassWordActivity phone = ProgramRun.next(ForgotPassWordActivity.class);
            // The bind page is opened with backclass set to ApplyLiveHelper; the steps below
            // expect the flow to go on to the family application after the bind.
            assertEquals("ApplyLiveHelper", phone.getIntent().getStringExtra("backclass"));

            // she binds her phone, and goes on to the family anchor application (ApplyLiveHelper's goLive after the bind)
            ((EditText) phone.findViewById(R.id.kk_user_forget_et)).setText("13611112222");
            ProgramRun.click(phone.getWindow().getDecorView(), "Next");
            VerifyCodeActivity verify = ProgramRun.next(VerifyCodeActivity.class);
            // The code is read back from the server for this phone number; the wait is needed
            // because the request goes out after the click.
            assertTrue("an SMS code goes to the phone", ProgramRun.waitFor(() -> account.smsCode("13611112222") != null));
            ((EditText) verify.findViewById(R.id.edt_input)).setText(account.smsCode("13611112222"));
            ProgramRun.click(verify.getWindow().getDecorView(), "Submit");
            ApplyFamilyActivity apply = ProgramRun.next(ApplyFamilyActivity.class);
            // Once the application form is open, the code page must be finishing.
            assertTrue("the bind page closes", verify.isFinishing());
            View form = apply.getWindow().getDecorView();
            // the family id typed is looked up: the stand-in's family is listed under the field, and she picks it
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_id_edit)).getEditext().setText(String.valueOf(stars.familyId));
            // The popup row reads as the id followed by the name in parentheses, for example
            // 1001(Stars) for a family whose id is 1001.
            String row = stars.familyId + "(Stars)";
            PopupWindow[] list = new PopupWindow[1];
            // The popup must be the application's latest one, still showing, and must contain that
            // exact row.
            assertTrue("the family is listed", ProgramRun.waitFor(() -> (list[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                    && list[0].isShowing() && ProgramRun.find(list[0].getContentView(), row, true) != null));
            ProgramRun.screen(list[0].getContentView(), "apply-family-list");
            ProgramRun.click(list[0].getContentView(), row);
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_name_edit)).getEditext().setText("Han Mei");
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_num_edit)).getEditext().setText("110101199202021234");
            // The checkbox is ticked before the apply button. The button then asks for consent in
            // a dialog, which is agreed to on the next line.
            ProgramRun.tap(apply.findViewById(R.id.kk_apply_family_checkbox));
            ProgramRun.screen(form, "apply-family");
            ProgramRun.click(form, apply.getString(R.string.kk_apply_family_btn));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.kk_agree));
            assertTrue("the application is stored", ProgramRun.waitFor(() -> account.realNameApplicationsOf(anchor.userId).size() == 1));
            // The stored application's id must become the one the program saves in CommonSetting,
            // which is what it uses to ask for the result.
            String bizNo = account.realNameApplicationsOf(anchor.userId).get(0);
            assertTrue("the program keeps it to ask for its result", ProgramRun.waitFor(() -> bizNo.equals(CommonSetting.getInstance().getZmBizNo())));
            // the provider confirms her name; the main screen, created anew, shows the result: she waits for the family's answer
            assertTrue(account.providerConfirms(bizNo));
            // A freshly built and set up MainActivity must next start the result screen.
            Robolectric.buildActivity(MainActivity.class).setup();
            ZMCertStateActivity state = ProgramRun.next(ZMCertStateActivity.class);
            // Integer.valueOf(1).equals avoids unboxing a null while the family's states map has
            // no entry for her yet.
            assertTrue("the family has her application", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(stars.states.get(anchor.userId))));
            assertTrue("the result names the family", ProgramRun.waitFor(() -> ((TextView) state.findViewById(R.id.kk_zmcert_error_tv)).getText().toString().contains("Stars")));
            ProgramRun.screen(state.getWindow().getDecorView(), "apply-family-passed");

            // the result asks for her ID card's photos; she picks both sides from the album and sends them
            String now = state.getString(R.string.kk_upload_immediately);
            // The wait ends only when the latest dialog is showing and offers the upload-now text.
            assertTrue("the photos are asked for", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), now, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), now);
            VerifyIdCardActivity upload = ProgramRun.next(VerifyIdCardActivity.class);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // she lets the app read her photos
            File photo = File.createTempFile("idcard", ".png");
            // A real 64 by 40 PNG is written to a temp file, so the photo returned from the album
            // decodes as an image.
            ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
            // Both sides go through the same pick: tap the side, choose the album in the source
            // dialog, then deliver the photo as the album's result.
            for (int side : new int[]{R.id.kk_front_img, R.id.kk_back_img}) {
                ProgramRun.tap(upload.findViewById(side));
                if (side == R.id.kk_front_img) ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), upload.getString(R.string.verify_id_sample_ok)); // the sample, at the first pick
                String album = upload.getString(R.string.kk_poster_album);
                assertTrue("the photo's sources are offered", ProgramRun.waitFor(() -> ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album, true) != null));
                ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album);
                // The album is started for a result, so the shadow records the request; its intent
                // is reused to deliver the result to that same request.
                ShadowActivity.IntentForResult pick = shadowOf(upload).peekNextStartedActivityForResult();
                assertTrue("the album opens", pick != null);
                shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the system hands the photo back
            }
            // The send button turning enabled is taken to mean that both picked photos were
            // accepted.
            assertTrue("both photos are in", ProgramRun.waitFor(() -> upload.findViewById(R.id.btn_apply).isEnabled()));
            ProgramRun.screen(upload.getWindow().getDecorView(), "id-photos");
            ProgramRun.tap(upload.findViewById(R.id.btn_apply));
            String go = upload.getString(R.string.kk_continue); // on the phone's mobile network the upload asks first
            assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), go, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), go);
            VerifyIdCardResultActivity result = ProgramRun.next(VerifyIdCardResultActivity.class);
            // The server's photo status is read as soon as the result screen opens; the assertion
            // message names 1 as under review.
            assertEquals("the stand-in keeps the photos, under review", 1, account.idPicStatus(anchor.userId));
            assertTrue("the result says so", ProgramRun.find(result.getWindow().getDecorView(), result.getString(R.string.kk_payee_verify_id_handling), true) != null);
            ProgramRun.screen(result.getWindow().getDecorView(), "id-photos-sent");
        } finally {
            // Stopped in finally, so the server also goes down when any step fails.
            server.stop();
        }
    }
}
