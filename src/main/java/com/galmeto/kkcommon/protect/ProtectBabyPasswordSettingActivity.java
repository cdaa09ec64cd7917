/*
 * One screen for three jobs: choosing a new protection password, opening protection mode, or
 * closing it. Which one applies depends on the is_set_psd extra and on whether protection is
 * already on. refreshUi sets the titles and the forget-password button from those two facts, and
 * onConfirmClick takes the matching branch. For a new password, it hands the entry to
 * ProtectBabyPasswordSureActivity for confirmation. Otherwise it checks the entry locally for
 * visitors, or sends OpenUserTeenagerModeReq or CloseUserTeenagerModeReq for other users.
 * isBabyModeOn reads CommonSetting for visitors and TeenagerManager for everyone else.
 */
package com.galmeto.kkcommon.protect;

import android.app.Activity;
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
import com.galmeto.kkcommon.sns.httpnew.reqtask.CloseUserTeenagerModeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OpenUserTeenagerModeReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PayPsdInputView;

/**
 * ProtectBabyPasswordSettingActivity 防护模式的密码设置界面
 */
public class ProtectBabyPasswordSettingActivity extends BaseActivity {
    // 提示标题文字
    private TextView titleText;
    // 提示标题的详细描述
    private TextView subtitleText;
    // 密码输入
    private PayPsdInputView passwordInput;
    // 确定按钮
    private TextView confirmButton;
    // 忘记密码按钮
    private TextView forgetPasswordButton;

