/*
 * Changes the four-character protection password once the user enters the old one and a new one.
 * Two text watchers keep the submit button's background in step with whether both fields hold
 * exactly four characters, and resetPassword checks that again on click. Visitors are checked
 * against the password kept in CommonSetting and updated locally. Other users send both values in
 * a ChangeTeenagerPasswordReq, whose result arrives in onResetResult.
 */
package com.galmeto.kkcommon.protect;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ChangeTeenagerPasswordReq;
import com.galmeto.kkcommon.util.Util;

/**
 * ProtectBabyPasswordResetActivity 防护模式重置密码界面
 */
public class ProtectBabyPasswordResetActivity extends BaseActivity {
    // 原密码输入
    private EditText oldPasswordInput;
    // 新密码输入
    private EditText newPasswordInput;
    // 确定按钮
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_protect_baby_reset_password);
        initViews();

    }

    private void initViews() {
        // 顶部取消按钮
        ImageView cancelImage = findViewById(R.id.back_image);
        cancelImage.setOnClickListener(this::onCancelClick);
        // 原密码输入
        oldPasswordInput = (EditText) findViewById(R.id.input_psd);
        // 确定按钮
        submitButton = findViewById(R.id.confirm_button);
        submitButton.setOnClickListener(this::resetPassword);

        // This watcher reads newPasswordInput, which is looked up further down in this method. It
        // only runs on later edits, and by then initViews has assigned the field.
        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                String newPsd = newPasswordInput.getText().toString();
                // The button shows as enabled only when both fields are exactly four characters
                // long. For example, old "1234" with new "12" stays disabled.
                if (TextUtils.isEmpty(input) || input.length() != 4 || TextUtils.isEmpty(newPsd) || newPsd.length() != 4) {
                    // The text colour is the same in both branches, so the background is the only
                    // visible difference.
                    submitButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordResetActivity.this, R.color.protect_button_text));
                    submitButton.setBackgroundResource(R.drawable.protect_button_disabled_bg);
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordResetActivity.this, R.color.protect_button_text));
                    submitButton.setBackgroundResource(R.drawable.protect_button_enabled_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // 新密码输入
        newPasswordInput = (EditText) findViewById(R.id.input_new_psd);
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                String newPsd = oldPasswordInput.getText().toString();
                // Mirror of the watcher above. Here charSequence is the new-password field, and
                // the local newPsd holds the old-password field's text.
                if (TextUtils.isEmpty(input) || input.length() != 4 || TextUtils.isEmpty(newPsd) || newPsd.length() != 4) {
                    submitButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordResetActivity.this, R.color.protect_button_text));
                    submitButton.setBackgroundResource(R.drawable.protect_button_disabled_bg);
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordResetActivity.this, R.color.protect_button_text));
                    submitButton.setBackgroundResource(R.drawable.protect_button_enabled_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void resetPassword(View view) {
        String oldPsd = oldPasswordInput.getText().toString();
        String newPsd = newPasswordInput.getText().toString();
        // If either field is not exactly four characters, the click does nothing and shows no
        // message.
        if (!TextUtils.isEmpty(oldPsd) && oldPsd.length() == 4 && !TextUtils.isEmpty(newPsd) && newPsd.length() == 4) {
            if (CommonSetting.getInstance().isVisitor()) {
                // For visitors, the old password must equal the one stored in CommonSetting. Only
                // then is the new one saved and the screen closed.
                if (oldPsd.equals(CommonSetting.getInstance().getProtectPassword())) {
                    Util.showToastById(R.string.protect_password_changed);
                    CommonSetting.getInstance().setProtectPassword(newPsd);
                    finish();
                } else {
                    Util.showToastById(R.string.protect_password_error);
                }
            } else {
                // Non-visitors leave the old-password check to the server. The screen stays open
                // until onResetResult runs.
                HttpTaskManager.getInstance().submit(new ChangeTeenagerPasswordReq(this, this::onResetResult, oldPsd, newPsd));
            }
        }
    }

    /**
     * On success, teenager mode is switched on and the password is marked as set before the screen
     * closes. On failure, only the error toast shows and both fields keep their contents.
     */
    private void onResetResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.protect_password_changed);
            TeenagerManager.enableTeenagerMode();
            TeenagerManager.setPasswordSet(true);
            finish();
        } else {
            Util.showToastById(R.string.protect_password_error);
        }
    }
}
