/*
 * Shows an order income summary: today's dividend and sub counts, the unsettled and settled
 * dividends, and the all-time direct and second sub counts. onCreate binds the views, wires the
 * click listeners, then submits one OrderIncomeReq, and its callback fills the text fields. Each
 * summary tile opens a follow-up screen and passes the text it currently shows as intent extras,
 * so those screens repeat the formatted values instead of reloading them. Dividend tiles open
 * OrderIncomeDetailAct and count tiles open OrderShareActivity.
 */
package com.galmeto.meshow.order.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.OrderIncomeReq;
import com.galmeto.meshow.struct.OrderIncomeBean;

public class OrderIncomeActivity extends BaseActivity {
    private TextView titleText;

    private LinearLayout todayIncomeLayout;
    private TextView todayDividendText;

    private LinearLayout todayDirectLayout;
    private TextView todayDirectCountText;

    private LinearLayout todaySecondLayout;
    private TextView todaySecondCountText;

    private LinearLayout unsettledLayout;
    private TextView unsettledDividendText;

    private LinearLayout settledLayout;
    private TextView settledDividendText;

    private LinearLayout allDirectLayout;
    private TextView allDirectCountText;

    private LinearLayout allSecondLayout;
    private TextView allSecondCountText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_income);

        // Views must be bound before the listeners are set and before the load starts, because
        // both the listeners and the response handler read these fields.
        bindViews();
        bindListeners();

        loadData();
    }

    private void loadData() {
        Log.logDoTaskMsgIn("OrderIncomeActivity", "getData");
        // The callback passes the parsed response to onDataLoaded. Nothing else on this screen
        // waits for it, so a tile tapped before the response arrives passes on whatever text it
        // held at that moment.
        OrderIncomeReq req = new OrderIncomeReq(this, (result) -> {
            onDataLoaded(result);
        });

        HttpTaskManager.getInstance().submit(req);
    }

    private void onDataLoaded(ObjectValueParser<OrderIncomeBean> result) throws Exception {
        // On failure nothing is updated and no error is shown, so the fields keep their earlier
        // text. Dividend fields go through Util.formatYuanFromCents, and counts are shown as plain
        // numbers via String.valueOf.
        if (result.isSuccess()) {
            todayDividendText.setText(Util.formatYuanFromCents(result.getValue().currentDayDividend));
            todayDirectCountText.setText(String.valueOf(result.getValue().currentDayDirectSubCount));
            todaySecondCountText.setText(String.valueOf(result.getValue().currentDaySecondSubCount));

            unsettledDividendText.setText(Util.formatYuanFromCents(result.getValue().noSettleDividend));
            settledDividendText.setText(Util.formatYuanFromCents(result.getValue().settleDividend));

            allDirectCountText.setText(String.valueOf(result.getValue().allDirectSubCount));
            allSecondCountText.setText(String.valueOf(result.getValue().allSecondSubCount));

        }
    }

    /** 绑定 View */
    private void bindViews() {
        titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.order_income_title);

        todayIncomeLayout = findViewById(R.id.today_income_layout);
        todayDividendText = findViewById(R.id.today_income_text);

        todayDirectLayout = findViewById(R.id.today_direct_layout);
        todayDirectCountText = findViewById(R.id.today_direct_count);

        todaySecondLayout = findViewById(R.id.today_second_layout);
        todaySecondCountText = findViewById(R.id.today_second_count);

        unsettledLayout = findViewById(R.id.unsettled_layout);
        unsettledDividendText = findViewById(R.id.unsettled_income);

        settledLayout = findViewById(R.id.settled_layout);
        settledDividendText = findViewById(R.id.settled_income);

        allDirectLayout = findViewById(R.id.all_direct_layout);
        allDirectCountText = findViewById(R.id.all_direct_count);

        allSecondLayout = findViewById(R.id.all_second_layout);
        allSecondCountText = findViewById(R.id.all_second_count);
    }

    /** 绑定点击事件 */
    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener((v) -> onBackClick(v));

        todayIncomeLayout.setOnClickListener((v) -> onTodayIncomeClick(v));

        todayDirectLayout.setOnClickListener((v) -> onTodayDirectClick(v));

        todaySecondLayout.setOnClickListener((v) -> onTodaySecondClick(v));

        unsettledLayout.setOnClickListener((v) -> onUnsettledClick(v));

        settledLayout.setOnClickListener((v) -> onSettledClick(v));

        allDirectLayout.setOnClickListener((v) -> onAllDirectClick(v));

        allSecondLayout.setOnClickListener((v) -> onAllSecondClick(v));

    }

    private void onBackClick(View v) {
        finish();
    }

    private void onTodayIncomeClick(View v) {
        // Today's dividend passes data type 1 with dividend status 0. The detail screen picks its
        // title from the data type alone in this case.
        openIncomeDetail(1, 0, todayDividendText.getText().toString());
    }

    private void onTodayDirectClick(View v) {
        // Direct tiles pass share type 1 and second tiles pass share type 2. The today tile and
        // the all-time tile of one kind pass the same pair of counts; only the data type differs
        // (1 today, 2 all), and OrderShareActivity uses it to choose its starting tab.
        openShare(1, 1,
                todayDirectCountText.getText().toString(), allDirectCountText.getText().toString());
    }

    private void onTodaySecondClick(View v) {
        openShare(1, 2,
                todaySecondCountText.getText().toString(), allSecondCountText.getText().toString());
    }

    private void onUnsettledClick(View v) {
        // The all-time dividend tiles pass data type 2, with status 2 for unsettled and 1 for
        // settled. OrderIncomeDetailAct maps these to the unsettled and settled titles.
        openIncomeDetail(2, 2, unsettledDividendText.getText().toString());
    }

    private void onSettledClick(View v) {
        openIncomeDetail(2, 1, settledDividendText.getText().toString());
    }

    private void onAllDirectClick(View v) {
        openShare(2, 1,
                todayDirectCountText.getText().toString(), allDirectCountText.getText().toString());
    }

    private void onAllSecondClick(View v) {
        openShare(2, 2,
                todaySecondCountText.getText().toString(), allSecondCountText.getText().toString());
    }

    /**
     * The extra keys must match the ones OrderIncomeDetailAct reads in onCreate. The income value
     * is the display string, and the detail list's header row shows it unchanged.
     */
    private void openIncomeDetail(int dataType ,int dividendStatu, String income) {
        Intent intent = new Intent(OrderIncomeActivity.this, OrderIncomeDetailAct.class);
        intent.putExtra("intent_data_type", dataType);
        intent.putExtra("intent_dividend_status", dividendStatu);
        intent.putExtra("intent_income", income);
        startActivity(intent);
    }

    /**
     * The keys must match those read in OrderShareActivity.onCreate. Both counts are strings taken
     * from the tiles and are handed to each share page.
     */
    private void openShare(int dataType, int shareType, String todyCount, String allCount) {
        Intent intent = new Intent(this, OrderShareActivity.class);
        intent.putExtra("intent_data_type", dataType);
        intent.putExtra("intent_share_type", shareType);
        intent.putExtra("intent_share_today", todyCount);
        intent.putExtra("intent_share_all", allCount);
        startActivity(intent);
    }
}