    /**
     * Comes from the "is_set_psd" extra and defaults to false. When true, the screen asks for a
     * new password instead of an existing one.
     */
    public boolean isSetPassword = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_protect_baby_password_setting);
        Intent getIntent = getIntent();
        if (getIntent != null){
            isSetPassword = getIntent.getBooleanExtra("is_set_psd",false);
        }
        initViews();
        refreshUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the input and hides the soft keyboard as the screen is destroyed.
        if (passwordInput != null) {
            passwordInput.clear();
        }
        Util.hideSoftKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in gotoForgetPassword. Only RESULT_OK from that
        // screen closes this one as well. Any other result leaves it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 处理从 ProtectForgetLoginActivity 返回的逻辑
            finish();
        }
    }

    private void initViews() {
        // 顶部返回箭头
        ImageView backImage = findViewById(R.id.back_image);
        backImage.setOnClickListener(this::onBackClick);

        // 密码输入
        passwordInput = (PayPsdInputView) findViewById(R.id.input_psd);
        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClick);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                // Exactly four characters selects the enabled background. The text colour is the
                // same either way.
                if (TextUtils.isEmpty(input) || input.length() != 4) {
                    confirmButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordSettingActivity.this, R.color.protect_button_text));
                    confirmButton.setBackgroundResource(R.drawable.protect_button_disabled_bg);
                } else {
                    confirmButton.setTextColor(ContextCompat.getColor(ProtectBabyPasswordSettingActivity.this, R.color.protect_button_text));
                    confirmButton.setBackgroundResource(R.drawable.protect_button_enabled_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // 忘记密码按钮
        forgetPasswordButton = findViewById(R.id.forget_password_button);
        forgetPasswordButton.setOnClickListener(this::gotoForgetPassword);

    }

    private void refreshUi() {
        // Case by case: protection off with isSetPassword shows the set-password texts and hides
        // forget-password. Off or on without it shows the input-password texts, and
        // forget-password is visible only to non-visitors. On with isSetPassword matches no
        // branch, so the titles and button keep their layout values.
        if (isBabyModeOn()) {
            // 防护模式已开启
            if (!isSetPassword) {
                titleText.setText(R.string.protect_input_password_title);
                subtitleText.setText(R.string.protect_input_password_hint);
                if (CommonSetting.getInstance().isVisitor()) {
                    forgetPasswordButton.setVisibility(View.GONE);
                } else {
                    forgetPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 防护模式未开启
            if (isSetPassword) {
                // 设置密码时隐藏"忘记密码"按钮
                titleText.setText(R.string.protect_set_password_title);
                subtitleText.setText(R.string.protect_set_password_hint);
                forgetPasswordButton.setVisibility(View.GONE);
            } else {
                titleText.setText(R.string.protect_input_password_title);
                subtitleText.setText(R.string.protect_input_password_hint);
                if (CommonSetting.getInstance().isVisitor()) {
                    forgetPasswordButton.setVisibility(View.GONE);
                } else {
                    forgetPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void gotoForgetPassword(View view) {
        // Started for a result so that onActivityResult can close this screen when the
        // forget-password flow reports RESULT_OK.
        startActivityForResult(new Intent(this, ProtectForgetLoginActivity.class), 1);
    }

    private void onConfirmClick(View view) {
        String password = passwordInput.getText().toString();
        // Entries that are not exactly four characters are ignored on click.
        if (!TextUtils.isEmpty(password) && password.length() == 4) {
            if (!isBabyModeOn()) {//未开启
                if (isSetPassword) {
                    // The chosen password goes on as the "psd" extra, with is_change_psd false so
                    // the next screen opens protection after confirmation. This screen finishes,
                    // so going back from the confirmation screen does not return here.
                    Intent intent = new Intent(this, ProtectBabyPasswordSureActivity.class);
                    intent.putExtra("psd", password);
                    intent.putExtra("is_change_psd", false);
                    startActivity(intent);
                    finish();
                } else {
                    if (CommonSetting.getInstance().isVisitor()) {
                        // Visitors open protection only when the entry matches the stored
                        // password. This sets both the CommonSetting flag and TeenagerManager.
                        if (password.equals(CommonSetting.getInstance().getProtectPassword())) {
                            CommonSetting.getInstance().setOpenProtectBabyMode(true);
                            TeenagerManager.enableTeenagerMode();
                            Util.showToastById(R.string.protect_mode_opened);
                            finish();
                        } else {
                            Util.showToastById(R.string.protect_password_error);
                        }
                    } else {
                        // Non-visitors have the server check the password. The screen stays open
                        // until onOpenResult runs.
                        HttpTaskManager.getInstance().submit(new OpenUserTeenagerModeReq(this, this::onOpenResult, password));
                    }
                }
            } else {
                // When protection is on and isSetPassword is true, the click does nothing.
                if (!isSetPassword) {
                    if (CommonSetting.getInstance().isVisitor()) {
                        if (password.equals(CommonSetting.getInstance().getProtectPassword())) {
                            CommonSetting.getInstance().setOpenProtectBabyMode(false);
                            // Closing as a visitor also resets the stored protect time to 0, along
                            // with clearing the open flag.
                            CommonSetting.getInstance().setProtectTime(0);
                            TeenagerManager.disableTeenagerMode();
                            Util.showToastById(R.string.protect_mode_closed);
                            finish();
                        } else {
                            Util.showToastById(R.string.protect_password_error);
                        }
                    } else {
                        // The server checks the password and closes the mode, and onCloseResult
                        // handles the reply.
                        HttpTaskManager.getInstance().submit(new CloseUserTeenagerModeReq(this, this::onCloseResult, password));

                    }
                }
            }
        }
    }

    /**
     * Updates only TeenagerManager, not CommonSetting's visitor flag. On failure, the screen stays
     * open with an error toast.
     */
    private void onCloseResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            TeenagerManager.disableTeenagerMode();
            Util.showToastById(R.string.protect_mode_closed);
            finish();
        } else {
            Util.showToastById(R.string.protect_password_error);
        }
    }

    /**
     * On success, it also asks ProtectBabyManager to refresh the teenager-mode info with false
     * before closing.
     */
    private void onOpenResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            TeenagerManager.enableTeenagerMode();
            ProtectBabyManager.getInstance().requestTeenagerModeInfo(false);
            Util.showToastById(R.string.protect_mode_opened);
            finish();
        } else {
            Util.showToastById(R.string.protect_password_error);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 是否开启了防护模式
     *
     * @return boolean
     */
    private boolean isBabyModeOn() {
        // Visitors' state lives in CommonSetting and logged-in users' state in TeenagerManager, so
        // every check here goes through this one method.
        return CommonSetting.getInstance().isVisitor() ? CommonSetting.getInstance().isOpenProtectBabyMode() : TeenagerManager.isTeenagerMode();
    }
}
