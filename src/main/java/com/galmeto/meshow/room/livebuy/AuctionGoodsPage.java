/*
 * Shows a room's auction products as a list that loads ten at a time, with a loading layout in
 * place of the list until a reply arrives. refresh empties the held products, hides the list and
 * requests offset 0. Scrolling to the end requests the next page at an offset equal to the number
 * already held. handleProductsResponse fills the adapter from a first page or appends a later one,
 * and turns paging off once a page is short, empty or failed. A Timer started in the constructor
 * runs stopAndClear plus refresh on the UI thread every three minutes until release cancels it.
 */
package com.galmeto.meshow.room.livebuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetAuctionGoodsReq;
import com.galmeto.kkcommon.struct.AuctionGoodsList;
import com.galmeto.kkcommon.struct.AuctionProductsBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BringGoodsPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionGoodsPage extends BaseViewPage {

    private ImageView backgroundImage;
    private TextView hintText;
    private LinearLayout loadingLayout;
    private IRecyclerView recyclerView;
    private AuctionAdapter adapter;
    private BringGoodsPop.IBringGoodsPopListener listener;

    /**
     * Mirrors what the adapter holds; its size is the offset of the next page request.
     */
    private ArrayList<AuctionProductsBean> products;
    private long roomId;
    /**
     * Set to null by release, so a second release skips the cancel.
     */
    private Timer refreshTimer;

    public AuctionGoodsPage(Context context, long roomId, BringGoodsPop.IBringGoodsPopListener listener) {
        super(context);
        this.roomId = roomId;
        this.listener = listener;
        products = new ArrayList<>();

        refreshTimer = new Timer();
        // Delay 0 and period 180000 ms: the first run fires at once on the Timer's own thread,
        // then every 180 seconds.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // recyclerView is assigned in initViews, which runs after this task is scheduled,
                // so a first tick that wins the race finds null and does nothing.
                if (recyclerView != null) {
                    // refresh and stopAndClear touch views, so the work is posted to the UI thread
                    // rather than run on the Timer thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                // refresh only clears products and swaps visibility, so the
                                // adapter is emptied here first.
                                adapter.stopAndClear();
                            }
                            refresh();
                        }
                    });
                }
            }
        }, 0, 180000);

        // super() has already inflated rootView through createView, so the findViewById calls in
        // initViews can resolve.
        initViews();
    }

    /**
     * Refresh the goods list
     */

    public void refresh() {
        // Clear existing data
        if (products != null) {
            // An empty list makes requestProducts send offset 0, so the reply takes the replace
            // path instead of appending.
            products.clear();
        }

        // Update UI
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // Request fresh data
        requestProducts();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.goods_list_page, null);
    }

    /**
     * Request auction products from server
     */
    private void requestProducts() {
        // The offset is the count already held: after two full pages of 10 it is 20, asking for
        // items 20 to 29.
        int offset = products == null ? 0 : products.size();
        int size = 10;

        // The lambda keeps the offset sent, so the reply is judged against the request and not
        // against the list size when it arrives.
        GetAuctionGoodsReq req = new GetAuctionGoodsReq(context, roomId, offset, size,
                objectValueParser -> handleProductsResponse(objectValueParser, offset));
        HttpTaskManager.getInstance().submit(req);
    }

    private void onLoadMore() {
        requestProducts();
    }

    private void handleProductsResponse(ObjectValueParser parser, int offset) throws Exception {
        if (parser.isSuccess()) {
            AuctionGoodsList goodsList = (AuctionGoodsList) parser.getValue();
            if (goodsList != null) {
                List<AuctionProductsBean> items = goodsList.products;
                if (items != null && items.size() > 0) {
                    // A page shorter than the requested 10 is taken as the last: for example 7
                    // items turn load-more off and replace the footer with a blank View.
                    if (items.size() < 10) {
                        if (recyclerView != null) {
                            recyclerView.setLoadMoreEnabled(false);
                            recyclerView.setLoadMoreFooterView(new View(context));
                        }
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setLoadMoreEnabled(true);
                        }
                    }

                    // A reply to offset 0 is the first page: it replaces the list instead of being
                    // appended, also when the timer's and the pop's refresh both asked for it.
                    if (offset == 0) {
                        products.clear();
                        if (adapter != null) {
                            // startAuction replaces the adapter's content with the first page.
                            adapter.startAuction(items);
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.addItems(items);
                        }
                    }
                    // products is updated after the adapter in both branches, so the next offset
                    // counts these items.
                    products.addAll(items);
                } else {
                    // An empty page stops paging and hides the loading layout. An empty first
                    // page also clears the list.
                    if (offset == 0 && adapter != null) {
                        adapter.stopAndClear();
                    }
                    if (recyclerView != null) {
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreFooterView(new View(context));
                    }
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            } else {
                // A success with no value stops paging but leaves the loading layout showing and
                // the list hidden.
                if (recyclerView != null) {
                    recyclerView.setLoadMoreEnabled(false);
                    recyclerView.setLoadMoreFooterView(new View(context));
                }
            }
        } else {
            // A failed request is treated the same way: paging stops and the loading layout stays.
            if (recyclerView != null) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
            }
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Initialize recycler view
        recyclerView = (IRecyclerView) findViewById(R.id.goods_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reaching the end calls onLoadMore, which requests the page after the items held.
        recyclerView.setOnLoadMoreListener(() -> onLoadMore());
        // Pull-to-refresh is off; reloads come from refresh through the timer, the adapter
        // callback or onActivityResult.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        // The adapter can ask for a reload; it runs refresh, which fetches offset 0 again.
        adapter = new AuctionAdapter(context, listener, new AuctionAdapter.OnRefreshListListener() {
            @Override
            public void onRefreshRequested() {
                refresh();
            }
        });
        recyclerView.setIAdapter(adapter);

        // The list stays hidden and the loading layout visible until the first reply's handler
        // swaps them.
        recyclerView.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) findViewById(R.id.roomResId340);

        backgroundImage = (ImageView) findViewById(R.id.hint_image);
        hintText = (TextView) findViewById(R.id.hint_text);

        // Both choices are made once, at construction, from isInMainPage.
        backgroundImage.setBackgroundResource(getBackgroundRes());
        hintText.setText(getTitleRes());

        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handle activity result for edit product
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logDoTaskMsgIn("AuctionGoodsPage", "onActivityResult" + requestCode + resultCode + data);
        // Only an OK result for request code 101 empties the adapter and reloads from the first
        // page.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (adapter != null) {
                adapter.stopAndClear();
            }
            refresh();
        }
    }

    /**
     * Set listener
     */
    public void setListener(BringGoodsPop.IBringGoodsPopListener listener) {
        this.listener = listener;
        if (adapter != null) {
            // The new listener is passed on to the adapter as well, so item actions use it at
            // once.
            adapter.setPopListener(listener);
        }
    }

    /**
     * Set room ID
     */
    public void setRoomId(long roomId) {
        // Only stored; the next request sends it, and nothing reloads here.
        this.roomId = roomId;
    }

    /**
     * Release resources
     */
    public void release() {
        // Stops the adapter, then cancels the timer; purge drops the cancelled task from the
        // Timer's queue.
        if (adapter != null) {
            adapter.stopAndClear();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Picks the hint background from isInMainPage.
     */
    protected int getBackgroundRes() {
        if (KKCommonApplication.getInstance().isInMainPage()) {
            return R.drawable.drawableId2131235166;
        } else {
            return R.drawable.drawableId2131235167;
        }
    }

    /**
     * Picks the hint text from isInMainPage.
     */
    protected int getTitleRes() {
        if (KKCommonApplication.getInstance().isInMainPage()) {
            return R.string.auction_hint_main;
        } else {
            return R.string.auction_hint;
        }
    }
}
