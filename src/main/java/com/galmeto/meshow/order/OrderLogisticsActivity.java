/*
 * Shows the shipping company, tracking code and tracking steps for one order. onCreate reads the
 * bill id from the intent, wires the views, then submits an OrderLogisticsReq. A successful
 * response fills the views, and the copy button puts the shown tracking code on the clipboard.
 */
package com.galmeto.meshow.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.OrderLogisticsReq;
import com.galmeto.meshow.room.widget.LogisticsView;
import com.galmeto.meshow.struct.OrderLogisticsBean;

public class OrderLogisticsActivity extends BaseActivity {

    /**
     * Read from the intent extra "intent_bill", and 0 when the extra is missing.
     */
    private long billId;

    private TextView companyView;
    private TextView logisticCodeView;
    private TextView copyButton;
    private LogisticsView logisticsView;

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        ((TextView) findViewById(R.id.title_text)).setText(R.string.logistics_title);
        companyView = findViewById(R.id.express_company);
        logisticCodeView = findViewById(R.id.logistic_code);
        copyButton = findViewById(R.id.copy_button);
        logisticsView = findViewById(R.id.logistics_view);
        copyButton.setOnClickListener(v -> onCopyClick(v));
    }

    /**
     * Only a successful response changes the views. On failure they keep their layout contents.
     */
    private void onLogisticsLoaded(ObjectValueParser<OrderLogisticsBean> parser) throws Exception {
        if (parser.isSuccess()) {
            OrderLogisticsBean bean = parser.getValue();
            companyView.setText(bean.expressCompany);
            logisticCodeView.setText(bean.logisticCode);
            logisticsView.setLogisticsAdapter(bean);
        }
    }

    private void requestData() {
        Log.logDoTaskMsgIn("OrderLogisticsActivity", "get data");
        OrderLogisticsReq req = new OrderLogisticsReq(this, billId, parser -> {
            onLogisticsLoaded(parser);
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Builds the code from the text view, so the copy uses whatever the response put there. Empty
     * text gives an empty string.
     */
    private String getLogisticCode() {
        StringBuilder logisticCodeBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(logisticCodeView.getText())) {
            logisticCodeBuilder.append(logisticCodeView.getText());
        }
        return logisticCodeBuilder.toString();
    }

    private void onCopyClick(View v) {
        String codeInfo = getLogisticCode();
        // Before a code has been loaded, nothing is copied and no toast shows.
        if (!TextUtils.isEmpty(codeInfo)) {
            Util.copyToClipboard(codeInfo);
            Util.showToastById(R.string.copy_success);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_logistics);
        billId = getIntent().getLongExtra("intent_bill", 0);
        // The views must be found before the request is sent, because the response handler writes
        // to them.
        initViews();
        requestData();
    }

}
