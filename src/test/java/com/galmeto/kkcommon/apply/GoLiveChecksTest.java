package com.galmeto.kkcommon.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.zmcert.ApplyFamilyActivity;
import com.galmeto.meshow.zmcert.ZMCertStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The check before going live (job 46): an anchor without a bound identity phone is sent to bind one first.
 * Issue 68: once bound, she is taken to the family anchor application; she picks a family that the lookup of its id lists
 * and applies with her name and ID card; the result names the family, which has her application.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveChecksTest {

    @Test
    public void anAnchorWithoutABoundPhoneIsSentToBindOne() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            AccountApi account = AccountApi.of(server.store());
            ProfileApi.Family stars = ProfileApi.of(server.store()).addFamily("Stars", server.store().addUser("lead", "pw", "Lead").userId);
            server.store().addRoom(anchor.userId, "Stage", 29);
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            assertTrue("the stand-in's apply status makes the user an anchor", ProgramRun.waitFor(() -> CommonSetting.getInstance().getActorTAG() == 1));
            Dialog[] dialog = new Dialog[1];
            assertTrue("the bind-phone dialog is shown", ProgramRun.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null
                    && ProgramRun.find(dialog[0].getWindow().getDecorView(), main.getString(R.string.kk_go_to_bind)) != null));
            View box = dialog[0].getWindow().getDecorView();
            ProgramRun.screen(box, "go-live-bind-phone");
            ProgramRun.click(box, main.getString(R.string.kk_go_to_bind));
            ForgotPassWordActivity phone = ProgramRun.next(ForgotPassWordActivity.class);
            assertEquals("ApplyLiveHelper", phone.getIntent().getStringExtra("backclass"));

            // Issue 68: she binds her phone, and goes on to the family anchor application (ApplyLiveHelper's goLive after the bind)
            ((EditText) phone.findViewById(R.id.kk_user_forget_et)).setText("13611112222");
            ProgramRun.click(phone.getWindow().getDecorView(), "Next");
            VerifyCodeActivity verify = ProgramRun.next(VerifyCodeActivity.class);
            assertTrue("an SMS code goes to the phone", ProgramRun.waitFor(() -> account.smsCode("13611112222") != null));
            ((EditText) verify.findViewById(R.id.edt_input)).setText(account.smsCode("13611112222"));
            ProgramRun.click(verify.getWindow().getDecorView(), "Submit");
            ApplyFamilyActivity apply = ProgramRun.next(ApplyFamilyActivity.class);
            assertTrue("the bind page closes", verify.isFinishing());
            View form = apply.getWindow().getDecorView();
            // the family id typed is looked up: the stand-in's family is listed under the field, and she picks it
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_id_edit)).getEditext().setText(String.valueOf(stars.familyId));
            String row = stars.familyId + "(Stars)";
            PopupWindow[] list = new PopupWindow[1];
            assertTrue("the family is listed", ProgramRun.waitFor(() -> (list[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                    && list[0].isShowing() && ProgramRun.find(list[0].getContentView(), row, true) != null));
            ProgramRun.screen(list[0].getContentView(), "68-apply-family-list");
            ProgramRun.click(list[0].getContentView(), row);
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_name_edit)).getEditext().setText("Han Mei");
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_family_num_edit)).getEditext().setText("110101199202021234");
            ProgramRun.tap(apply.findViewById(R.id.kk_apply_family_checkbox));
            ProgramRun.screen(form, "68-apply-family");
            ProgramRun.click(form, apply.getString(R.string.kk_apply_family_btn));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.kk_agree));
            assertTrue("the application is stored", ProgramRun.waitFor(() -> account.realNameApplicationsOf(anchor.userId).size() == 1));
            String bizNo = account.realNameApplicationsOf(anchor.userId).get(0);
            assertTrue("the program keeps it to ask for its result", ProgramRun.waitFor(() -> bizNo.equals(CommonSetting.getInstance().getZmBizNo())));
            // the provider confirms her name; the main screen, created anew, shows the result: she waits for the family's answer
            assertTrue(account.providerConfirms(bizNo));
            Robolectric.buildActivity(MainActivity.class).setup();
            ZMCertStateActivity state = ProgramRun.next(ZMCertStateActivity.class);
            assertTrue("the family has her application", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(stars.states.get(anchor.userId))));
            assertTrue("the result names the family", ProgramRun.waitFor(() -> ((TextView) state.findViewById(R.id.kk_zmcert_error_tv)).getText().toString().contains("Stars")));
            ProgramRun.screen(state.getWindow().getDecorView(), "68-apply-family-passed");
        } finally {
            server.stop();
        }
    }
}
