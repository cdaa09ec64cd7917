/*
 * Shows a paged list of dividend detail records for the scope and settlement status passed in the
 * intent. Each request asks for 20 records starting at listOffset. showDetails replaces the
 * adapter's list when the offset is zero and appends otherwise, then advances the offset by the
 * number of records received. Load-more is switched on only after a full page arrives, and a
 * failure swaps the list for a retry view that restarts from offset zero.
 */
package com.galmeto.meshow.order.income;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.OrderIncomeDetailReq;
import com.galmeto.meshow.struct.OrderIncomeDetailBean;

public class OrderIncomeDetailAct extends BaseActivity {

    private TextView titleText;

    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private OrderIncomeDetailAdapter adapter;

    /**
     * Number of records already shown, sent as the start index of the next request. refresh and
     * onRetry reset it to 0.
     */
    private int listOffset = 0;

    private int dividendStatus;
    private String income;
    private int dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_income_detail);
        // Missing extras default to 0. A data type of 0 with status 0 matches no branch in
        // bindViews, so no title is set.
        dataType = getIntent().getIntExtra("intent_data_type", 0);
        dividendStatus = getIntent().getIntExtra("intent_dividend_status", 0);
        income = getIntent().getStringExtra("intent_income");
        bindViews();
        bindListeners();
        refresh();
    }


    private void bindViews() {
        recyclerView = findViewById(R.id.income_detail_list);

        titleText = findViewById(R.id.kk_title_text);

        // Data type 1 takes precedence over the dividend status.
        if (dataType == 1) {
            titleText.setText(R.string.today_income_detail);
        } else if (dividendStatus == 1) {
            titleText.setText(R.string.settled_income_detail);
        } else if (dividendStatus == 2) {
            titleText.setText(R.string.unsettled_income_detail);
        }

        progressBar = findViewById(R.id.progress_bar);

        adapter = new OrderIncomeDetailAdapter(this, income);

        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both pull features start off. showDetails turns load-more on only when a full page of 20
        // arrives.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    /** 绑定点击监听 */
    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener((v) -> onBackClick(v));

        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /** 刷新一次 */
    private void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        recyclerView.setVisibility(View.GONE);
        listOffset = 0;

        requestDetails();
    }

    /** 重试 */
    private void onRetry() {
        // Unlike refresh, retry neither shows the loading state nor hides anything. The retry view
        // stays until showDetails or showLoadError runs.
        listOffset = 0;
        requestDetails();
    }

    /** 加载更多 */
    private void loadMore() {
        // Keeps listOffset as it is, so the request continues after the records already shown.
        requestDetails();
    }

    /** 返回 */
    private void onBackClick(View view) {
        finish();
    }

    /** 请求收入详情 */
    public void requestDetails() {
        OrderIncomeDetailReq req = new OrderIncomeDetailReq(this, dataType, dividendStatus,
                listOffset, 20, (result) -> {
            onDetailResponse(result);
        });

        HttpTaskManager.getInstance().submit(req);
    }

    /** 收入详情响应 */
    private void onDetailResponse(ObjectValueParser<OrderIncomeDetailBean> result) throws Exception {
        if (result.isSuccess()) {
            showDetails(result.getValue());
        } else {
            showLoadError(result.getResultCode());
        }
    }

    /** 展示详情 */
    public void showDetails(OrderIncomeDetailBean result) {

        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar.hideAll();

        // The offset is read before it is advanced, which is how a first page is told apart from a
        // later one.
        if (listOffset > 0) {
            adapter.addDetails(result.dividendDetailList);
        } else {
            adapter.setDetails(result.dividendDetailList);
        }
        listOffset += result.dividendDetailList.size();

        // Example: a first page of 20 sets the offset to 20 and enables load-more with the loading
        // footer. A next page of 7 is appended, the offset becomes 27, and load-more stops. An
        // empty page after that keeps the offset at 27 and shows the no-more footer. An empty
        // first page leaves the offset at 0, shows no footer, and the adapter falls back to its
        // empty row.
        if (result.dividendDetailList.size() <= 0) {
            // no more
            recyclerView.setLoadMoreEnabled(false);
            if (listOffset > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.load_more_footer_no_more);
            }
        } else if (result.dividendDetailList.size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer_loading);
        }
    }

    /** 加载失败 */
    public void showLoadError(long resultCode) {
        // The result code is not used. The whole list is hidden, even after a failed load-more,
        // and retrying reloads from offset 0.
        recyclerView.setRefreshing(false);
        progressBar.setRetryView(R.string.load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


}
