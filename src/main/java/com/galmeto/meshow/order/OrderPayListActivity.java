/*
 * Shows the user's transaction history as a paged list with pull-to-refresh and load-more.
 * refreshList clears the list and requests the first 20 records, and loadMore requests the next 20
 * starting at the current list size. loadTransactions appends each page to transactionList, hands
 * the list to the adapter, which copies it, and turns load-more off once the server's total is
 * reached. A pull-to-refresh also starts a 5-second timer that stops the spinner and shows a
 * network toast if no successful reply has cleared the refreshing state by then.
 */
package com.galmeto.meshow.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetTransactionDetailReq;
import com.galmeto.meshow.struct.OrderTransactionInfo;
import com.galmeto.meshow.struct.TransactionDetail;

import java.util.ArrayList;

public class OrderPayListActivity extends BaseActivity {

    private TextView emptyView;
    private OrderPayListRecyclerAdapter adapter;
    private IRecyclerView recyclerView;
    /**
     * Holds every record loaded so far; its size is the offset for the next page.
     */
    private ArrayList<TransactionDetail> transactionList;

    /**
     * Total record count from the latest reply, used to decide when paging stops.
     */
    private int totalCount;

    /**
     * Created lazily on the main looper, only for the refresh timeout.
     */
    private Handler timeoutHandler;

    /**
     * The state is refreshing only while a pull-to-refresh waits for a reply. The reply handler
     * and the timeout both reset it, and each checks it before acting, so only the first of them
     * to run stops the spinner.
     */
    RefreshState refreshState = RefreshState.none;
    enum RefreshState {
        none, refreshing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_list);

        transactionList = new ArrayList<>();
        setupViews();
        refreshList();
    }

    private void setupViews() {
        // back button
        final ImageView backButton = findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // title
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.order_pay_list_title));

        // empty view
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        // list view
        recyclerView = (IRecyclerView) findViewById(R.id.order_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                refreshList();
                // Set after the request has started; a successful reply resets it and stops the
                // spinner.
                refreshState = RefreshState.refreshing;

                if (timeoutHandler == null) {
                    timeoutHandler = new Handler(OrderPayListActivity.this.getMainLooper());
                }
                // Clears any earlier timeout, so repeated pulls leave a single pending 5-second
                // check.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if no successful reply cleared the state within 5 seconds.
                        // Failed replies do not clear it, so they also end here.
                        if (refreshState == RefreshState.refreshing) {
                            refreshState = RefreshState.none;
                            recyclerView.setRefreshing(false);
                            Util.showToastRes(R.string.network_unavailable);
                        }
                    }
                }, 5000);
            }
        });

        // refresh header view
        RelativeLayout refreshHeaderView = new KKRefreshHeaderView(this);
        // The header height is fixed at 80 dp, converted to pixels.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dp2px(80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);

        // load more
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // attach adapter
        adapter = new OrderPayListRecyclerAdapter(this);
        recyclerView.setIAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * currentCount is the offset and pageCount the page size. An offset of 0 marks a refresh,
     * which the empty-data branches use to choose between showing the empty view and ending
     * paging.
     */
    private void loadTransactions(final int currentCount, final int pageCount) {
        // 请求交易明细
        final GetTransactionDetailReq getTransactionDetailReq = new GetTransactionDetailReq(this, currentCount, pageCount, new IHttpCallback<ObjectValueParser<OrderTransactionInfo>>() {
            @Override
            public void onResult(ObjectValueParser<OrderTransactionInfo> res) throws Exception {
                // A failed reply changes nothing: the list, the load-more state and the refresh
                // spinner stay as they were.
                if (res.isSuccess()) {

                    // 取消刷新状态
                    if (refreshState == RefreshState.refreshing) {
                        refreshState = RefreshState.none;
                        recyclerView.setRefreshing(false);
                    }

                    OrderTransactionInfo transactionInfo = res.getValue();
                    if (transactionInfo != null) {
                        totalCount = transactionInfo.count;

                        if (transactionInfo.transactionDetails != null && transactionInfo.transactionDetails.size() > 0) {
                            if (transactionList != null) {
                                // Pages are appended, and the adapter copies the whole list each
                                // time. With a total of 45, offsets 0, 20 and 40 return 20, 20 and
                                // 5 records, and after the third page 45 >= 45 turns load-more
                                // off.
                                transactionList.addAll(transactionInfo.transactionDetails);
                                adapter.setItems(transactionList);
                                // 当已经加载全部数据时，禁用加载更多
                                if (transactionList.size() >= totalCount) {
                                    recyclerView.setLoadMoreEnabled(false);
                                    // Swapping in a blank View hides the load-more footer.
                                    recyclerView.setLoadMoreFooterView(new View(OrderPayListActivity.this));
                                }
                            }

                        } else {//数据为空
                            if (currentCount == 0) {//如果刷新时，数据为空，显示空View
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {//如果加载更多时，数据为空，禁用加载更多
                                recyclerView.setLoadMoreEnabled(false);
                                recyclerView.setLoadMoreFooterView(new View(OrderPayListActivity.this));
                            }
                        }
                    } else {//数据为空
                        if (currentCount == 0) {//如果刷新时，数据为空，显示空View
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {//如果加载更多时，数据为空，禁用加载更多
                            recyclerView.setLoadMoreEnabled(false);
                            recyclerView.setLoadMoreFooterView(new View(OrderPayListActivity.this));
                        }
                    }

                }
            }
        });
        HttpTaskManager.getInstance().startTask(getTransactionDetailReq);
    }

    private void refreshList() {
        if (transactionList != null) {
            // Cleared before the new first page arrives; the adapter keeps showing its own copy
            // until setItems runs again.
            transactionList.clear();
        }
        // An earlier full load may have turned load-more off, so it is re-enabled here with the
        // normal footer.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        loadTransactions(0, 20);
    }

    private void loadMore() {
        if(transactionList != null) {
            loadTransactions(transactionList.size(), 20);
        }
    }
}
