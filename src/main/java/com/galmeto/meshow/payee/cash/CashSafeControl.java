/*
 * Handles the SMS verification step of a cash-out. It masks the account phone, requests a code,
 * runs a resend countdown, filters the code field and submits the amount with the entered code. A
 * successful send starts a Timer whose ticks post messages to countdownHandler, which updates the
 * button on the thread that created this object. Submission shows a progress dialog, and the
 * conversion result comes back through the same handler, where dialogs or the listener report it.
 * onDestroy stops the timer and drops pending handler work.
 */
package com.galmeto.meshow.payee.cash;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.RmbToWavesReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.struct.RmbToWavesInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.libpag.R;

public class CashSafeControl {
    private int countdown;
    private int countdownSeconds = 60;
    private Context context;
    private View rootView;
    private ProgressDialog progressDialog;
    private TextView maskedPhoneText;
    private Button submitButton;
    private EditText codeInput;
    private View clearButton;
    private Button sendCodeButton;
    /**
     * Amount put into the conversion request. It stays 0 until setAmountAndSendSms sets it.
     */
    private long amount;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private long userId;
    private String phoneNumber;
    private ICashSafeControlListener listener;

    /**
     * Built with no Looper argument, so it dispatches on the creating thread's looper, and timer
     * ticks reach the button through it. what 1 carries the remaining seconds as a string and
     * keeps the button disabled. what 2 restores the button text, re-enables it and cancels the
     * timer.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String countdownText = (String) msg.obj;
            int messageType = msg.what;
            if (messageType == 1) {
                sendCodeButton.setText(countdownText + context.getString(2131761534));
                sendCodeButton.setEnabled(false);
            } else if (messageType == 2) {
                sendCodeButton.setText(2131755117);
                sendCodeButton.setEnabled(true);
                countdownTimer.cancel();
            }
        }
    };

    public CashSafeControl(Context context, View rootView, ICashSafeControlListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // Uses the phone number stored in the settings and falls back to the profile's identify
        // phone when that is empty.
        if (CommonSetting.getInstance().getPhoneNum().length() > 0) {
            this.phoneNumber = CommonSetting.getInstance().getPhoneNum();
        } else {
            this.phoneNumber = CommonSetting.getInstance().getUserProfile().getIdentifyPhone();
        }
        this.userId = CommonSetting.getInstance().getUserId();
        initViews();
    }

    /**
     * Keeps the first three and the last four characters, so 12345678901 becomes 123****8901.
     * initViews calls this only for an 11-character number, which the fixed substring bounds
     * require.
     */
    private void showMaskedPhone() {
        String firstPart = phoneNumber.substring(0, 3);
        String masked = firstPart + "****";
        String fullMasked = masked + phoneNumber.substring(7, 11);
        maskedPhoneText.setText(context.getString(2131759982, fullMasked));
    }

    /**
     * Bound to the submit button in initViews. It submits the entered code; it does not request
     * one.
     */
    private void onSendCodeClick(View v) {
        onSubmitClick();
    }

//    发送验证码
    private void onSendSmsClick(View v) {
        sendSmsCode();
    }

    private void onClearClick(View v) {
        codeInput.setText("");
    }

    /**
     * Runs through countdownHandler.post. The progress dialog is closed in every case. A success
     * with a non-null value reports rmb and showMoney to the listener. rc 16, rc 17, and rc 18 or
     * 19 each show a one-button dialog with its own message. Any other failure shows nothing more
     * here.
     */
    private void handleRmbResult(EHParser parser) {
        dismissProgress();
        if (parser.isSuccess()) {
            RmbToWavesInfo info = (RmbToWavesInfo) parser.getValue();
            if (info != null && listener != null) {
            listener.onCashSuccess(info.rmb, info.showMoney);
            }
        } else if (parser.getRc() == 16L) {
            new KKDialog.Builder(context).setMessage(2131755435).setPositiveButton(2131757745).create().show();
        } else if (parser.getRc() == 17L) {
            new KKDialog.Builder(context).setMessage(2131755438).setPositiveButton(2131757745).create().show();
        } else if (parser.getRc() == 18L || parser.getRc() == 19L) {
            new KKDialog.Builder(context).setMessage(2131755432).setPositiveButton(2131757745).create().show();
        }
    }

    private void initViews() {
        maskedPhoneText = rootView.findViewById(2131299926); //手机号
        // For an empty number, or one whose length is not 11, masking is skipped and the text
        // stays as laid out.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            showMaskedPhone();
        }
        submitButton = rootView.findViewById(2131299563); //确定
        submitButton.setOnClickListener(this::onSendCodeClick);
        View phoneNumberLayout = rootView.findViewById(2131302250);
        codeInput = rootView.findViewById(2131297479);
        // Focuses the code field and toggles the soft keyboard's visibility so that typing can
        // start at once.
        codeInput.requestFocus();
        codeInput.setInputType(3);
        codeInput.setHint(2131755112);
        codeInput.setBackground(null);
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        clearButton = phoneNumberLayout.findViewById(2131296793); //清除
        clearButton.setOnClickListener(this::onClearClick);

