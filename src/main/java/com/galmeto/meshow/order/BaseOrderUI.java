/*
 * Drives a pull-to-refresh, load-more order list: the constructor wires an IRecyclerView to an
 * OrderRecyclerAdapter, and user gestures go to an IBaseOrderUICallback, which is expected to
 * answer by calling setOrderList with either a replacing list or an appended page. refreshState
 * links the two sides: a pull sets it, and either arriving data (showList, or the empty branch of
 * setOrderList) or a 5-second timeout clears it and stops the spinner. Subclasses supply only the
 * order type and list role, which the adapter receives once at construction. Results from the
 * order detail screen and the scanner come back through onActivityResult.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderUI extends BasePageUI {

    /**
     * Set to refreshing by a pull; the timeout runnable checks it, so it only stops the spinner
     * and toasts when no data has cleared it in the meantime.
     */
    RefreshState refreshState = RefreshState.none;
    /**
     * Created lazily on the main looper at the first pull and reused for every later timeout.
     */
    private Handler timeoutHandler;
    private IRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Null until setCallback; every forward below checks it, so gestures before that are dropped.
     */
    protected IBaseOrderUICallback callback;
    protected OrderRecyclerAdapter adapter;
    private int pageType;
    /**
     * Read by initView only while the constructor runs, so the adapter always starts clickable;
     * later changes go through setLoadMoreEnabled.
     */
    private boolean loadMoreEnabled = true;

    public BaseOrderUI(Context context, View canvas) {
        super(context, canvas);
        initView();
    }

    private void showLoadMoreFooter() {
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setLoadMoreFooterView(R.layout.O〇Ooo〇〇〇);
    }

    private void initView() {
        emptyLayout = (LinearLayout) findView(R.id.O80〇o〇80);
        recyclerView = (IRecyclerView) findView(R.id.o〇Oo88o0o);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != callback) {
                    callback.onRefreshRequested();
                }
                // An earlier page may have turned load more off at the end of the list; a refresh
                // starts paging over, so it is switched back on with the normal footer.
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.O〇Ooo〇〇〇);
                refreshState = RefreshState.refreshing;
                // stop the refresh indicator if no data arrived within 5 seconds
                if (timeoutHandler == null) {
                    timeoutHandler = new Handler(context.getMainLooper());
                }
                // Cancels the timeout of any earlier pull, so repeated pulls restart the 5-second
                // window instead of stacking toasts.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshState == RefreshState.refreshing) {
                            refreshState = RefreshState.none;
                            recyclerView.setRefreshing(false);
                            Util.showToastById(R.string.〇o8OO0);
                        }
                    }
                }, 5000);
            }
        });


          // Full-width refresh header, 80dp tall.
          KKRefreshHeaderView iView = new KKRefreshHeaderView(context);
          iView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(iView);

        //load more view
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.O〇Ooo〇〇〇);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (null != callback) {
                    callback.onLoadMoreRequested();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // getListRole and getOrderType are called here, inside the superclass constructor, so
        // implementations must not read subclass fields, which are not yet assigned.
        adapter = new OrderRecyclerAdapter(context, getListRole());
        adapter.setListener(new OrderRecyclerAdapter.IOrderRecyclerAdapterListener() {
            @Override
            public void onOrderAction(String orderNo) {
                if (null != callback) {
                    callback.onOrderAction(orderNo);
                }
            }

            @Override
            public void onListEmpty() {
                showEmpty();
            }

            @Override
            public void onOrderListChanged() {
                if (null != callback) {
                    callback.onListAction();
                }
            }

        });

        adapter.setFilterState(getOrderType());
        adapter.setClickable(loadMoreEnabled);
        // pageType is still 0 at this point; setPageType pushes the real value later.
        adapter.setCurrentState(pageType);
        recyclerView.setIAdapter(adapter);

    }

    public abstract int getOrderType();

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Results are ignored while the page is hidden. Request code 101 is the one
     * BaseOrderViewHolder uses to open OrderDetailActivity; its result carries the changed order
     * under orderInfo, and that order's state is patched into the adapter in place. Any other code
     * goes to ScanUtil, and the result is filled in as a shipping number.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!visible) {
            return;
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && adapter != null) {
                OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                if (orderInfo != null) {
                    adapter.updateOrderState(orderInfo.orderNo, orderInfo.orderState);
                }
            }
        } else {
            String result = ScanUtil.getScanResult(requestCode, resultCode, data);
            if (null != adapter) {
                adapter.fillShipNumber(result);
            }
        }

    }


    public abstract int getListRole();

    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void updateOrderState(String orderNo, int orderState) {
        if (orderNo != null && adapter != null) {
            adapter.updateOrderState(orderNo, orderState);
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
        if (adapter != null) {
            adapter.setCurrentState(pageType);
        }
    }

    public void setCallback(IBaseOrderUICallback callback) {
        this.callback = callback;
    }

    /**
     * isOne true means a load-more page to append; false replaces the whole list, as after a
     * refresh. orderList is cast to ArrayList before it reaches the adapter, so callers must pass
     * an ArrayList. isEnd turns load more off and swaps the footer for an empty View. Example: a
     * first page of 20 orders with isEnd false shows the list, scrolls to the top and keeps the
     * loading footer.
     */
    public void setOrderList(List<OrderInfo> orderList, boolean isOne, boolean isEnd) {
        if (isOne) {
            if (orderList != null && orderList.size() > 0) {
                if (adapter != null) {
                    adapter.appendOrders((ArrayList<OrderInfo>) orderList);
                }
                if (isEnd) {
                    recyclerView.setLoadMoreEnabled(false);
                    recyclerView.setLoadMoreFooterView(new View(context));
                } else {
                    showLoadMoreFooter();
                }
            } else {
                // An appended page with no items is treated as the end even when isEnd is false.
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));

            }
        } else {
            if (null != adapter) {
                adapter.setOrders((ArrayList<OrderInfo>) orderList);
            }

            if (orderList != null && orderList.size() > 0) {
                showList();
                recyclerView.smoothScrollToPosition(0);
            } else {
                showEmpty();
                // showList is not reached on this branch, so the spinner is stopped here.
                if (refreshState == RefreshState.refreshing) {
                    refreshState = RefreshState.none;
                    recyclerView.setRefreshing(false);
                }
            }

            if (isEnd) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
            } else {
                showLoadMoreFooter();
            }
        }
    }

    /**
     * Only changes whether the adapter's items are clickable; the recycler's load-more state is
     * managed by setOrderList and the refresh listener.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (adapter != null) {
            adapter.setClickable(enabled);
        }
    }

    enum RefreshState {none, refreshing}

    public interface IBaseOrderUICallback {
        void onRefreshRequested();

        void onLoadMoreRequested();

        void onOrderAction(String orderNo);

        void onListAction();
    }

}
