/*
 * Shows a screen for a user who wants to change their phone, with a button to apply for personal
 * verification and a link to customer service. The apply button only appears once an account-info
 * request returns verifyStatus 2. onCreate sets the layout, wires the buttons, and then requests
 * account info for the stored user id. The response hides the progress views. Returning from a
 * started screen with RESULT_OK, or with the shared ApplyLiveHelper loading flag set, passes
 * RESULT_OK up and closes this screen.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetAccountInfoReq;
import com.galmeto.meshow.main.more.CustomerServiceActivity;
import com.galmeto.meshow.struct.GetAccountInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

public class ChangePhoneTypeActivity extends BaseActivity {

    private AnimProgressBar progressBar;

    private void onQuitClicked(KKDialog dialog) {
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        initTitleBar(R.string.kk_change_phone_type_title);

        // Cleared on entry so that onActivityResult only treats the flag as set when another
        // screen sets it after this one starts, as ForgotPassWordActivity's quit confirmation
        // does.
        ApplyLiveHelper.getInstance().isLoading = false;

        progressBar = findViewById(R.id.kk_change_phone_progress);

        findViewById(R.id.kk_change_phone_apply).setOnClickListener(v -> {
            Intent it = new Intent(ChangePhoneTypeActivity.this, ApplyPersonalActivity.class);
            it.putExtra("Type", 3);
            startActivityForResult(it, 25);
        });

        findViewById(R.id.kk_change_phone_service).setOnClickListener(v -> {
            Intent intent = new Intent(ChangePhoneTypeActivity.this, CustomerServiceActivity.class);
            intent.putExtra("From", ChangePhoneTypeActivity.class.getSimpleName());
            startActivity(intent);
        });
    }

    private void loadAccountInfo() {
        HttpTaskManager.getInstance().submit(new GetAccountInfoReq(this, new IHttpCallback<ObjectValueParser<GetAccountInfo>>() {
            @Override public void onResult(ObjectValueParser<GetAccountInfo> res) throws Exception {
                findViewById(R.id.kk_change_phone_progress_layout).setVisibility(View.GONE);
                progressBar.hideAll();
                // On failure or any other status the apply button stays hidden; the progress views
                // are hidden either way.
                if (res.isSuccess() && res.getValue().verifyStatus == 2) {
                    findViewById(R.id.kk_change_phone_apply).setVisibility(View.VISIBLE);
                }
            }
        }, String.valueOf(MeshowSetting.getInstance().getUserId())));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either condition closes this screen with RESULT_OK; the request code is not checked, so
        // a RESULT_OK from the customer-service screen would count too.
        if (resultCode == RESULT_OK || ApplyLiveHelper.getInstance().isLoading) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override public void onBackPressed() {
        // The dialog is skipped while finishing, and only its quit button closes the screen, so a
        // back press by itself doesn't leave.
        if (!isFinishing()) {
            new KKDialog.Builder(this).setMessage(R.string.kk_verify_back_right)
                    .setPositiveButton(R.string.kk_quit, dialog -> onQuitClicked(dialog)).create2().show();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_change_phone_type);

        initViews();
        loadAccountInfo();
    }
}
