/*
 * Shows a lock screen that the back key cannot dismiss. It closes when a visitor enters the stored
 * four-character password, when an AppMsgParser message with mode -20 arrives, or when the service
 * button finishes all of the application's activities. onCreate reads the night flag, registers
 * this screen with HttpMessageDump and builds the views. onDestroy removes that registration and
 * clears ProtectBabyManager's nightLockShowing flag. Other buttons open the forget-password screen
 * or a newly created ProtectBabyModeActivity.
 */
package com.galmeto.kkcommon.protect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PayPsdInputView;

import java.util.LinkedList;

/**
 * ProtectBabyNightLockActivity 夜间锁界面
 */
public class ProtectBabyNightLockActivity extends BaseActivity implements IHttpCallback {
    public static String keyIsNight = "key_is_night";
    // 上方提示文字
    private TextView tipText;
    // 密码输入框
    private PayPsdInputView passwordInput;
    // 确认按钮
    private TextView confirmButton;
    // 忘记密码按钮
    private TextView forgetPasswordButton;
    // 防护模式按钮
    private TextView babyModeButton;
    // 点击后关闭所有界面
    private TextView serviceButton;
    // Http消息监听器注册Token
    private String dumpToken;
    //防护模式控制启动的夜间防护
    private boolean nightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity__protect_baby_night_lock);
        nightMode = getIntent().getBooleanExtra(keyIsNight, true);
        // The returned token is the only handle for unregistering in onDestroy. While it is
        // registered, onResult sees every parser that HttpMessageDump passes to its callbacks.
        dumpToken = HttpMessageDump.getInstance().addCallback(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, whatever the reason the screen closed, so the manager no
        // longer treats the lock as shown.
        ProtectBabyManager.getInstance().nightLockShowing = false;
        if (dumpToken != null) {
            HttpMessageDump.getInstance().unregister(dumpToken);
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Any other parser type or mode value is ignored, and the lock stays up.
        if (parser instanceof AppMsgParser && parser.getMode() == -20){
            finish();
        }
    }

    /**
     * Left empty so that the default back behaviour, which would finish the activity, does not
     * run.
     */
    @Override
    public void onBackPressed() {
        // 不允许使用返回键关闭界面
    }

    private void initViews() {
        // 密码输入框
        passwordInput = (PayPsdInputView) findViewById(R.id.input_psd);
        passwordInput.setVisibility(View.GONE);
        // 确认按钮
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this::verifyPassword);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                // Only the background changes. For example, "123" keeps the disabled look and
                // "1234" switches to the enabled one. verifyPassword checks the length again on
                // click, so the look does not gate anything.
                if (TextUtils.isEmpty(input) || input.length() != 4) {
                    confirmButton.setBackgroundResource(R.drawable.night_lock_confirm_disabled_bg);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.night_lock_confirm_enabled_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // 忘记密码按钮
        forgetPasswordButton = findViewById(R.id.forget_password_button);
        forgetPasswordButton.setOnClickListener(this::gotoForgetLogin);
        forgetPasswordButton.setVisibility(View.GONE);
        // 防护模式按钮
        babyModeButton = findViewById(R.id.baby_model_button);
        serviceButton = findViewById(R.id.service_button);

        babyModeButton.setOnClickListener(this::gotoBabyMode);
        serviceButton.setOnClickListener(v -> KKCommonApplication.getInstance().finishAllActivities());

        // 上方提示文字
        tipText = findViewById(R.id.night_lock_tip);
        if (nightMode) {
            tipText.setText(R.string.protect_night_lock_tip);
        } else {
            tipText.setText(R.string.protect_lock_tip);
        }
    }

    /**
     * 跳转忘记密码
     */
    private void gotoForgetLogin(View view) {
        startActivity(new Intent(this, ProtectForgetLoginActivity.class));
    }

    /**
     * 跳转防护模式界面
     */
    private void gotoBabyMode(View view) {
        //来着这个页面的防护页面全部关闭，然后重新创建
        LinkedList<Activity> activities = KKCommonApplication.getInstance().getActivities();
        // Every ProtectBabyModeActivity still in the application's list is finished before a new
        // one is started, so only the new instance remains.
        if (activities != null && activities.size() > 0){
            for (Activity activity : activities){
                if (activity instanceof ProtectBabyModeActivity){
                    activity.finish();
                }
            }
        }
        startActivity(new Intent(this, ProtectBabyModeActivity.class));
    }

    private void verifyPassword(View view) {
        String inputPassword = passwordInput.getText().toString();
        // The click has an effect only for visitors who entered exactly four characters.
        // Non-visitors and shorter or longer entries get no response, not even a toast.
        if (!TextUtils.isEmpty(inputPassword) && inputPassword.length() == 4 && CommonSetting.getInstance().isVisitor()) {
            if (inputPassword.equals(CommonSetting.getInstance().getProtectPassword())) {
                // The unlock time is recorded before the input is cleared and the screen finished.
                // A wrong password only shows a toast and leaves the entry in place.
                CommonSetting.getInstance().setShowProtectNightDialogTime(System.currentTimeMillis());
                passwordInput.clear();
                Util.hideKeyboard(this, passwordInput);
                finish();
            } else {
                Util.showToastById(R.string.protect_password_error);
            }
        }
    }
}