        codeInput.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart, selectionEnd;

            // An empty string also matches, because the pattern allows zero digits.
            public boolean isDigitsOnly(String str) {
                Pattern numPattern = Pattern.compile("[0-9]*");
                Matcher matcher = numPattern.matcher(str);
                return matcher.matches();
            }

            // Keeps the field at no more than six digits and enables submit only at exactly six.
            // Above six, the character before the cursor is deleted, so a seventh digit typed at
            // the end is removed again. At six or below, a non-digit gets the same deletion.
            // Writing the text back with setText re-enters this watcher, which then checks the
            // shorter text.
            public void afterTextChanged(Editable editable) {
                selectionStart = codeInput.getSelectionStart();
                selectionEnd = codeInput.getSelectionEnd();
                if (previousText.length() > 6) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int selection = selectionStart;
                    codeInput.setText(editable);
                    codeInput.setSelection(selection);
                } else if (previousText.length() == 6) {
                    submitButton.setEnabled(true);
                    if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int selection = selectionStart;
                        codeInput.setText(editable);
                        codeInput.setSelection(selection);
                    }

                } else {
                    submitButton.setEnabled(false);
                    if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int selection = selectionStart;
                        codeInput.setText(editable);
                        codeInput.setSelection(selection);
                    }
                }

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousText = charSequence;
            }
        });
        sendCodeButton = rootView.findViewById(2131297772); //发送验证码
        sendCodeButton.setOnClickListener(this::onSendSmsClick);
    }

    /**
     * Cancels any earlier task so that only the new one counts. Each run lowers countdown by one
     * and posts what 2 on reaching zero, and otherwise posts what 1 with the new value. With 60,
     * the immediate first run shows 59 and the sixtieth run ends the countdown.
     */
    private TimerTask createCountdownTask() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdown -= 1;
                if (countdown == 0) {
                    Message endMessage = new Message();
                    endMessage.what = 2;
                    countdownHandler.sendMessage(endMessage);
                } else {
                    Message countMessage = new Message();
                    countMessage.what = 1;
                    countMessage.obj = "" + countdown;
                    countdownHandler.sendMessage(countMessage);
                }
            }
        };
        return countdownTask;
    }

    /**
     * rc 0 starts the countdown, rc 1220009 shows a toast instead, and any other rc shows the
     * message that ErrorCode maps it to.
     */
    private void handleSmsResult(RcParser parser) throws Exception {
        if (parser.getRc() == 0L) {
            startCountdown(countdownSeconds);
        } else if (parser.getRc() == 1220009L) {
            Util.showToast(2131760868);
        } else {
            Util.showErrorMessage(ErrorCode.getErrorMessage(parser.getRc()));
        }
    }

    /**
     * Timer(true) runs on a daemon thread. The zero delay makes the first tick immediate, and
     * later ticks follow every second.
     */
    private void startCountdown(int seconds) {
        countdown = seconds;
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0L, 1000L);
    }

    /**
     * Builds the dialog only once, so later calls keep the first message. Touches outside the
     * dialog do not close it.
     */
    public void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected void sendSmsCode() {
        HttpTaskManager.getInstance().addTask(new SendSmsReq(context, parser -> {
            handleSmsResult(parser);
        }, phoneNumber, userId, 80));
    }

    /**
     * Hides the keyboard and shows progress before sending. handleRmbResult closes the dialog when
     * the answer arrives.
     */
    protected void onSubmitClick() {
        String code = codeInput.getText().toString();
        Util.hideSoftInput(context, codeInput);
        showProgress(context.getString(2131761535));
        submitCashRequest(code);
    }

    /**
     * Stores the amount for the later conversion request and at once requests a code for the
     * current phone number.
     */
    public void setAmountAndSendSms(long amount, int smsType) {
        this.amount = amount;
        sendSmsCode();
    }

    /**
     * Removing all handler callbacks and messages also drops a result posted by submitCashRequest,
     * so no dialog or listener call follows teardown.
     */
    public void onDestroy() {
        dismissProgress();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public void submitCashRequest(String verificationCode) {
        HttpTaskManager.getInstance().addTask(new RmbToWavesReq(context, amount, verificationCode, parser -> {
            countdownHandler.post(() -> handleRmbResult(parser)); // the answer comes on the request's thread; the result is shown on the UI thread
        }));
    }

    public void showProgress(String message) {
        createProgressDialog(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives the rmb and showMoney values of a successful conversion.
     */
    public interface ICashSafeControlListener {
        void onCashSuccess(long rmb, long showMoney);
    }
}
