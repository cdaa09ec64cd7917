/*
 * Shows the charge packages from the shared payment configs in a list and turns a tap on one into
 * a payment step. onCreate reads the room id, then initViews must assign listView before
 * setupPackageList uses it. When the configs are missing, fetchPaymentConfig loads them under a
 * progress dialog, stores them in AppConfig and calls onPaymentConfigResult, which runs
 * setupPackageList again. A tapped row's tag holds the amount. With no room id, the amount is
 * returned to the caller as the result; otherwise it is passed on to PaymentMethods with the room
 * id.
 */
package com.galmeto.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.sns.http.parser.PaymentConfigInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PaymentConfigInfoReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.fillmoney.PaymentMethods;

public class ChargePackageGiftActivity extends BaseActivity {

    protected CustomProgressDialog progressDialog;

    PackageAdapter adapter;
    /**
     * Zero or negative means no room was passed in, which makes a tap return the amount instead of
     * opening PaymentMethods.
     */
    private long roomId;


    private void setupPackageList() {
        MeshowAppConfig config = AppConfig.getInstance().getConfig();
        // Without an app config there is nowhere to read or store the payment configs, so the list
        // stays empty and no fetch is made.
        if(config == null) {
            return;
        }
        PaymentConfigs packageGiftConfigs = config.getPaymentConfigs();
        if(packageGiftConfigs == null) {
            fetchPaymentConfig();
        }else {

            adapter = new PackageAdapter(this);
            listView.setAdapter(adapter);

            adapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomId <= 0) {
                        Intent intent = new Intent();
                        // Each row's tag must be an Integer amount; the caller reads it from the
                        // "money" extra of the RESULT_OK intent.
                        intent.putExtra("money", ((Integer) v.getTag()).intValue());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ChargePackageGiftActivity.this, PaymentMethods.class);
                        intent.putExtra("PaymentMethods.roomid", roomId);
                        intent.putExtra("money", ((Integer) v.getTag()).intValue());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }
    ListView listView;
    private void initViews(){
        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.charge_package_gift_title);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        listView = findViewById(R.id.package_list);

    }

    private void fetchPaymentConfig() {
        showProgress();
        HttpTaskManager.getInstance().submit(new PaymentConfigInfoReq(new IHttpCallback<PaymentConfigInfoParser>() {
            @Override
            public void onResult(PaymentConfigInfoParser paymentConfigInfoParser) throws Exception {
                // A result code of 0 means success; only then are the configs written into the
                // shared AppConfig, where the second setupPackageList call finds them.
                if(paymentConfigInfoParser.getResultCode() == 0L) {
                    PaymentConfigs configs = paymentConfigInfoParser.paymentConfigs;
                    AppConfig.getInstance().getConfig().setPaymentConfigs(configs);
                    onPaymentConfigResult(true);
                }else {
                    onPaymentConfigResult(false);
                }
            }
        }));
    }

    private void showProgress() {
        // Dismissing first and reusing the single dialog instance keeps repeated calls from
        // stacking dialogs.
        dismissProgress();
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }

        progressDialog.show();
    }

    protected void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which selects the return-result path.
        roomId = intent.getLongExtra("PaymentMethods.roomid", 0);
        setContentView(R.layout.charge_package_gift);
        initViews();
        setupPackageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onPaymentConfigResult(boolean success) {
        dismissProgress();
        if (success) {
            setupPackageList();
        }else {
            Util.showToastById(R.string.payment_config_failed);
        }

    }
}
