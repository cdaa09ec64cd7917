/*
 * Shows whether protection mode is on and leads to the password setting or reset screens. The
 * state comes from CommonSetting for visitors and from TeenagerManager for logged-in users.
 * refreshUi swaps the title, description, action text and which layouts are visible between the
 * two states. The screen redraws on create, on every resume (so changes made on the password
 * screens appear on return) and when HttpMessageDump delivers either of two AppMsgParser modes.
 * The callback is registered in onCreate and unregistered in onDestroy.
 */
package com.galmeto.kkcommon.protect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Router path used to open this screen without a direct class reference.
 */
@Route(path = "/teenagerSetting", desc = "青少年模式开关页面")
public class ProtectBabyModeActivity extends BaseActivity implements IHttpCallback {

    private ImageView backButton;
    private TextView titleText;
    private String callbackKey;
    // 密码
    private LinearLayout passwordItemLayout;
    private TextView descriptionText;
    // 开关
    private LinearLayout switchLayout;
    // 设置
    private LinearLayout settingLayout;

    private LinearLayout contentLayout;

    private TextView actionButton;
    private TextView resetPasswordButton;

    /**
     * Visitors use the locally stored switch; logged-in users use the state last applied from the
     * server.
     */
    private boolean isProtectModeOpen() {
        if (CommonSetting.getInstance().isVisitor()) {
            return CommonSetting.getInstance().isOpenProtectBabyMode();
        } else {
            return TeenagerManager.isTeenagerMode();
        }

    }

    private void onResetPasswordClick(View view) {
        Intent intent = new Intent(ProtectBabyModeActivity.this, ProtectBabyPasswordResetActivity.class);
        // The reset button always opens the reset screen with is_set_psd set to true.
        intent.putExtra("is_set_psd", true);
        startActivity(intent);
    }

    private boolean hasProtectPassword() {
        if (CommonSetting.getInstance().isVisitor()) {
            // A visitor password counts only when it is exactly 4 characters long.
            return !TextUtils.isEmpty(CommonSetting.getInstance().getProtectPassword()) && CommonSetting.getInstance().getProtectPassword().length() == 4;
        } else {
            return TeenagerManager.isPasswordSet();
        }
    }

    private void refreshUi() {
        if (isProtectModeOpen()) {
            titleText.setText(R.string.protect_mode_opened_title);

            actionButton.setText(R.string.protect_mode_close);
            actionButton.setTextColor(ContextCompat.getColor(this, R.color.protect_action_text_color));

            descriptionText.setText(getString(R.string.protect_mode_opened_desc));

            // When the mode is on, the switch and setting sections are hidden and the
            // reset-password button is shown.
            switchLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);

            resetPasswordButton.setVisibility(View.VISIBLE);
            resetPasswordButton.setText(R.string.protect_reset_password);

            backButton.setVisibility(View.VISIBLE);

        } else {
            titleText.setText(R.string.protect_mode_closed_title);

            actionButton.setText(R.string.protect_mode_open);
            actionButton.setTextColor(ContextCompat.getColor(this, R.color.protect_action_text_color));

            descriptionText.setText(getString(R.string.protect_mode_closed_desc));

            // When the mode is off, the reverse applies: reset is hidden and both sections are
            // shown.
            resetPasswordButton.setVisibility(View.GONE);

            switchLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);

            backButton.setVisibility(View.VISIBLE);
        }


    }

    private void initViews() {
        backButton = findViewById(R.id.protect_back);
        backButton.setOnClickListener(this::onBackClick);

        titleText = findViewById(R.id.protect_title);

        passwordItemLayout = findViewById(R.id.protect_password_item);

        descriptionText = findViewById(R.id.protect_description);

        switchLayout = findViewById(R.id.protect_switch_layout);

        settingLayout = findViewById(R.id.protect_setting_layout);

        contentLayout = findViewById(R.id.protect_content_layout);

        actionButton = findViewById(R.id.protect_action);
        resetPasswordButton = findViewById(R.id.protect_reset_password);

        actionButton.setOnClickListener(this::onPasswordSettingClick);
        resetPasswordButton.setOnClickListener(this::onResetPasswordClick);
    }

    private void refreshUiOnLockChange() {
        refreshUi();
    }

    private void refreshUiOnResponse() {
        refreshUi();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPasswordSettingClick(View view) {
        Intent intent = new Intent(ProtectBabyModeActivity.this, ProtectBabyPasswordSettingActivity.class);
        // is_set_psd is added only when the mode is off and no valid password exists; otherwise
        // the setting screen opens without it.
        if (!isProtectModeOpen() && !hasProtectPassword()) {
            intent.putExtra("is_set_psd", true);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_baby_mode);
        // Registered before the views exist; onResult reaches the views only through
        // runOnUiThread.
        callbackKey = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        refreshUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callbackKey != null) {
            HttpMessageDump.getInstance().unregister(callbackKey);
            callbackKey = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return from the password screens, where the mode or password may have
        // changed.
        refreshUi();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Modes -65264 and -65248 both redraw the screen on the UI thread; other results are
        // ignored.
        if (parser instanceof AppMsgParser) {
            AppMsgParser msgParser = (AppMsgParser) parser;
            int mode = msgParser.getMode();
            switch (mode){
                case -65264:
                    runOnUiThread(this::refreshUiOnResponse);
                    break;
                case -65248:
                    runOnUiThread(this::refreshUiOnLockChange);
                    break;
            }

        }
    }
}
