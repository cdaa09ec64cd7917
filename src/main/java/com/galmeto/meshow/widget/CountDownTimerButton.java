/*
 * Sends a verification SMS for a phone number or card, then shows a countdown on its button.
 * startCountDown stores the target and type, shows a blocking progress dialog, builds the timer on
 * first use and resolves the input through Util.resolvePhoneOrCard before sendSms submits a
 * SendSmsReq. handleSmsResponse hides the dialog and, on success, starts the timer. The timer's
 * ticks disable the button and report the remaining seconds to the optional listener until
 * onFinish re-enables it. Clicking the button repeats the request with the stored phone, type and
 * duration.
 */
package com.galmeto.meshow.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

public class CountDownTimerButton extends LinearLayout implements View.OnClickListener {

    private static final String LOG_TAG = CountDownTimerButton.class.getSimpleName();
    private Button countDownButton;
    private OnCountDownTimerListener listener;
    private CountTimer countTimer;
    /**
     * Seconds used when a button click repeats the request; replaced by each startCountDown call.
     */
    private long countDownSeconds = 60;
    private CustomProgressDialog progressDialog;
    private String phone;
    /**
     * -1 marks that startCountDown has not run yet, which keeps onClick from sending a request.
     */
    private int type = -1;
    private Context context;

    public CountDownTimerButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kk_count_dowm_timer_btn, this, true);
        countDownButton = findViewById(R.id.kk_count_down_timer_btn);
        countDownButton.setOnClickListener(this);
    }

    private void showProgressDialog() {
        // Built once and reused; back and outside taps cannot cancel it, so it stays up until the
        // SMS response dismisses it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        // Checks existence and visibility so the call does nothing when no dialog was created or
        // it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public interface OnCountDownTimerListener {
        void onFinish();

        void onTick3(int second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_count_down_timer_btn:
                // Needs an earlier startCountDown to have stored a type and a non-empty phone;
                // otherwise the click is ignored.
                if (type != -1 && !TextUtils.isEmpty(phone)) {
                    startCountDown(countDownSeconds, phone, type);
                }
                break;
        }
    }

    public void startCountDown(long second, final String phoneOrName, final int type) {
        this.type = type;
        this.countDownSeconds = second;
        this.phone = phoneOrName;
        showProgressDialog();
        // The timer is created only on the first call, so its length comes from that call's second
        // value; later calls reuse it.
        if (countTimer == null) {
            countTimer = new CountTimer(second * 1000, 1000);
        }
        // The SMS is sent from the resolver's callback with the resolved value, and the dialog
        // stays up until handleSmsResponse runs.
        Util.resolvePhoneOrCard(phoneOrName, phone -> sendSms(type, phone));
    }

    private class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.logHttpReturn(LOG_TAG, "倒计时 == Finish");
            if (countDownButton != null) {
                countDownButton.setText(Util.getStringRes(R.string.again_verify_code));
                countDownButton.setEnabled(true);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.logHttpReturn(LOG_TAG, "倒计时 == " + millisUntilFinished / 1000);
            // Rounds to whole seconds and subtracts one: 59,980 ms rounds to 60 and displays 59,
            // while 1,020 ms rounds to 1 and displays 0.
            int second = (int) (Math.round((double) millisUntilFinished / 1000) - 1);
            if (countDownButton != null) {
                countDownButton.setText(String.valueOf(second) + Util.getStringRes(R.string.verify_code_common));
                countDownButton.setEnabled(false);
            }
            if (listener != null) {
                listener.onTick3(second);
            }
        }
    }

    private void handleSmsResponse(RcParser parser) throws Exception {
        dismissProgressDialog();
        if (parser.isSuccess()) {
            // The countdown starts only after the server accepts the request, so a failed send
            // never disables the button through ticks.
            countTimer.start();
            Util.showToastById(R.string.get_verify_code);
        } else if (parser.getResultCode() == 1440004L) {
            Util.showConfirmDialog(context, context.getString(R.string.kk_forget_pwd_word_phone_same_none));
        } else if (parser.getResultCode() == 1220014L || parser.getResultCode() == 20001008L) {
            countDownButton.setText(Util.getStringRes(R.string.again_verify_code));
            countDownButton.setEnabled(true);
            Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
        }
    }

    private void sendSms(int type, String phone) {
        SendSmsReq smsReq = new SendSmsReq(context, parser -> handleSmsResponse(parser), phone, type);
        HttpTaskManager.getInstance().submit(smsReq);
    }


    public void setCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Stops further ticks and onFinish; does nothing before the first startCountDown has created
     * the timer.
     */
    public void cancelTimer() {
        if (countTimer != null) {
            countTimer.cancel();
        }
    }
}
