/*
 * This is the final step of password recovery. The user types the new password in oldPwdInput and
 * repeats it in newPwdInput, going by their hint strings. Each field has an eye toggle and a
 * strength indicator driven by PasswordUtil. The title-bar commit button is enabled once both
 * fields have at least 6 characters. On commit the two entries must match and pass
 * Util.validatePassword before RetrieveNewPwdReq is sent with the encoded password and the userId
 * taken from the intent. A successful reset, or quitting through the back dialog, ends the screen
 * with RESULT_OK.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.RetrieveNewPwdReq;
import com.galmeto.meshow.util.PasswordUtil;

/**
 * 重置密码
 */
public class FindPwdReSetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Despite the names, oldPwdInput is the first entry of the new password and newPwdInput is the
     * repeat.
     */
    private EditInputLayout oldPwdInput, newPwdInput;
    private ImageView oldEyeImage, newEyeImage;
    private TextView commitButton;
    private CustomProgressDialog progressDialog;
    //密码强度控件
    private ImageView oldStrengthImage, newStrengthImage;
    private TextView oldStrengthText, newStrengthText;

    /**
     * These flags track whether each field currently shows plain text; they are flipped by the eye
     * images in onClick.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    /**
     * Read from the "userId" extra with a default of 0; resetPassword sends nothing while it is 0.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_reset);
        userId = getIntent().getLongExtra("userId",0);
        initViews();
        bindInputListeners();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitleBar(getString(R.string.kk_main_set_pwd_dialog_title), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, null);

        // The color selector makes the enabled or disabled state of the text-only commit button
        // visible.
        ColorStateList colorStates = getResources().getColorStateList(R.color.kk_title_right_text_seletor);
        findViewById(R.id.kk_findpwd_code_reset_rootview).setOnClickListener(this);
        commitButton = findViewById(R.id.right_bt_text);
        commitButton.setTextColor(colorStates);
        commitButton.setOnClickListener(this);
        commitButton.setText(R.string.more_setting_feedback_commit);
        // The button stays disabled until updateCommitState sees at least 6 characters in both
        // fields.
        commitButton.setEnabled(false);

        //新密码框
        oldPwdInput = (EditInputLayout) findViewById(R.id.kk_findpwd_reset_old_edit);
        oldPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        oldEyeImage = findViewById(R.id.kk_findpwd_reset_old_eye_image);
        oldEyeImage.setOnClickListener(this);
        //强度
        oldStrengthImage = (ImageView) findViewById(R.id.kk_findpwd_reset_old_strength_image);
        oldStrengthText = findViewById(R.id.kk_findpwd_reset_old_strength_text);

        //再次输入密码
        newPwdInput = (EditInputLayout) findViewById(R.id.kk_findpwd_reset_new_edit);
        newPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newEyeImage = (ImageView) findViewById(R.id.kk_findpwd_reset_new_eye_image);
        newEyeImage.setOnClickListener(this);
        //强度
        newStrengthImage = (ImageView) findViewById(R.id.kk_findpwd_reset_new_strength_image);
        newStrengthText = (TextView) findViewById(R.id.kk_findpwd_reset_new_strength_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching between the plain-text and hidden-password input types moves the cursor,
            // so afterwards it is placed back at the end when the field has text.
            case R.id.kk_findpwd_reset_new_eye_image:
                if (!newPwdVisible) {
                    newPwdVisible = true;
                    newEyeImage.setImageResource(R.drawable.kk_pwd_show);
                    //设置EditText文本为可见的
                    newPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdVisible = false;
                    newEyeImage.setImageResource(R.drawable.kk_pwd_hide);
                    //设置EditText文本为隐藏的
                    newPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (!TextUtils.isEmpty(newPwdInput.getEditext().getText().toString())) {
                    newPwdInput.getEditext().setSelection(newPwdInput.getEditext().length());
                }
                break;
            case R.id.kk_findpwd_reset_old_eye_image:
                if (!oldPwdVisible) {
                    oldPwdVisible = true;
                    oldEyeImage.setImageResource(R.drawable.kk_pwd_show);
                    //设置EditText文本为可见的
                    oldPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdVisible = false;
                    oldEyeImage.setImageResource(R.drawable.kk_pwd_hide);
                    //设置EditText文本为隐藏的
                    oldPwdInput.getEditext().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (!TextUtils.isEmpty(oldPwdInput.getEditext().getText().toString())) {
                    oldPwdInput.getEditext().setSelection(oldPwdInput.getEditext().length());
                }
                break;
            case R.id.right_bt_text://提交新密码
                Util.hideSoftKeyboard(FindPwdReSetPwdActivity.this);
                // The match is checked first; a mismatch shows a toast and skips validatePassword
                // entirely.
                if (!newPwdInput.getText().equals(oldPwdInput.getText())) {
                    Util.showToastById(R.string.input_set_pwd_check);
                    return;
                }
                // resetPassword runs only when Util.validatePassword returns true for the entered
                // text.
                if (Util.validatePassword(newPwdInput.getText(), this)) {
                    resetPassword();
                }
                break;
            case R.id.kk_findpwd_code_reset_rootview:
                Util.hideSoftKeyboard(FindPwdReSetPwdActivity.this);
                break;
        }
    }


    private void bindInputListeners() {

        // Both fields are capped at 16 characters.
        oldPwdInput.setHint(getString(R.string.kk_reset_pwd_new));
        oldPwdInput.setMaxLength(16);
        newPwdInput.setHint(getString(R.string.kk_reset_pwd_again));
        newPwdInput.setMaxLength(16);

        oldPwdInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strength is recomputed on every change; passing -1 for an empty field clears the
                // indicator.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    byte rate = PasswordUtil.getPasswordStrength(charSequence.toString());
                    PasswordUtil.showStrength(rate, oldStrengthImage, oldStrengthText);
                } else {
                    //隐藏掉更改提示图
                    PasswordUtil.showStrength((byte) -1, oldStrengthImage, oldStrengthText);
                }
                // Each edit also re-evaluates the commit button, since either field can change the
                // 6-character rule.
                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        oldPwdInput.getEditext().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus hides the clear button, the eye image and the strength views.
                // Gaining focus brings back the eye, and brings back the rest only if there is
                // text.
                if (!b) {
                    oldPwdInput.hideClearButton();
                    //隐藏眼睛按钮和强度提示
                    hideStrengthViews(oldEyeImage, oldStrengthImage, oldStrengthText);
                } else {
                    //让眼睛按钮显示
                    oldEyeImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(oldPwdInput.getText())) {
                        oldPwdInput.showClearButton();
                        //显示强度框，不少于6位
                        if (oldPwdInput.getEditext().length() >= 6) {
                            oldStrengthImage.setVisibility(View.VISIBLE);
                            oldStrengthText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        newPwdInput.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    byte rate = PasswordUtil.getPasswordStrength(charSequence.toString());
                    PasswordUtil.showStrength(rate, newStrengthImage, newStrengthText);
                } else {
                    //隐藏掉更改提示图
                    PasswordUtil.showStrength((byte) -1, newStrengthImage, newStrengthText);
                }
                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPwdInput.getEditext().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    newPwdInput.hideClearButton();
                    //隐藏眼睛按钮和强度提示
                    hideStrengthViews(newEyeImage, newStrengthImage, newStrengthText);
                } else {
                    //让眼睛按钮显示
                    newEyeImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(newPwdInput.getText())) {
                        newPwdInput.showClearButton();
                        //显示强度框，不少于6位
                        if (newPwdInput.getEditext().length() >= 6) {
                            newStrengthImage.setVisibility(View.VISIBLE);
                            newStrengthText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the eye toggle and both strength views of one field when it loses focus.
     */
    private void hideStrengthViews(ImageView eyeImage, ImageView strengthImage, TextView strengthText) {
        eyeImage.setVisibility(View.GONE);
        strengthImage.setVisibility(View.GONE);
        strengthText.setVisibility(View.GONE);
    }

    /**
     * Commit is enabled only when both fields have at least 6 characters. Example: 6 and 5
     * characters leave it disabled; 6 and 6 enable it even if the entries differ, since the match
     * is checked on click.
     */
    private void updateCommitState() {
        boolean enabled = false;
        if (!TextUtils.isEmpty(oldPwdInput.getText())) {
            if (!TextUtils.isEmpty(oldPwdInput.getText())) {
                if (oldPwdInput.getText().length() >= 6 && newPwdInput.getText().length() >= 6) {
                    enabled = true;
                }
            }
        }
        commitButton.setEnabled(enabled);
    }

    /**
     * 返回时弹出确认框
     */
    private void showCommintDialog() {
        // The dialog is not shown once the activity is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            new KKDialog.Builder(this)
                    .setTitle(R.string.kk_find_pwd_back_tip)
                    .setNegativeButton(R.string.kk_quit, dialog -> {
                        // Choosing quit leaves the screen through finishWithResult, which also
                        // reports RESULT_OK.
                        finishWithResult(dialog);
                    })
                    .create()
                    .show();
        }
    }
    /**
     * 离开当前Activity
     */
    private void finishWithResult(KKDialog dialog) {
        // RESULT_OK is reported to whoever started this screen, even though no password was
        // changed on this path.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 提交重置密码
     */
    private void resetPassword() {
        // With no user id the method returns quietly: no progress dialog, no request and no
        // message.
        if (userId == 0) {
            return;
        }
        showProgress();
        // The password is sent only after Util.encodeDpParam has encoded it, together with the
        // userId from the intent.
        HttpTaskManager.getInstance().submit(new RetrieveNewPwdReq(this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                dismissProgress();
                if (rcParser.isSuccess()) {
                    Util.showToastOnUiThread(getString(R.string.kk_find_pwd_reset));
                    setResult(RESULT_OK);
                    finish();
                } else if (rcParser.getResultCode() == 5101010703L) {
                    Util.showToastById(R.string.kk_password_not_norm);
                }
            }
        }, Util.encodeDpParam(newPwdInput.getText()), userId));
    }

    /**
     * 关闭进度框
     */
    private void dismissProgress() {
        // The dialog is created only in showProgress, so it is null if no request was ever sent.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once, cannot be cancelled by back or by an outside touch, and is shown
     * again on each call.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back, including the title-bar back button that calls onBackPressed, never finishes
        // directly; it goes through the confirm dialog.
        showCommintDialog();
    }
}
