/*
 * Screen that checks a phone number with an SMS code before moving on to `ForgotPassWordActivity`.
 * The raw and display numbers come from intent extras. The code button resolves the number through
 * `Util.resolvePhoneOrCard` and sends a `SendSmsReq`; on success a 60-second `MyCountDownTimer`
 * disables the button and shows the remaining seconds. The next button, enabled whenever the code
 * field is non-empty, submits an `IdentifyPhoneByTypeReq` with the entered code, and on success
 * opens `ForgotPassWordActivity` for a result. Any result of `RESULT_OK` finishes this screen, and
 * once a code has been sent, back asks for confirmation.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.room.sns.req.IdentifyPhoneByTypeReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

/**
 * 验证手机号
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private String phoneNum;
    private String showPhoneNum;

    /**
     * Countdown length in seconds; the timer is built with 60 × 1000 ms and 1000 ms ticks.
     */
    private int countdownSeconds = 60;
    private Button codeButton;
    private EditInputLayout codeInput;
    private Button nextButton;

    /**
     * Stays null until the first successful SMS send; `onBackPressed` treats a non-null timer as
     * "a code was sent".
     */
    private MyCountDownTimer countDownTimer;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_verify_phone);
        phoneNum = getIntent().getStringExtra("phoneNum");
        showPhoneNum = getIntent().getStringExtra("showPhoneNum");
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_verify_phone_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);

        // The tip text is replaced only when a display number was passed in; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(showPhoneNum)) {
            ((TextView) findViewById(R.id.kk_verify_phone_tip)).setText(getString(R.string.kk_verify_phone_tips,showPhoneNum));
        }

        codeInput = findViewById(R.id.kk_verify_phone_code_in);
        // The code field takes up to six digits and uses numeric input.
        codeInput.setMaxLength(6);
        codeInput.setHint(getString(R.string.kk_verify_phone_hint));

        codeButton = findViewById(R.id.kk_verify_phone_code_button);
        codeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.kk_verify_phone_nextButton);
        nextButton.setOnClickListener(this);
        codeInput.getEditext().addTextChangedListener(this);
        codeInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        findViewById(R.id.kk_verify_phone_no_found).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `onActivityResult` does not check the request code, so `RESULT_OK` from this
                // screen or from `ForgotPassWordActivity` finishes the page either way.
                startActivityForResult(new Intent(VerifyPhoneActivity.this,ChangePhoneTypeActivity.class),25);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kk_verify_phone_code_button) {
            sendCode();
        } else if (id == R.id.kk_verify_phone_nextButton) {
            submitVerifyCode();
        }
    }


    private void submitVerifyCode() {
        showProgress(getString(R.string.verify_code_submit));
        // The progress dialog is shown before the number is resolved and is dismissed inside the
        // request callback.
        Util.resolvePhoneOrCard(phoneNum, phone->verifyPhoneNumber(phone));
    }

    private void verifyPhoneNumber(String phone){
        HttpTaskManager.getInstance().submit(new IdentifyPhoneByTypeReq(VerifyPhoneActivity.this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                dismissProgress();
                // On failure the dialog closes and nothing else happens here.
                if (parser.isSuccess()) {
                    Intent intent = new Intent(VerifyPhoneActivity.this, ForgotPassWordActivity.class);
                    intent.putExtra("from", PhoneNumActivity.class.getSimpleName());
                    intent.putExtra("phoneSmsType", 40000025);
                    startActivityForResult(intent, 1);
                }
            }
        }, codeInput.getText(), phone));
    }

    private void sendCode() {
        showProgress(getString(R.string.kk_loading));
        Util.resolvePhoneOrCard(phoneNum, phone->sendSmsCode(phone));
    }

    private void sendSmsCode(String phone){
        HttpTaskManager.getInstance().submit(new SendSmsReq(VerifyPhoneActivity.this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    // The timer is created once and reused; `start()` on a later send restarts it
                    // from the full 60 seconds.
                    if (countDownTimer == null) {
                        countDownTimer = new MyCountDownTimer(countdownSeconds * 1000, 1000);
                    }
                    countDownTimer.start();
                    Util.showToastById(R.string.get_verify_code);
                } else if (parser.getResultCode() == 1440004) {
                    Util.showMessageDialog(VerifyPhoneActivity.this, R.string.kk_forget_pwd_word_phone_same_none);
                }
            }
        }, phone, 30) {
            @Override
            public long[] getSilentCodes() {
                return new long[]{0L, 1440004L};
            }
        });
    }

    /**
     * 倒计时已启动时，弹框确认是否退出
     */
    @Override
    public void onBackPressed() {
        // Once a code has been sent, back shows a confirmation dialog whose positive button
        // finishes the screen; before that, back behaves normally.
        if (!isFinishing() && countDownTimer != null) {
            new KKDialog.Builder(VerifyPhoneActivity.this)
                    .setMessage(R.string.kk_verify_back_right)
                    .setPositiveButton(R.string.kk_quit, dialog -> onQuitConfirmed(dialog))
                    .create2()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private void onQuitConfirmed(KKDialog dialog) {
        finish();
    }
    /**
     * This class is send vertify code count down timer
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时时间
         * @param countDownInterval 倒计时隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.logHttpReturn(TAG, "倒计时 == Finish");
            if (codeButton != null) {
                codeButton.setText(Util.getStringRes(R.string.again_verify_code));
                codeButton.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.logHttpReturn(TAG, "倒计时 == " + millisUntilFinished / 1000);
            // Converts remaining milliseconds to displayed seconds. For example, 59 980 ms gives
            // 59.98, which rounds to 60 and becomes 59 after subtracting 1, so the first tick
            // shows 59.
            int rounded = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            if (codeButton != null) {
                codeButton.setText(String.valueOf(rounded) + Util.getStringRes(R.string.verify_code_common));
                codeButton.setEnabled(false);
            }
        }
    }

    public void showProgress(String msg) {
        // Built once, cancelable neither by touch nor by back, but the message is set again on
        // every call so a reused dialog shows the current text.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the page is gone.
        if (countDownTimer != null) {//退出页面,关闭倒计时
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logDoTaskMsgIn(TAG, "requestCode = " + requestCode + "resultCode = " + resultCode);
        if (resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The next button only requires a non-empty code; the length is not checked here, and the
        // six-digit cap comes from `setMaxLength`.
        if (TextUtils.isEmpty(s.toString())) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
