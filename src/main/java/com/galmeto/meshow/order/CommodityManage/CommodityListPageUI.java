/*
 * Shows a paged, pull-to-refresh list of CommodityInfo rows and forwards user actions to the page
 * through one ICommodityListUICallback. initViews binds the views, builds the CommodityListAdapter
 * with that same callback for row actions, and leaves the screen empty until showCommodityList
 * arrives. The public methods map model results onto adapter marks and removals, and onRelease
 * releases the adapter and drops the callback.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.util.ItemTouchHelperCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.OnLoadMoreListener;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;

public class CommodityListPageUI extends BasePageUI {

    private static final String TAG = "CommodityListPageUI";

    /**
     * Adds list-level refresh and paging events on top of the adapter's per-row listener.
     */
    public interface ICommodityListUICallback extends CommodityListAdapter.CommodityListAdapterListener {

        void onRefresh2();

        void onLoadMore();
    }

    private RecyclerView recyclerView;
    private CommodityListAdapter adapter;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private TextView hintView;

    private ICommodityListUICallback uiCallback;

    private int roleType;
    private int pageType;

    public CommodityListPageUI(Context context, View view, int roleType, int pageType,
                               ICommodityListUICallback uiCallback) {
        super(context, view);
        this.roleType = roleType;
        this.pageType = pageType;
        this.uiCallback = uiCallback;

        initViews();
    }


    /**
     * Forwards to adapter.markProxy. The page calls it when the model reports a proxy change.
     */
    public void removeCommodity(long id) {
        if (adapter != null) {
            adapter.markProxy(id);
        }
    }

    /**
     * Forwards to adapter.removeProduct. The page calls it from the model's onProductRemoved.
     */
    public void updateCommodity(long id) {
        if (adapter != null) {
            adapter.removeProduct(id);
        }
    }

    /**
     * Reveals the list, stops the spinner and hides the empty view, then shows the loading footer
     * unless loadFinish is set. isLoadMore appends the rows; otherwise they replace the current
     * list. For example, (list, false, true) replaces the rows and hides the footer.
     */
    public void showCommodityList(ArrayList<CommodityInfo> commodityInfos, boolean isLoadMore, boolean loadFinish) {
        Log.logDoTaskMsgIn(TAG, "onResultSuccess commodityInfos = " + commodityInfos + " isMore = " + isLoadMore + " isEnd = " + loadFinish);
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);

        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }

        if (loadFinish) {
            adapter.setFootVisible(false);
        } else {
            adapter.setFootVisible(true);
        }

        if (adapter != null) {
            if (isLoadMore) {
                adapter.appendProducts(commodityInfos);
            } else {
                adapter.setProducts(commodityInfos);
            }
        }
    }

    public void updateCommodityState(long pid, int status, long aGroupId) {
        if (adapter != null) {
            adapter.markDistribution(pid, status, aGroupId);
        }
    }

    public void hideCommodity(long id) {
        if (adapter != null) {
            adapter.markKeyAgent(id);
        }
    }

    /**
     * Also stops the refresh spinner, so an empty reload does not leave it spinning.
     */
    public void showEmptyState() {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Every view must be found before showEmptyState runs at the end, because it touches the
     * refresh layout, the list and the empty view.
     */
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.commodity_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Shows the footer again so that paging can resume after a refresh.
                if (uiCallback != null) {
                    uiCallback.onRefresh2();
                }
                adapter.setFootVisible(true);
            }
        });
        hintView = (TextView) findView(R.id.commodity_hint);
        // Only role type 2 sees the hint, and only that role gets the ItemTouchHelper attached
        // further down.
        if (roleType == 2) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) findView(R.id.commodity_list);
        emptyView = findView(R.id.commodity_empty_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        KKRefreshHeaderView refreshHeaderView = new KKRefreshHeaderView(context);
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0f)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Paging is driven by scrolling: this listener asks the page to load more, and the page
        // forwards that to model.loadMore.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoadMore(int loadItem, int findFirstCompletelyVisibleItemPosition) {
                if (uiCallback != null) {
                    uiCallback.onLoadMore();
                }
            }
        });

        adapter = new CommodityListAdapter(context, roleType, pageType, uiCallback);
        adapter.setUiCallback(uiCallback);
        if (roleType == 2) {
            final ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        recyclerView.setAdapter(adapter);
        showEmptyState();
    }

    public void markCommodityChanged(long id) {
        if (adapter != null) {
            adapter.unmarkKeyAgent(id);
        }
    }

    public void setCommodityOnShelf(long id) {
        if (adapter != null) {
            adapter.unmarkDistribution(id);
        }
    }

    /**
     * Drops the callback after releasing the adapter, so later refresh or scroll events no longer
     * reach the page.
     */
    @Override
    protected void onRelease() {
        super.onRelease();

        if (adapter != null) {
            adapter.release();
        }
        uiCallback = null;
    }

}
