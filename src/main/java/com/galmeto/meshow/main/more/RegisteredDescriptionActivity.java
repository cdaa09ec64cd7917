/*
 * Shows the notice for cancelling registration and holds the apply button locked behind a
 * 10-second countdown and an agreement checkbox. onCreate starts a Timer whose task posts a UI
 * update once per second. The button stays disabled while the count is above zero; after that it
 * is enabled only while the box is ticked, and the checkbox listener keeps that rule from then on.
 * Tapping the button opens a confirmation dialog, and confirming opens RegisteredBeginActivity and
 * closes this page.
 */
package com.galmeto.meshow.main.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegisteredDescriptionActivity extends BaseActivity {

    private TextView agreeTv;
    private TextView applyButton;
    private CheckBox agreeCheckBox;
    /**
     * Seconds left before the button may unlock. It is set to 10 in onCreate, stays above zero
     * while counting, and ends at -1 once the count has stopped itself.
     */
    private int countdown;
    /**
     * The timer and task are kept so stopCountdown can cancel and drop both; null means no
     * countdown is running.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private Dialog confirmDialog;

    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_count_registered);
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        agreeTv = findViewById(R.id.apply_personal_agree_tv);
        agreeTv.setOnClickListener(this::openProtocol);

        applyButton = findViewById(R.id.apply_registered_tv);
        applyButton.setTextColor(ContextCompat.getColor(this, R.color.kk_white_60));
        applyButton.setEnabled(false);

        applyButton.setOnClickListener(this::showRegisterConfirmDialog);

        agreeCheckBox = findViewById(R.id.apply_personal_checkbox);
        agreeCheckBox.setChecked(false);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
    }

    /**
     * Runs on the UI thread, as the posted countdown update does, so both read the same countdown
     * value without locking. Ticking the box during the count leaves the button locked, and the
     * count's final tick checks the box again.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //倒计时未结束时不能点击
        if (countdown > 0) {
            applyButton.setTextColor(ContextCompat.getColor(this, R.color.kk_white_60));
            applyButton.setEnabled(false);
        } else if (isChecked) {
            applyButton.setTextColor(ContextCompat.getColor(this, R.color.kk_ffffff));
            applyButton.setEnabled(true);
        } else {
            applyButton.setTextColor(ContextCompat.getColor(this, R.color.kk_white_60));
            applyButton.setEnabled(false);
        }
    }

    private void openProtocol(View v) {
        new WebViewBuilder().setContext(this)
                .setTitle(getString(R.string.kk_registered_protocol_title))
                .setUrl(MeshowServerConfig.REGISTERED_DESCRIPTION_URL.getUrl())
                .open();
    }

    private void stopCountdown() {
        countdown = 0;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void showRegisterConfirmDialog(View v) {
        // The dialog is built on the first tap and reused, so later taps show the same instance.
        if (confirmDialog == null) {
            confirmDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.kk_registered_sure_content)
                    .setPositiveButton(R.string.kk_push_think_again, this::onThinkAgainClick)
                    .setNeutralButton(R.string.kk_cancel_registered, this::onConfirmCancelRegistered)
                    .create2();
        }
        confirmDialog.show();
    }

    private void onThinkAgainClick(KKDialog dialog) {
        confirmDialog.dismiss();
    }

    // 取消注册，跳转到 RegisteredBeginActivity
    private void onConfirmCancelRegistered(KKDialog dialog) {
        Intent intent = new Intent(this, RegisteredBeginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_registered_description);
        initViews();


        countdown = 10;
        countdownTimer = new Timer();
        // Trace: the first run at 0 ms shows "(10s)" and decrements to 9. The ticks at 1 s through
        // 9 s show 9s down to 1s. The tick at 10 s sees 0, sets the button by the checkbox,
        // restores the plain label and stops the timer.
        countdownTask = new TimerTask() {
            private void updateCountdown() {
                if (countdown > 0) {
                    applyButton.setText(getString(R.string.kk_apply_registered) + " (" + countdown + "s)");
                    applyButton.setTextColor(ContextCompat.getColor(RegisteredDescriptionActivity.this, R.color.kk_white_60));
                    applyButton.setEnabled(false);
                } else {
                    //倒计时结束后判断是否勾选
                    if (agreeCheckBox.isChecked()) {
                        applyButton.setTextColor(ContextCompat.getColor(RegisteredDescriptionActivity.this, R.color.kk_white));
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setTextColor(ContextCompat.getColor(RegisteredDescriptionActivity.this, R.color.kk_white_60));
                        applyButton.setEnabled(false);
                    }

                    applyButton.setText(getString(R.string.kk_apply_registered));
                    stopCountdown();
                }
                // Also runs after stopCountdown has set the count to 0, which leaves it at -1;
                // that still reads as finished everywhere countdown > 0 is tested.
                countdown--;
            }

            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so the view changes are posted to
                // the main thread.
                runOnUiThread(this::updateCountdown);
            }
        };
        // A delay of 0 shows the first label at once; the 1000 ms period gives one step per
        // second.
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more updates are posted to the views of a destroyed page; the
        // call does nothing harmful if the count has already stopped.
        stopCountdown();
    }
}
