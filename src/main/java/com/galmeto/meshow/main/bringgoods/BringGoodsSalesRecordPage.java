/*
 * One order-state tab of the sales record screen. It builds a pull-to-refresh list with load-more,
 * fetches orders in batches of PAGE_SIZE and feeds them to a BringGoodsOrderAdapter. Every fetch
 * goes through requestOrders, which uses the number of orders already held as its start offset;
 * refresh clears that list first so the fetch restarts from zero. onOrdersLoaded turns load-more
 * off after a short, empty or failed response, then replaces or extends the adapter's rows and
 * chooses between the list and the empty view.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsSalesRecordReq;
import com.galmeto.kkcommon.struct.BringGoodsOrderInfo;
import com.galmeto.kkcommon.struct.BringGoodsOrderList;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class BringGoodsSalesRecordPage {

    /**
     * Used both as the batch size sent to the server and as the threshold for whether another
     * batch may exist.
     */
    private static int PAGE_SIZE = 20;

    /**
     * State codes are sent with each request and compared by the adapter against each order's
     * orderState for its label; STATE_ALL, -1, is only a filter and has no label.
     */
    public static int STATE_ALL          = -1;
    public static int STATE_PAID         = 10;
    public static int STATE_SHIPPED      = 20;
    public static int STATE_DELIVERED    = 30;
    public static int STATE_COMPLETED    = 50;
    public static int STATE_REFUNDED     = 40;
    private int orderState = STATE_ALL;

    private ArrayList<BringGoodsOrderInfo> orders;

    /**
     * Set while a fetch is outstanding so that ensureLoaded does not start a second one; any
     * response clears it.
     */
    private boolean requesting;

    private Context context;
    private View rootView;

    private IRecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private BringGoodsOrderAdapter adapter;

    public BringGoodsSalesRecordPage(Context context, int orderState) {
        this.context = context;

        orders = new ArrayList<BringGoodsOrderInfo>();

        this.orderState = orderState;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_irecycler_page, null);

        emptyLayout = rootView.findViewById(R.id.empty_ll);
        recyclerView = rootView.findViewById(R.id.list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setRefreshEnabled(true);

        KKRefreshHeaderView headerView = new KKRefreshHeaderView(this.context);
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dp2px(80.0F)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setOnRefreshListener(() -> refresh());
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_data_loadmore);
        recyclerView.setOnLoadMoreListener(() -> loadMore());

        adapter = new BringGoodsOrderAdapter(context);
        recyclerView.setIAdapter(adapter);

        // Both views stay hidden until the first response decides between the list and the empty
        // message.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void requestOrders() {
        // The offset is the number of orders already held: after two full batches it is 40, so the
        // next request starts at order 40.
        int startIdx = orders.size();
        GetBringGoodsSalesRecordReq req =
                new GetBringGoodsSalesRecordReq(
                        context,
                        orderState,
                        startIdx,
                        PAGE_SIZE,
                        objectValueParser -> onOrdersLoaded(objectValueParser));

        requesting = true;
        HttpTaskManager.getInstance().submit(req);
    }

    private void refresh() {
        reload();
    }

    /**
     * Clearing first makes the next offset 0, and onOrdersLoaded then treats the response as a
     * first batch that replaces the adapter's rows.
     */
    private void reload() {
        orders.clear();
        requestOrders();
    }

    private void onOrdersLoaded(ObjectValueParser valueParser) throws Exception {
        requesting = false;
        recyclerView.setRefreshing(false);

        if (valueParser.isSuccess()) {
            BringGoodsOrderList orderList = (BringGoodsOrderList) valueParser.getValue();
            if (orderList != null) {
                ArrayList<BringGoodsOrderInfo> tmpOrders = orderList.orderList;
                if (tmpOrders != null && tmpOrders.size() > 0) {
                    // A batch shorter than PAGE_SIZE is taken as the last one: 7 results turn
                    // load-more off and replace the footer with an empty view, while exactly 20
                    // keep it on.
                    if (tmpOrders.size() < PAGE_SIZE) {
                        if (recyclerView != null) {
                            recyclerView.setLoadMoreEnabled(false);
                            recyclerView.setLoadMoreFooterView(new View(context));
                        }
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setLoadMoreEnabled(true);
                            recyclerView.setLoadMoreFooterView(R.layout.kk_data_loadmore);
                        }
                    }

                    // This check must come before orders.addAll below, because an empty list here
                    // marks a first or refreshed batch that replaces the rows and scrolls to the
                    // top.
                    if (orders.size() == 0) {
                        if (adapter != null) {
                            adapter.setOrders(tmpOrders);
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.appendOrders(tmpOrders);
                        }
                    }
                    orders.addAll(tmpOrders);
                } else {
                    // An empty batch, a missing list and a failed response all end paging the same
                    // way and keep the orders held so far.
                    if (recyclerView != null) {
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreFooterView(new View(context));
                    }
                }
            } else {
                if (recyclerView != null) {
                    recyclerView.setLoadMoreEnabled(false);
                    recyclerView.setLoadMoreFooterView(new View(context));
                }
            }
        } else {
            if (recyclerView != null) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
            }
        }

        // Visibility follows the page's own list, so a first fetch with no results shows the empty
        // layout.
        if (orders.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Continues from the current order count by the same path as the first fetch.
     */
    private void loadMore() {
        requestOrders();
    }

    // 切换到此页时需要执行一次，用作第一次刷新表单
    public void ensureLoaded() {
        // Only an empty page with no request outstanding loads, so a page that still has no orders
        // requests again each time it is selected.
        if (orders.size() > 0 || requesting) {
            return;
        }
        requestOrders();
    }

    public View getRootView() {
        return rootView;
    }
}
