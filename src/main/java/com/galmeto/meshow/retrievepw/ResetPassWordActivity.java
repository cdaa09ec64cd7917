/*
 * Screen for entering a new password twice and submitting it to the server. Each field has a text
 * watcher that shows or hides its clear button, enables the submit button once both fields have at
 * least six characters, and passes the `PasswordUtil` strength byte to `updateNewStrength` or
 * `updateAgainStrength`. `submitNewPassword` checks the password and that both fields match, shows
 * a progress dialog and submits a `SetPasswordReq`. The response is handled in `onResult`; this
 * activity registers itself with `HttpMessageDump` in `onCreate` and unregisters in `onDestroy`.
 * When the reset succeeds, or when the user backs out of a flow begun from `UserLogin`,
 * `navigateAfterReset` runs before the screen finishes.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.SetPasswordReq;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.util.PasswordUtil;

/**
 * 重置密码页面
 */
public class ResetPassWordActivity extends BaseActivity implements IHttpCallback<Parser> {

    /**
     * Both clear buttons stay hidden while their field is empty; the text watchers and focus
     * listeners switch them between VISIBLE and GONE.
     */
    private ImageButton newClearButton, againClearButton;
    private TextView commitButton, newStrengthText, checkStrengthText;
    private EditText newPasswordEt, againPasswordEt;
    private ImageView newStrengthImage, checkStrengthImage;
    private CustomProgressDialog progressDialog;
    //小眼睛管理
    private ImageView newEyeImage, againEyeImage;

    //密码隐藏显示管理
    private boolean newPwdHidden = true;
    /**
     * Both flags start true, meaning masked input, and they alone record the current mode: the eye
     * toggles read the flag, not the field's input type, to decide which way to switch.
     */
    private boolean againPwdHidden = true;
    /**
     * Handle returned by `HttpMessageDump.addCallback` in `onCreate`; `onDestroy` needs it to
     * unregister this activity, then clears it.
     */
    private String httpTag;

