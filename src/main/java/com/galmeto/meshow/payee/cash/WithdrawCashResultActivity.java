/*
 * Shows the result after a successful withdrawal, using the "cardnum" and "amount" extras that
 * WithdrawCashActivity sends. The back button is hidden, so the OK button, which finishes the
 * activity, is the on-screen exit.
 */
package com.galmeto.meshow.payee.cash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;

import java.util.Locale;

public class WithdrawCashResultActivity extends BaseActivity {

    private final String TAG = WithdrawCashResultActivity.class.getSimpleName();

    protected TextView arrivalTimeText;

    private void initViews() {
        findViewById(R.id.left_bt).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_imactor_take_money);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String cardNum = getIntent().getStringExtra("cardnum");
        // A missing amount shows as 0, and a missing card number is formatted as an empty string.
        int amount = getIntent().getIntExtra("amount", 0);

        ((TextView) findViewById(R.id.amount)).setText("" + amount);
        ((TextView) findViewById(R.id.card_num)).setText(String.format(Locale.US, getString(R.string.kk_payee_withdraw_result_card_num), cardNum != null ? cardNum : ""));

        arrivalTimeText = findViewById(R.id.arrival_time_tv);
        arrivalTimeText.setText(getArrivalTipText());
    }

    /**
     * Fills the tip string with the fixed arguments "7" and "10"; subclasses can override it to
     * change the text.
     */
    protected String getArrivalTipText() {
        return getString(R.string.kk_payee_withdraw_result_step2_tip, "7", "10");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_actor_withdraw_cash_result);

        initViews();
    }


}
