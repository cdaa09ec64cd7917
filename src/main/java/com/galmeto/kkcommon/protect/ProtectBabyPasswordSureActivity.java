/*
 * Second step of choosing a protection password: the user re-enters the four characters passed in
 * as the psd extra, and only a match goes on. With is_change_psd set, a match just stores the new
 * password; without it, a match also turns protection on. Visitors are handled at once through
 * CommonSetting. Other users go through SetTeenagerPasswordReq and, when opening, a following
 * OpenUserTeenagerModeReq, with each result arriving in the callbacks below. finish is overridden,
 * and every exit in this class goes through it.
 */
package com.galmeto.kkcommon.protect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OpenUserTeenagerModeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SetTeenagerPasswordReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PayPsdInputView;

public class ProtectBabyPasswordSureActivity extends BaseActivity {

    private PayPsdInputView passwordInput;
    private String firstPassword = "";
    /**
     * From "is_change_psd", default false. It selects between only storing the password and also
     * opening protection.
     */
    private boolean isChangePassword = false;
    private TextView subtitleText;
    private TextView titleText;
    private TextView confirmButton;

    private void onBackClick(View view){
        finish();
    }

    private void initViews(){
        // 顶部返回箭头
        ImageView backImage = findViewById(R.id.back_image);
        backImage.setOnClickListener(this::onBackClick);
        passwordInput = findViewById(R.id.input_psd);
        // The field named subtitleText is bound to the title_text view and gets the confirm title.
        // titleText is bound to subtitle_text and gets the hint.
        subtitleText = (TextView) findViewById(R.id.title_text);
        titleText = findViewById(R.id.subtitle_text);
        subtitleText.setText(R.string.protect_confirm_password_title);
        titleText.setText(R.string.protect_confirm_password_hint);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClick);
        passwordInput .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                // Unlike the setting screen, the enabled state here also switches to the highlight
                // text colour and the confirm-specific background.
                if (TextUtils.isEmpty(input) || input.length() != 4) {
                    confirmButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordSureActivity.this, R.color.protect_button_text));
                    confirmButton.setBackgroundResource(R.drawable.protect_button_disabled_bg);
                } else {
                    confirmButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordSureActivity.this, R.color.protect_button_text_highlight));
                    confirmButton.setBackgroundResource(R.drawable.protect_confirm_enabled_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void onConfirmClick(View view){
        String currentPassword = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(currentPassword) && currentPassword.length() == 4) {
            // The re-entered value must equal the one passed in. On a mismatch, only a toast shows
            // and the input is kept.
            if (currentPassword.equals(firstPassword)) {
                if (isChangePassword) {
                    // Visitors store the new password locally and close. Non-visitors wait for
                    // onSetResult.
                    if (CommonSetting.getInstance().isVisitor()) {
                        Util.showToastById(R.string.protect_password_changed);
                        CommonSetting.getInstance().setProtectPassword(firstPassword);
                        finish();
                    } else {
                        HttpTaskManager.getInstance().submit(new SetTeenagerPasswordReq(this, this::onSetResult, firstPassword));
                    }
                } else {
                    if (CommonSetting.getInstance().isVisitor()) {
                        Util.showToastById(R.string.protect_mode_opened);
                        // For visitors, the open flag, the password and TeenagerManager are all
                        // updated before the screen closes.
                        CommonSetting.getInstance().setOpenProtectBabyMode(true);
                        CommonSetting.getInstance().setProtectPassword(firstPassword);
                        TeenagerManager.enableTeenagerMode();
                        finish();
                    } else {
                        // Non-visitors take two requests: first set the password, then
                        // onOpenResult sends the open request with the same value.
                        HttpTaskManager.getInstance().submit(new SetTeenagerPasswordReq(this, this::onOpenResult, firstPassword));
                    }
                }
            } else {
                Util.showToastById(R.string.protect_password_not_match);
            }
        }
    }

    /**
     * On failure nothing is shown and the screen stays open. On success, the password is marked as
     * set before the open request goes out.
     */
    private void onOpenResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            TeenagerManager.setPasswordSet(true);
            HttpTaskManager.getInstance().submit(new OpenUserTeenagerModeReq(this, this::onSetOpenResult, firstPassword));
        }
    }

    /**
     * Only this second success switches the mode on, refreshes teenager-mode info and closes the
     * screen. A failure here leaves the password set but the mode unchanged by this screen.
     */
    private void onSetOpenResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.protect_mode_opened);
            TeenagerManager.enableTeenagerMode();
            ProtectBabyManager.getInstance().requestTeenagerModeInfo(false);
            finish();
        }
    }

    /**
     * A successful change also switches teenager mode on and marks the password as set.
     */
    private void onSetResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.protect_password_changed);
            TeenagerManager.enableTeenagerMode();
            TeenagerManager.setPasswordSet(true);
            finish();
        }
    }

    @Override
    public void finish() {
        // The activity is finished first. The input is then emptied and the keyboard hidden on
        // every exit, since the back arrow and all success paths call this method.
        super.finish();
        if (passwordInput != null) {
            passwordInput.clear();
        }
        Util.hideSoftKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the setting screen's layout. initViews then overwrites its title texts with the
        // confirm strings.
        setContentView(R.layout._activity_protect_baby_password_setting);
        Intent getIntent = getIntent();
        if (getIntent != null) {
            firstPassword = getIntent.getStringExtra("psd");
            isChangePassword = getIntent.getBooleanExtra("is_change_psd", false);
        }
        initViews();
    }
}
