package com.galmeto.fillmoney;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;

/**
 * Shown after a recharge that did not go through; a tap anywhere closes it.
 */
public class PayFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.kk_pay_failed);
        messageView.setOnClickListener(v -> finish());
        setContentView(messageView);
    }
}
