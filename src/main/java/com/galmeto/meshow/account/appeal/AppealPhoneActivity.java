/*
 * Verifies a phone number with an SMS code as one step of an account appeal, then opens the next
 * appeal screen. Text watchers on the phone and code fields enable or disable the two buttons. The
 * verify-code button sends an SMS request, and success starts a 60-second countdown whose timer
 * thread posts ticks to a main-thread Handler. The next button submits phone and code for
 * identification and on success starts AppealProcessActivity with request code 3. When that screen
 * returns RESULT_OK, this screen returns RESULT_OK too and finishes.
 */
package com.galmeto.meshow.account.appeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.IdentifyPhoneByTypeReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.struct.IdentifyPhoneByType;

import java.util.Timer;
import java.util.TimerTask;

public class AppealPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditInputLayout phoneEdit;
    private Button verifyCodeButton;
    private EditInputLayout codeEdit;
    private CustomProgressDialog progressDialog;
    /**
     * True from startCountdown until the finish message arrives; the phone watcher reads it so
     * typing an 11-digit number during the countdown does not re-enable the verify-code button.
     */
    private boolean counting;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown, decremented on the timer thread before each tick message is
     * built.
     */
    private int countdownSeconds;

    /**
     * Cancels any earlier task so an old countdown cannot keep posting. Each run decrements before
     * posting: from 60, the first run (at delay 0) posts 59, and the sixtieth run reaches 0 and
     * posts the finish message, so the button shows 59 down to 1.
     */
    private TimerTask createCountdownTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        return timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                // Read into a local because onDestroy nulls the field on the main thread; runs
                // that fire after destroy return without posting.
                Handler h = handler;
                if (h == null) {
                    return;
                }
                if (countdownSeconds == 0) {
                    Message message = new Message();
                    message.what = 2;
                    h.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = countdownSeconds + "";
                    h.sendMessage(message);
                }
            }
        };
    }

    // what 1: countdown tick with the remaining seconds, what 2: countdown finished
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // obj is null for the finish message, which does not use it.
            String number = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    verifyCodeButton.setText(number + getString(R.string.verify_code_common));
                    verifyCodeButton.setEnabled(false);
                    break;
                case 2:
                    verifyCodeButton.setText(R.string.again_verify_code);

                    // Re-enables only for a full 11-digit number, the same rule the phone watcher
                    // applies.
                    if (phoneEdit.getText().length() == 11) {
                        verifyCodeButton.setEnabled(true);
                    }
                    // Stops the timer thread created in startCountdown; the counting flag is
                    // cleared so the watcher can enable the button again.
                    timer.cancel();
                    counting = false;
                    break;
                default:
                    break;
            }
        }
    };


    private void sendVerifyCode(String phone) {
        SendSmsReq req = new SendSmsReq(this, this::handleSendSmsResult, phone, 51) {
        };
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * A new daemon Timer is made per countdown; ticks start immediately and repeat every 1000 ms.
     */
    private void startCountdown(int seconds) {
        countdownSeconds = seconds;
        timer = new Timer(true);
        timer.schedule(createCountdownTask(), 0, 1000);
        counting = true;
    }

    /**
     * Result 0 starts the countdown; 1220009 shows a limit toast. Any other non-zero result shows
     * nothing and starts no countdown, so the button stays usable.
     */
    private void handleSendSmsResult(RcParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            startCountdown(60);
            Util.showToastById(R.string.get_verify_code);
            codeEdit.requestFocus();
        } else {
            if (parser.getResultCode() == 1220009L) {
                Util.showToastById(R.string.login_phone_count_limit);
            }
        }
    }

    /**
     * The dialog shown here is dismissed only in the identify callback, whether or not it
     * succeeds.
     */
    private void submitPhoneAndCode(String input, String verifyCode) {
        showProgress(getString(R.string.verify_code_submit));
        // The raw input is kept for the appeal_phone extra, while the value produced by
        // resolvePhoneOrCard is what goes to the server.
        Util.resolvePhoneOrCard(input, phone -> identifyPhone(input, verifyCode, phone));
    }

    /**
     * An empty field returns silently; the watcher keeps the button disabled in that case anyway.
     */
    private void requestVerifyCode() {
        String phoneText = phoneEdit.getText();
        if (TextUtils.isEmpty(phoneText)) {
            return;
        }
        Util.resolvePhoneOrCard(phoneText, this::sendVerifyCode);
    }

    private void identifyPhone(String input, String code, String phone) {
        IdentifyPhoneByTypeReq req = new IdentifyPhoneByTypeReq(this, new IHttpCallback<ObjectValueParser<IdentifyPhoneByType>>() {
            @Override
            public void onResult(ObjectValueParser<IdentifyPhoneByType> parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    Intent intent = new Intent(AppealPhoneActivity.this, AppealProcessActivity.class);
                    // Forwards appeal_userid from this screen's starting intent, or 0 when it was
                    // absent.
                    intent.putExtra("appeal_userid", getIntent().getLongExtra("appeal_userid", 0L));
                    intent.putExtra("appeal_phone", input);
                    // Request code 3 is the one onActivityResult checks.
                    startActivityForResult(intent, 3);
                }
            }
        }, phone, code, 51);
        HttpTaskManager.getInstance().submit(req);
    }

    private void initViews() {
        initTitleBar(getString(R.string.account_appeal_id_title));
        // Tapping outside the inputs reaches onClick, which hides the keyboard.
        findViewById(R.id.kk_rootview).setOnClickListener(this);
        final View nextButton = findViewById(R.id.kk_next_btn);
        nextButton.setOnClickListener(this);

        phoneEdit = findViewById(R.id.kk_phone_edit);
        phoneEdit.getEditext().setTextSize(16);
        phoneEdit.getEditext().setSingleLine();
        // Limit of 11 matches the exact-length checks in the watcher and the finish handler.
        phoneEdit.setMaxLength(11);
        phoneEdit.getEditext().setHint(R.string.kk_change_ver_phone_hint);
        phoneEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        codeEdit = findViewById(R.id.kk_code_edit);
        codeEdit.getEditext().setHint(R.string.kk_change_ver_phone_code);
        codeEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.getEditext().setTextSize(16);
        codeEdit.getEditext().setSingleLine();
        codeEdit.setMaxLength(6);

        verifyCodeButton = findViewById(R.id.get_verify_code);
        verifyCodeButton.setOnClickListener(this);

        phoneEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the phone disables both buttons at once.
                if (TextUtils.isEmpty(s.toString())) {
                    verifyCodeButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    return;
                }
                // Only non-emptiness is checked, so a 5-digit phone with a 1-digit code still
                // enables next.
                nextButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText()));

                if (s.toString().length() == 11 && !counting) {
                    verifyCodeButton.setEnabled(true);
                } else {
                    verifyCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        codeEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as in the phone watcher, so a change in either field updates the next
                // button.
                nextButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, keeps the user here to retry.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kk_rootview) {
            Util.hideSoftKeyboard(this);

        } else if (id == R.id.get_verify_code) {
            requestVerifyCode();

        } else if (id == R.id.kk_next_btn) {
            Util.hideSoftKeyboard(this);
            submitPhoneAndCode(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_phone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages and nulling the handler stops countdown messages from reaching
        // views after destroy; cancelling the task stops further runs.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void showProgress(String msg) {
        // The dialog is built once, so its message is fixed by the first call and later calls with
        // other text reuse it.
        if (this.progressDialog == null) {
            this.progressDialog = new CustomProgressDialog(this);
            this.progressDialog.setMessage(msg);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }

        this.progressDialog.show();
    }

}
