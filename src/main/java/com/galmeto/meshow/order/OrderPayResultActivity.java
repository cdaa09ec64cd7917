/*
 * Shows the screen that follows an order payment. onCreate reads the order number from the
 * "orderNumber" extra, inflates the layout and calls initViews to set the title and wire two
 * buttons. The view-order button opens OrderDetailActivity for that order with type 1 and finishes
 * this screen. The close button only finishes it, and because the back key is ignored, these two
 * buttons are the only exits the code provides.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class OrderPayResultActivity extends BaseActivity
{
    private static final String TAG = OrderPayResultActivity.class
            .getSimpleName();
    private String orderNo;

    // Back is disabled here; the screen is left through its buttons.
    @Override
    public void onBackPressed() {

    }

    private void onCloseClick(View v)
    {
        finish();
    }

    private void initViews()
    {

        // The title bar's back view is hidden to match the disabled back key, so the title bar
        // offers no way out either.
        View loadinView = findViewById(R.id.title_back);
        loadinView.setVisibility(View.GONE);
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText(Util.getStringRes(R.string.order_pay_result_title));
        findViewById(R.id.view_order_btn).setOnClickListener((v)-> openOrderDetail(v));
        findViewById(R.id.close_btn).setOnClickListener((v) -> onCloseClick(v));
    }

    private void openOrderDetail(View v)
    {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("type", 1);
        startActivity(intent);
        // Finishing right after starting the detail screen keeps this result screen out of the
        // back stack, so back from the details does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orderNo must be read before initViews runs, so that openOrderDetail can forward it
        // later; it stays null if the extra is absent.
        orderNo = getIntent().getStringExtra("orderNumber");
        Log.logDoTaskMsgIn(TAG, "onCreate  orderNo = " + orderNo);
        setContentView(R.layout.activity_order_pay_result);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.logDoTaskMsgIn(TAG, "onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.logDoTaskMsgIn(TAG, "onPause ");
    }
}
