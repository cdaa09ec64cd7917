/*
 * Base activity for the payment screens. onCreate reads the room id and first-payment flag from
 * the launching intent. Subclasses fill extras and then call openPaySuccess, openPayFail or
 * openWebPage to move on.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.fillmoney.PayFailActivity;
import com.galmeto.fillmoney.PaySuccessActivity;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkfillmoney.R;

public class CommonPayActivity extends BaseActivity {
    protected long roomId;
    protected boolean firstPayment;
    protected Bundle extras;


    private void readIntentArgs() {
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        firstPayment = getIntent().getBooleanExtra("PaymentMethods.First", false);
    }

    protected void openPayFail() {
        Intent intent = new Intent(this, PayFailActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the first-payment flag into extras, where PaySuccessActivity reads it back under the
     * same key. If extras is null the success screen gets no extras at all. Request code 18
     * receives the RESULT_OK that PaySuccessActivity.finish always sets.
     */
    protected void openPaySuccess() {
        HttpMessageDump.getInstance().sendNow(-121, new Long[]{-1L});

        Intent intent = new Intent(this, PaySuccessActivity.class);
        if (extras != null) {
            extras.putBoolean("PaymentMethods.First", firstPayment);
            intent.putExtras(extras);
        }
        startActivityForResult(intent, 18);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentArgs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void openWebPage(String url) {
        new WebViewBuilder().setContext(this)
                .setUrl(url)
                .setTitle(getString(R.string.webview_title))
                .open();
    }
}
