/*
 * Hosts a CommodityListPage in a pager, with a horizontal recycler view whose scroll listener
 * calls onLoadMore at the end of the list. The list page is an anonymous subclass that returns the
 * current roomId as its anchor id, plus fixed page and role types. refresh, onActivityResult and
 * setRoomId forward to that page. refresh shows the page's empty view and loads only when
 * autoLoadEnabled is set.
 */
package com.galmeto.meshow.room.livebuy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.order.CommodityManage.CommodityListPage;
import com.galmeto.meshow.order.CommodityManage.CommodityPagerAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

public class GoodShelvesPage extends BaseViewPage {

    private RecyclerView recyclerView;
    private View emptyView;

    private CommodityPagerAdapter pagerAdapter;
    private PageEnabledViewPager viewPager;
    private CommodityListPage listPage;

    private long roomId;
    private String name;
    private String category;
    private int mode;

    /**
     * True by default; setLoadMoreEnabled(false) makes the scroll listener return early.
     */
    private boolean loadMoreEnabled = true;
    /**
     * False by default, so refresh only shows the empty view until setAutoLoadEnabled(true).
     */
    private boolean autoLoadEnabled;

    public GoodShelvesPage(Context context, long roomId, String name, String category, int mode) {
        super(context);
        this.roomId = roomId;
        this.name = name;
        this.category = category;
        this.mode = mode;

        initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.shelves_empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.shelves_recycler_view);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loadMoreEnabled) {
                    return;
                }

                // Fires only when children are laid out, the scroll has settled to idle and the
                // last item is on screen. The child-count test keeps isLastItemVisible from
                // running on an empty list.
                if (recyclerView.getLayoutManager().getChildCount() > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && isLastItemVisible(recyclerView)) {
                    onLoadMore();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal, so reaching the end means scrolling sideways to the last item.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        viewPager = (PageEnabledViewPager) findViewById(R.id.commodity_view_pager);

        pagerAdapter = new CommodityPagerAdapter();

        listPage = new CommodityListPage(context) {
            @Override
            protected long getAnchorId() {
                // Reads the field on each call, so a later setRoomId changes the anchor id used.
                return GoodShelvesPage.this.roomId;
            }

            @Override
            protected int getPageType() {
                return 1;
            }

            @Override
            protected int getRoleType() {
                return 4;
            }
        };

        // The result callback ignores the value it receives.
        listPage.setResultCallback(integer -> {});

        // The page is added before setAdapter, so the pager finds it on its first layout.
        pagerAdapter.addPage(listPage);
        // The list's view (and its UI) is built now: the shelf's first answer can come before the pager lays the page out.
        listPage.getView();

        viewPager.setAdapter(pagerAdapter);
    }

    private void onRefresh() {
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void onLoadMore() {

    }


    /**
     * Refresh the goods list
     */
    public void refresh() {
        // Hides this page's own empty view; the list page then shows its own.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        if (listPage != null) {
            listPage.showEmptyView();
        }
        // Without auto-load the list page stays on its empty view and no load starts.
        if (!autoLoadEnabled) {
            return;
        }

        if (listPage != null) {
            listPage.onLoadPage();
        }

        onRefresh();
    }

    public void onReachEnd() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded unfiltered; the list page decides which request codes it
        // handles.
        if (listPage != null) {
            listPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set room ID
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        // The list page is told of the new id as well as the field being stored.
        if (listPage != null) {
            listPage.notifyCommodityChanged(roomId);
        }
    }

    public void setAutoLoadEnabled(boolean autoLoadEnabled) {
        this.autoLoadEnabled = autoLoadEnabled;
    }

    /**
     * Check if last item is visible
     */
    public boolean isLastItemVisible(RecyclerView recyclerView) {
        // Takes the adapter position of the last attached child: with 12 items and that child at
        // position 11, 12 - 1 == 11 gives true.
        int pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        return layoutManager.getItemCount() - 1 == pos;
    }

    @Override
    protected View createView() {
        // The root is inflated without a parent, so the layout params of its XML root apply only
        // once it is attached.
        return LayoutInflater.from(context).inflate(R.layout.layoutResourceId032, null);
    }
}
