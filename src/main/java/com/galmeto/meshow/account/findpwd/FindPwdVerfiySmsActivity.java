/*
 * Second recovery step: the user enters a verification code for phoneNum, and the code is checked
 * by submitting an IdentifyPhoneByTypeReq through HttpTaskManager. onCreate reads the extras and
 * derives a masked number for display if none was given. It then binds the views, fills the tip
 * and starts the count-down button, in that order, because the last two use fields set by
 * initViews. A successful check opens the account list or the password reset screen, chosen by
 * retrieveType, under request code 24. RESULT_OK from that screen, or a confirmed exit, is passed
 * back as RESULT_OK.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.IdentifyPhoneByTypeReq;
import com.galmeto.meshow.struct.IdentifyPhoneByType;
import com.galmeto.meshow.widget.CountDownTimerButton;

/**
 * 验证码校验界面
 */
public class FindPwdVerfiySmsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FindPwdVerfiySmsActivity.class.getSimpleName();
    private String phoneNum;
    private String showPhoneNum;
    private TextView tipText;
    private CountDownTimerButton countDownButton;
    private EditInputLayout codeEdit;
    private Button nextButton;
    private CustomProgressDialog progressDialog;
    private int retrieveType;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_verfiy_sms);
        phoneNum = getIntent().getStringExtra("phoneNum");
        showPhoneNum = getIntent().getStringExtra("showPhoneNum");
        // A masked form is derived only when none was passed and phoneNum passes
        // Util.isValidPhoneNumber. Otherwise showPhoneNum stays empty and updateTipText leaves the
        // tip untouched.
        if (TextUtils.isEmpty(showPhoneNum) && Util.isValidPhoneNumber(phoneNum)) {
            showPhoneNum = Util.maskPhoneNumber(phoneNum);
        }
        // retrieveType defaults to -1, which matches neither branch in requestIdentify, so a
        // successful check then only dismisses the progress dialog.
        retrieveType = getIntent().getIntExtra("retrieveType", -1);
        userId = getIntent().getLongExtra("userId", 0);
        initViews();
        updateTipText();
        startCountDown();
    }

    private void startCountDown() {
        if (TextUtils.isEmpty(phoneNum))
            return;

        // The same value 39 is passed here and as the last argument of IdentifyPhoneByTypeReq.
        countDownButton.startCountDown(60L, phoneNum, 39);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_find_pwd_account_id_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        findViewById(R.id.kk_findpwd_verfiy_sms_rootview).setOnClickListener(this);
        tipText = findViewById(R.id.kk_find_pwd_verfiy_sms_tip_text);
        countDownButton = findViewById(R.id.kk_findpwd_verfiy_sms_code_btn);
        countDownButton.setOnClickListener(this);
        nextButton = findViewById(R.id.kk_findpwd_verfiy_sms_next_btn);
        nextButton.setOnClickListener(this);
        codeEdit = findViewById(R.id.kk_findpwd_verfiy_sms_edit);
        codeEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code is limited to 6 numeric characters, and the next button is enabled only while
        // the field is non-empty.
        codeEdit.setMaxLength(6);
        codeEdit.setHint(getString(R.string.account_phone_hint));
        codeEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kk_findpwd_verfiy_sms_rootview) {
            Util.hideSoftKeyboard(this);
        } else if (id == R.id.kk_findpwd_verfiy_sms_next_btn) {
            onNextClicked();
        }
    }

    private void onNextClicked() {
        showProgress();
        // The progress dialog is shown before the number is resolved and is dismissed only in the
        // request callback.
        Util.resolvePhoneOrCard(phoneNum, phone -> requestIdentify(phone));
    }

    private void requestIdentify(String telephone) {
        // The entered code is read when the request is built. The callback runs dismissProgress
        // first, so the dialog closes on failure as well as success. Nothing else happens on
        // failure, so the user stays on this screen to retry.
        HttpTaskManager.getInstance().submit(new IdentifyPhoneByTypeReq(this,
                new IHttpCallback<ObjectValueParser<IdentifyPhoneByType>>() {
                    @Override
                    public void onResult(ObjectValueParser<IdentifyPhoneByType> t) throws Exception {
                        dismissProgress();
                        if (t.isSuccess()) {
                            switch (retrieveType) {
                                case 1:
                                    // retrieveType 1 hands the number and the entered code to the
                                    // account list screen. The code is read from the field again
                                    // at callback time.
                                    Intent intent = new Intent(FindPwdVerfiySmsActivity.this, FindPwdAccountListActivity.class);
                                    intent.putExtra("phoneNum", phoneNum);
                                    intent.putExtra("verifyCode", codeEdit.getText());
                                    startActivityForResult(intent, 24);
                                    break;
                                case 2:
                                    // retrieveType 2, as sent by FindPwdVerfiyPhoneActivity, goes
                                    // to password reset carrying the userId extra.
                                    intent = new Intent(FindPwdVerfiySmsActivity.this, FindPwdReSetPwdActivity.class);
                                    intent.putExtra("userId", userId);
                                    startActivityForResult(intent, 24);
                                    break;
                            }

                        }
                    }
                }, telephone, codeEdit.getText(), 39));
    }

    private void showProgress() {
        // The dialog is created once and reused. It cannot be cancelled by back or by an outside
        // touch, so the user waits for the request callback.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // The null check keeps this harmless if it is called before showProgress has ever run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // Confirming the exit reports RESULT_OK, so a caller that finishes on that result, such as
        // the phone step, closes too.
        new KKDialog.Builder(this).setMessage(R.string.kk_find_pwd_failed_btn_tip).setPositiveButton(R.string.kk_quit, (dlg) -> onExitConfirmed(dlg)).create2().show();

    }

    private void onExitConfirmed(KKDialog dialog) {
        setResult(RESULT_OK);
        finish();
    }

    private void updateTipText() {
        if (TextUtils.isEmpty(showPhoneNum))
            return;
        tipText.setText(getString(R.string.kk_find_pwd_verfiy_sms_tip, showPhoneNum));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the count-down timer from outliving the screen.
        if (countDownButton != null) {
            countDownButton.cancelTimer();
        }
    }
}
