/*
 * Collects an 11-digit phone number and a 6-digit code, asks the server for a code (request type
 * 1) and then submits the code for checking (request type 2) through GetMobileJiFenCodeReq. After
 * a code request succeeds, a daemon Timer ticks once a second on its own thread and posts messages
 * to the handler, which rewrites the get-code button label and re-enables it when the count
 * reaches zero. The codeSending flag is shared between that countdown and the phone text watcher
 * so the button stays disabled during a countdown. A verification reply carrying a non-empty
 * verify value dismisses the dialog and reports phone, score and verify to successListener. Views
 * are looked up in onCreate, so listeners and fields are usable only after the dialog has been
 * shown once.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetMobileJiFenCodeReq;
import com.galmeto.meshow.struct.MobileJiFenInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机积分兑换
 */
public class MobileJiFenDialog extends Dialog {
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog;
     * TimerTask runs on the timer thread, so button changes are routed through here instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            switch (msg.what) {
                // 计数
                case 1:
                    // The label is the remaining seconds followed by the suffix string, and the
                    // button stays disabled while counting.
                    getCodeButton.setText(content + getContext().getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                // 倒计时结束
                case 2:
                    getCodeButton.setText(R.string.again_verify_code);
                    // At the end of the countdown the button comes back only if the phone field
                    // still holds exactly 11 characters.
                    if (phoneEdit.getText().length() == 11) {
                        getCodeButton.setEnabled(true);
                    }
                    timer.cancel();

                    codeSending = false;
                    break;
            }
        }
    };

    /**
     * True from startCountdown until the end-of-countdown message is handled; the phone watcher
     * reads it to keep get-code disabled.
     */
    private boolean codeSending;
    private TimerTask timerTask;
    /**
     * Seconds left in the current countdown; only the timer task decrements and tests it.
     */
    private int countdown;
    private Timer timer;
    private EditInputLayout phoneEdit, codeEdit;
    private Button getCodeButton;
    private TextView okButton;
    private TextView cancelButton;
    private OnClickListener successListener;
    private OnClickListener cancelListener;
    private CustomProgressDialog progressDialog;

    public MobileJiFenDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
    }

    private void onOkClick(View v) {
        Util.hideKeyboard(getContext(), codeEdit.getEditext());
        submitVerify(phoneEdit.getText(), codeEdit.getText());
    }

    private void onCancelClick(View v) {
        MobileJiFenDialog.this.dismiss();
        if (cancelListener != null) {
            // Cancelling reports null phone, score 0 and null code so the listener can tell it
            // apart from a verified result.
            cancelListener.onVerified(null, 0, null);
        }
    }

    // 获取验证码
    private void requestCode(String phone) {
        // The progress dialog is shown before submitting and closed first thing in the callback.
        showProgress();
        HttpTaskManager.getInstance().submit(
                new GetMobileJiFenCodeReq(getContext(), 1, phone, null,
                new IHttpCallback<ObjectValueParser<MobileJiFenInfo>>() {

                @Override
                public void onResult(ObjectValueParser<MobileJiFenInfo> result) throws Exception {

                    dismissProgress();
                    // 成功
                    if (result.isSuccess()) {
                        // With startCountdown(60) the first tick runs at once and posts "59", and
                        // the 60th tick, at about 59 seconds, brings the count to 0 and posts the
                        // end message.
                        startCountdown(60);
                        codeEdit.requestFocus();
                        Util.showToastById(R.string.get_verify_code);
                    } else {
                        // A failed request shows the server message only when one is present;
                        // otherwise nothing is shown.
                        if (result.getValue() != null && !TextUtils.isEmpty(result.getValue().message)) {
                            Util.showToastOnUiThread(result.getValue().message);
                        }
                    }
                }
            }));
    }

    // 提交验证码验证
    private void submitVerify(String phone, String verifyCode) {
        showProgress();
        HttpTaskManager.getInstance().submit(
                new GetMobileJiFenCodeReq(getContext(), 2, phone, verifyCode,
                new IHttpCallback<ObjectValueParser<MobileJiFenInfo>>() {

                @Override
                public void onResult(ObjectValueParser<MobileJiFenInfo> result) throws Exception {

                    dismissProgress();
                    // 验证成功
                    if (result.isSuccess()) {

                        // Success alone is not enough: the reply must also carry a result with a
                        // non-empty verify value before the dialog closes.
                        if (result.getValue() != null && result.getValue().result != null && !TextUtils.isEmpty(result.getValue().result.verify)) {

                            MobileJiFenDialog.this.dismiss();
                            if (successListener != null) {
                                // The phone passed on is read from the field when the reply
                                // arrives, not the value that was submitted.
                                successListener.onVerified(phoneEdit.getText(), result.getValue().result.score, result.getValue().result.verify);
                            }
                        } else if (result.getValue() != null && !TextUtils.isEmpty(result.getValue().message)) {

                            Util.showToastOnUiThread(result.getValue().message);
                        }
                    } else {

                        if (result.getValue() != null && !TextUtils.isEmpty(result.getValue().message)) {
                            Util.showToastOnUiThread(result.getValue().message);
                        }
                    }
                }
            }));
    }

    private void bindListeners() {
        // Tapping the dialog background hides the keyboard opened for the code field.
        findViewById(R.id.kk_root_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(getContext(), codeEdit.getEditext());
            }
        });
        okButton.setOnClickListener(v -> onOkClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever the phone field holds; the watcher below only enables this button
                // for exactly 11 characters.
                requestCode(phoneEdit.getText());
            }
        });

        phoneEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty phone field disables get-code and ok and returns early.
                if (TextUtils.isEmpty(s.toString())) {
                    getCodeButton.setEnabled(false);
                    okButton.setEnabled(false);
                    return;
                }
                
                // OK needs both lengths at once: 11 for the phone and 6 for the code.
                okButton.setEnabled(phoneEdit.getText().length() == 11 && codeEdit.getText().length() == 6);

                // Get-code is enabled only for an 11-character phone while no countdown is
                // running.
                if (s.toString().length() == 11 && !codeSending) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });

        codeEdit.getEditext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // The same rule as in the phone watcher, so editing either field updates OK.
                okButton.setEnabled(phoneEdit.getText().length() == 11 && codeEdit.getText().length() == 6);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) {
                    // Setting the handler to null is what the timer task checks, so ticks arriving
                    // after dismissal post nothing.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    private void initViews() {
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);

        phoneEdit = findViewById(R.id.kk_phone_edit);
        phoneEdit.getEditext().setSingleLine();
        // These maximum lengths of 11 and 6 match the lengths the text watchers require.
        phoneEdit.setMaxLength(11);
        phoneEdit.getEditext().setHint(R.string.kk_mobile_jifen_code_tip);
        phoneEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        codeEdit = (EditInputLayout) findViewById(R.id.kk_code_edit);
        codeEdit.getEditext().setHint(R.string.kk_change_ver_phone_code);
        codeEdit.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.getEditext().setSingleLine();
        codeEdit.setMaxLength(6);

        getCodeButton = findViewById(R.id.get_verify_code);
    }

    private void showProgress() {
        // If a progress dialog is already showing it is reused, so overlapping requests do not
        // stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.kk_mobile_jifen_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // The user can back out of the progress dialog; dismissProgress then finds it not showing
        // and just drops the reference.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void startCountdown(int seconds) {
        countdown = seconds;
        // The timer is a daemon, so its thread does not keep the process alive; a new Timer is
        // created for every countdown.
        timer = new Timer(true);
        timer.schedule(createTimerTask(), 0, 1000);
        codeSending = true;
    }

    private TimerTask createTimerTask() {
        // Any previous task is cancelled before it is replaced, so an older task stops counting on
        // its own.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                // Copying the handler to a local means an onDismiss that nulls the field between
                // the check and the send cannot cause a null dereference.
                Handler h = handler;
                if (h == null) return;
                // Reaching zero sends the end message (what 2); every other tick sends the
                // remaining count as text (what 1).
                if (countdown == 0) {
                    Message message = new Message();
                    message.what = 2;
                    h.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "" + countdown;
                    h.sendMessage(message);
                }
            }
        };
        return timerTask;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is always cleared, so the next showProgress builds a fresh dialog.
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and bindListeners needs the
        // fields that initViews fills.
        setContentView(R.layout.kk_mobile_jifen_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSuccessListener(OnClickListener successListener) {
        this.successListener = successListener;
    }

    public interface OnClickListener {
        /**
         * On success this receives the phone, the score and the verify value; on cancel it
         * receives null, 0 and null.
         */
        public void onVerified(String phone, long kk, String code);
    }

    public static class Builder {
        private final Context context;
        private OnClickListener successListener;
        private OnClickListener cancelListener;
        /**
         * Defaults to false, and only the success listener has a setter here, so a built dialog is
         * not cancelable and has no cancel listener.
         */
        private boolean cancelable;
        private Boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public MobileJiFenDialog create() {
            MobileJiFenDialog dialog = new MobileJiFenDialog(context);
            dialog.setSuccessListener(successListener);
            dialog.setCancelListener(cancelListener);
            dialog.setCancelable(cancelable);
            // A null value keeps the dialog's own setting; onCreate later sets touch-outside
            // cancelling to false when the dialog is first shown.
            if (canceledOnTouchOutside != null)
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public Builder setSuccessListener(OnClickListener successListener) {
            this.successListener = successListener;
            return this;
        }
    }
}