    //初始化控件
    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_main_set_pwd_dialog_title);
        //返回键
        findViewById(R.id.left_bt).setOnClickListener(v -> {
            // `TextUtils.equals` treats a missing extra as unequal, so without a matching
            // "from_verify" value the back button only finishes the screen.
            String from = getIntent().getStringExtra("from_verify");

            if (TextUtils.equals(from, UserLogin.class.getSimpleName())) {
                // Logs a non-visitor out before `navigateAfterReset` may start `MainActivity`, so
                // the main screen is not opened with that session still active.
                clearUserCache();
                navigateAfterReset();
            }
            finish();
            // Records the same page event codes as `onBackPressed`, so leaving by the title-bar
            // button and by the system back path are logged alike.
            MeshowUtilActionEvent.insertNormalPage(this, "161", "98");
        });

        //提交
        commitButton = (TextView) findViewById(R.id.commit_button);
        commitButton.setClickable(true);
        // Submit starts disabled; only the two text watchers enable it, and only when both fields
        // hold more than five characters.
        commitButton.setEnabled(false);
        commitButton.setText(R.string.more_setting_feedback_commit);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setOnClickListener(v -> submitNewPassword());
        //密码输入框
        newPasswordEt = (EditText) findViewById(R.id.kk_set_pwd_new_et);
        againPasswordEt = (EditText) findViewById(R.id.kk_set_pwd_again_et);
        newClearButton = findViewById(R.id.kk_set_pwd_new_delete);
        againClearButton = (ImageButton) findViewById(R.id.kk_set_pwd_again_delete);
        newStrengthImage = findViewById(R.id.kk_set_pwd_new_strength_image);
        newStrengthText = (TextView) findViewById(R.id.kk_set_pwd_new_strength_text);
        checkStrengthImage = (ImageView) findViewById(R.id.kk_set_pwd_check_strength_image);
        checkStrengthText = (TextView) findViewById(R.id.kk_set_pwd_check_strength_text);
        // Clearing goes through `setText("")`, which fires the field's watcher; that hides the
        // clear button and the strength indicator and disables submit again.
        newClearButton.setOnClickListener(v -> clearNewPassword(v));
        againClearButton.setOnClickListener(v -> clearAgainPassword(v));
        // Sets the new-password field to masked input so it matches the initial `newPwdHidden`
        // value of true.
        newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newEyeImage = findViewById(R.id.kk_set_pwd_new_eye);
        againEyeImage = findViewById(R.id.kk_set_pwd_again_eye);
    }

    private void clearAgainPassword(View v) {
        againPasswordEt.setText("");
    }

    private void clearNewPassword(View v) {
        newPasswordEt.setText("");
    }

    /**
     * 非游客时退出当前登录
     */
    private void clearUserCache() {
        // Visitors are not logged out; only a signed-in non-visitor account is cleared.
        if (!MeshowSetting.getInstance().isVisitor()) {
            Util.logoutUser();
        }
    }

    /**
     * 取消请求；从启动页进入时跳转主页
     */
    private void navigateAfterReset() {
        // Cancels pending requests first, so nothing queued earlier can report back while the
        // screen is leaving.
        cancelRequests();

        String from = getIntent().getStringExtra(UserLogin.LOGIN_FROM);
        // Only opens `MainActivity` when the screen was reached from `Loading`; otherwise it
        // starts nothing, and the caller's `finish()` returns to the previous screen.
        if (TextUtils.equals(from, Loading.class.getSimpleName())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void cancelRequests() {
        HttpMessageDump.getInstance().sendNow(-65528);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_set_pwd);
        // Registration must come before any request is sent; the tag it returns is kept so that
        // `onDestroy` can remove this callback.
        httpTag = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        // Must run after `initViews`, because the listeners use the fields it assigns, such as
        // `newPasswordEt` and `againEyeImage`; in the other order they would be null.
        bindListeners();
    }

    /**
     * 绑定所有的点击事件和触摸事件
     */
    private void bindListeners() {
        //焦点事件
        newPasswordEt.setOnFocusChangeListener((v, hasFocus) ->  onNewPasswordFocusChange(v,hasFocus));
        //输入监听
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordEt.getText().length() > 0) {
                    newClearButton.setVisibility(View.VISIBLE);
                } else {
                    newClearButton.setVisibility(View.GONE);
                }
                //提交按钮的显示
                if (newPasswordEt.getText().length() > 5 && againPasswordEt.getText().length() > 5) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
                String strInputPwd = s.toString();

                // -1 marks an empty field and hides the indicator; otherwise `PasswordUtil`
                // supplies the byte. A value with no matching case in `updateNewStrength` leaves
                // the indicator as it was.
                byte nowSaft = -1;
                if (!TextUtils.isEmpty(strInputPwd)) {
                    nowSaft = PasswordUtil.getPasswordStrength(strInputPwd);
                    updateNewStrength(nowSaft);
                } else {
                    updateNewStrength((byte) -1);
                }
            }
        });

        //焦点事件
        againPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the eye icon always appears, while the clear button and strength
                // indicator appear only if the field already has text.
                if (hasFocus) {
                    againEyeImage.setVisibility(View.VISIBLE);
                    if (againPasswordEt.getText().length() > 0) {
                        againClearButton.setVisibility(View.VISIBLE);
                        checkStrengthImage.setVisibility(View.VISIBLE);
                        checkStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        againClearButton.setVisibility(View.GONE);
                    }
                } else {
                    //未聚焦点，隐藏清除按钮，小眼睛和密度强度条
                    againClearButton.setVisibility(View.GONE);
                    againEyeImage.setVisibility(View.GONE);
                    checkStrengthImage.setVisibility(View.GONE);
                    checkStrengthText.setVisibility(View.GONE);
                }
            }
        });
        //输入监听
        againPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (againPasswordEt.getText().length() > 0) {
                    againClearButton.setVisibility(View.VISIBLE);
                } else {
                    againClearButton.setVisibility(View.GONE);
                }
                //提交按钮的显示
                if (newPasswordEt.getText().length() > 5 && againPasswordEt.getText().length() > 5) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
                String strInputPwd = s.toString();
                byte nowSaft = -1;
                if (!TextUtils.isEmpty(strInputPwd)) {
                    // The confirm field's strength is computed from its own text, not from the new
                    // password, so the two indicators can differ while the entries differ.
                    nowSaft = PasswordUtil.getPasswordStrength(strInputPwd);
                    updateAgainStrength(nowSaft);
                } else {
                    updateAgainStrength((byte) -1);
                }
            }
        });
        //点击小眼睛
        newEyeImage.setOnClickListener(v -> {
            toggleNewPasswordVisibility(v);
        });
        //点击小眼睛
        againEyeImage.setOnClickListener(v -> {
            toggleAgainPasswordVisibility(v);
        });
    }

    //小眼睛点击实现
    private void toggleAgainPasswordVisibility(View v) {
        // Flips the flag, swaps the eye drawable and switches between masked and visible password
        // input types in one step, so the three stay in step.
        if (againPwdHidden) {
            againPwdHidden = false;
            againEyeImage.setBackgroundResource(R.drawable.kk_pwd_show);
            againPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            againPwdHidden = true;
            againEyeImage.setBackgroundResource(R.drawable.kk_pwd_hide);
            againPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        //光标移到末尾
        if (againPasswordEt.getText() != null) {
            againPasswordEt.setSelection(againPasswordEt.getText().length());
        }
    }

    //小眼睛点击实现
    private void toggleNewPasswordVisibility(View v) {
        if (newPwdHidden) {
            newPwdHidden = false;
            newEyeImage.setBackgroundResource(R.drawable.kk_pwd_show);
            newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            newPwdHidden = true;
            newEyeImage.setBackgroundResource(R.drawable.kk_pwd_hide);
            newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        //光标移到末尾
        if (newPasswordEt.getText() != null) {
            newPasswordEt.setSelection(newPasswordEt.getText().length());
        }
    }

    //新密码输入框的焦点事件
    private void onNewPasswordFocusChange(View v, boolean hasFocus) {
        //聚焦点，显示清除按钮，小眼睛和密度强度条
        if (hasFocus) {
            newEyeImage.setVisibility(View.VISIBLE);
            // Same rule as the confirm field: the clear button and strength indicator show on
            // focus only when there is text.
            if (newPasswordEt.getText().length() > 0) {
                newClearButton.setVisibility(View.VISIBLE);
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
            } else {
                newClearButton.setVisibility(View.GONE);
            }
        } else {
            //未聚焦点，隐藏清除按钮，小眼睛和密度强度条
            newClearButton.setVisibility(View.GONE);
            newEyeImage.setVisibility(View.GONE);
            newStrengthImage.setVisibility(View.GONE);
            newStrengthText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "161", "98");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops `HttpMessageDump` from delivering results to this destroyed activity.
        HttpMessageDump.getInstance().unregister(httpTag);
        httpTag = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key like the title-bar back button, including logout and navigation for
        // the `UserLogin` flow, but records no page event here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String from = getIntent().getStringExtra("from_verify");

            if (TextUtils.equals(from, UserLogin.class.getSimpleName())) {
                clearUserCache();
                navigateAfterReset();
            }
            finish();
        }
        return false;
    }


    protected void submitNewPassword() {
        // Hides the keyboard before any check, so error messages and the progress dialog are not
        // covered by it.
        Util.hideKeyboard(this, newPasswordEt);

        // Stops without sending anything when `Util.validatePassword` rejects the new password.
        if (!Util.validatePassword(newPasswordEt.getText().toString(), this)) {
            return;
        }

        // Entries that differ only produce a toast; no request is sent and no progress dialog is
        // shown.
        if (!newPasswordEt.getText().toString().equals(againPasswordEt.getText().toString())) {
            Util.showLegacyToastRes(this, R.string.input_set_pwd_check);
            return;
        }
        // The progress dialog opened here is dismissed at the start of `onResult`.
        showLoading(getString(R.string.verify_code_submit));
        SetPasswordReq setPasswordReq = new SetPasswordReq(this, newPasswordEt.getText().toString());
        HttpTaskManager.getInstance().submit(setPasswordReq);
    }

    /**
     * 显示进度
     *
     * @param msg
     */
    public void showLoading(String msg) {
        // `createProgressDialog` builds the dialog only once, so later calls show the same dialog
        // instance.
        createProgressDialog(msg);
        progressDialog.show();
    }

    /**
     * Create progress Dialog.
     *
     * @param msg
     */
    public void createProgressDialog(String msg) {
        // The message is set only when the dialog is first created; later calls keep the first
        // message.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissProgress() {
        // Safe to call when no dialog exists or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //显示新密码强度
    public void updateNewStrength(byte nSt) {
        // Cases 0, 1 and 2 each show the indicator with their own drawable, label and color; -1
        // hides it; any other byte matches no case and changes nothing.
        switch (nSt) {
            case 0:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_weak);
                newStrengthText.setText(R.string.kk_weak);
                //设置弱颜色#fe3824
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;

            case 1:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_fair);
                newStrengthText.setText(R.string.kk_fair);
                //设置中颜色
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
            case 2:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(newStrengthImage, R.drawable.kk_pwd_strength_strength);
                newStrengthText.setText(R.string.kk_strength);
                //设置强颜色
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;

            case -1:
                newStrengthImage.setVisibility(View.GONE);
                newStrengthText.setVisibility(View.GONE);
                break;

        }
    }

    //显示确认密码强度
    public void updateAgainStrength(byte nSt) {
        // Same mapping as `updateNewStrength`, applied to the confirm field's indicator views.
        switch (nSt) {
            case 0:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_weak);
                checkStrengthText.setText(R.string.kk_weak);
                //设置弱颜色#fe3824
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;

            case 1:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_fair);
                checkStrengthText.setText(R.string.kk_fair);
                //设置中颜色
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
            case 2:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideUtil.loadImageRes(checkStrengthImage, R.drawable.kk_pwd_strength_strength);
                checkStrengthText.setText(R.string.kk_strength);
                //设置强颜色
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
            case -1:
                checkStrengthImage.setVisibility(View.GONE);
                checkStrengthText.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onResult(Parser rcParser) throws Exception {
        // Dismisses the dialog for every response, including modes this method then ignores.
        dismissProgress();
        // Only responses whose mode matches this constant are handled; all others are ignored
        // after the dialog closes.
        if (rcParser.getMode() == 40000012) {
            if (rcParser.isSuccess()) {
                Util.showLegacyToastRes(this, R.string.reset_password_suc);
                // On success it navigates before finishing, so a launch from `Loading` still opens
                // `MainActivity`.
                navigateAfterReset();
                finish();
            } else {
                Util.showLegacyToastRes(this, R.string.kk_set_password_failed);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this page event each time the screen resumes, not only on first creation.
        MeshowUtilActionEvent.insertNormalPage(this, "161", "99");
    }
}
