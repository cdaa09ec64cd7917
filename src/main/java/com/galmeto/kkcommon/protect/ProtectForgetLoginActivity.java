/*
 * Shows the signed-in user's id and a password field, and lets the user reset teenager protection
 * by proving the password. Submit checks the input lengths and sends a password-check request; a
 * successful check opens a confirmation dialog, and confirming it sends the reset request. When
 * the reset succeeds, the screen clears the stored teenager settings and protect status, finishes
 * every open ProtectBabyModeActivity, starts a fresh one, and returns RESULT_OK to its caller.
 */
package com.galmeto.kkcommon.protect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CheckPasswordReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ResetTeenagerPasswordReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;

import java.util.LinkedList;

public class ProtectForgetLoginActivity extends BaseActivity {

    private TextView userIdText;
    private EditText passwordEditText;
    private Button submitButton;

    /**
     * Built on the first successful password check and reused after that; the reset callback
     * dismisses it once the reset succeeds.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_protect_forget_login);
        initViews();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> {
            onBackClick(v);
        });
        userIdText = findViewById(R.id.tv_user_id);
        // The user id is filled in once here and never edited on this screen, so in practice only
        // the password field changes whether submit is enabled.
        userIdText.setText(String.valueOf(CommonSetting.getInstance().getUserId()));
        passwordEditText = findViewById(R.id.et_password);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(v -> {
            verifyPassword(v);
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. For example, deleting the last password character
                // disables submit again.
                if (userIdText.getText().length() > 0 && passwordEditText.getText().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    private void verifyPassword(View v) {
        if (!validateInput()) {
            return;
        }
        // The server decides whether the password is right; handleVerifyResult receives the parsed
        // reply.
        HttpTaskManager.getInstance().submit(new CheckPasswordReq(this, passwordEditText.getText().toString(), (IHttpCallback<RcParser>) rcParser -> handleVerifyResult(rcParser)));
    }

    private void handleVerifyResult(RcParser rcParser) throws Exception {
        if (rcParser.isSuccess()) {
            // Created lazily so that repeated successful checks show the same dialog instead of
            // stacking new ones.
            if (confirmDialog == null) {
                confirmDialog = new KKDialog.Builder(this)
                        .setMessage(R.string.protect_reset_password_confirm)
                        .setPositiveButton(R.string.protect_reset_password_ok, dialog -> resetPassword(dialog))
                        .setCancelable(true)
                        .create2();
                // Cancelling the dialog, including by tapping outside it, resets nothing; the user
                // has to submit the password again to reach the dialog.
                confirmDialog.setCanceledOnTouchOutside(true);
            }
            confirmDialog.show();
        } else {
            // 密码错误
            Util.showToastOnUiThread(getString(R.string.protect_password_invalid));
        }
    }

    /**
     * If the server reports failure, the callback does nothing, so the dialog stays open and this
     * screen remains.
     */
    private void resetPassword(KKDialog dialog) {
        HttpTaskManager.getInstance().submit(new ResetTeenagerPasswordReq(this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                if (rcParser.isSuccess()) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // Local teenager state is cleared only after the server has confirmed the
                    // reset, so a failed request leaves the local settings untouched.
                    TeenagerManager.clearAllSettings();
                    ProtectBabyManager.getInstance().postDismissLockDialog();
                    ProtectBabyManager.getInstance().clearProtectStatus();
                    LinkedList<Activity> activityList = KKCommonApplication.getInstance().getActivities();
                    if (activityList != null && activityList.size() > 0) {
                        // Finishing the old mode screens first keeps them from staying under the
                        // new instance started below.
                        for (Activity activity : activityList) {
                            if (activity instanceof ProtectBabyModeActivity) {
                                activity.finish();
                            }
                        }
                    }
                    Intent intent = new Intent(ProtectForgetLoginActivity.this, ProtectBabyModeActivity.class);
                    startActivity(intent);
                    // A caller that started this screen for a result sees RESULT_OK only when the
                    // reset succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }));
    }

    // User id needs at least 3 characters, password at least 6.
    private boolean validateInput() {
        String userId = userIdText.getText().toString();
        String password = passwordEditText.getText().toString();

        // For example, a user id of "ab" or a password of "12345" fails, while "abc" with "123456"
        // passes.
        boolean userIdOk = userId != null && userId.length() >= 3;
        boolean passwordOk = password != null && password.length() >= 6;

        // The user id is checked first, so focus moves only to the first field that fails.
        if (!userIdOk) {
            Util.showToastOnUiThread(getString(R.string.protect_password_invalid));
            userIdText.requestFocus();
        } else if (!passwordOk) {
            passwordEditText.requestFocus();
            Util.showToastOnUiThread(getString(R.string.protect_password_invalid));
        }
        return userIdOk && passwordOk;
    }
}
