/*
 * Pages a room's goods list ten at a time into a BringGoodsAdapter, with a loading layout shown
 * until a reply arrives. The held goods list sets both the request offset and whether a reply
 * counts as the first page. refresh empties goods and swaps the list for the loading layout, but
 * sends a request only when setShouldLoad has turned loading on. Each view is checked for null
 * before use.
 */
package com.galmeto.meshow.room.livebuy;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.bringgoods.BringGoodsAdapter;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsRoomListReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BringGoodsPop;

import java.util.ArrayList;

public class BringGoodsPage extends BaseViewPage {

    private IRecyclerView recyclerView;
    private BringGoodsAdapter adapter;

    /**
     * Its size is the next offset and, when a reply arrives, decides whether that reply replaces
     * or appends.
     */
    private final ArrayList<BringGoodInfo> goods = new ArrayList<>();
    private long roomId;
    private LinearLayout loadingLayout;
    /**
     * False by default, so refresh only resets the UI until setShouldLoad(true) is called.
     */
    private boolean shouldLoad;

    private BringGoodsPop.IBringGoodsPopListener listener;

    /**
     * Request goods list from server
     */
    private void requestGoods() {
        // The offset is the count already held: after one full page it is 10.
        int offset = goods.size();
        int size = 10;

        // Unlike AuctionGoodsPage, no offset is kept with the request; the handler reads
        // goods.size() when the reply arrives.
        GetBringGoodsRoomListReq req = new GetBringGoodsRoomListReq(context, roomId, offset, size,
                objectValueParser -> handleGoodsResponse(objectValueParser));
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Handle goods response
     */
    private void handleGoodsResponse(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            BringGoodsList goodsList = (BringGoodsList) parser.getValue();
            if (goodsList != null) {
                ArrayList<BringGoodInfo> items = goodsList.list;
                if (items != null && items.size() > 0) {
                    // A page of fewer than 10 items, the requested size, ends paging and puts a
                    // blank View in the footer slot.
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

                    // With nothing held, the page replaces the adapter's items and the list
                    // scrolls to the top.
                    if (goods.size() == 0) {
                        if (adapter != null) {
                            adapter.setItems(items);
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.addItems(items);
                        }
                    }
                    // Added after the adapter, so the next offset includes this page.
                    goods.addAll(items);
                } else {
                    // An empty reply stops paging and hides the loading layout. An empty first
                    // page also clears the list.
                    if (goods.size() == 0 && adapter != null) {
                        adapter.setItems(new ArrayList<>());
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
                // A success with no value stops paging; the loading layout stays visible.
                if (recyclerView != null) {
                    recyclerView.setLoadMoreEnabled(false);
                    recyclerView.setLoadMoreFooterView(new View(context));
                }
            }
        } else {
            // A failed request also stops paging without hiding the loading layout.
            if (recyclerView != null) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
            }
        }
    }

    /**
     * Refresh the goods list
     */
    public void refresh() {
        // Clear existing data
        goods.clear();

        // Update UI
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // The UI is reset before this check, so with loading off the loading layout stays visible
        // and goods stays empty.
        if (!shouldLoad) {
            return;
        }

        // Request fresh data
        requestGoods();
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            refresh();
        }
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.goods_list_page, null);
    }

    public void setListener(BringGoodsPop.IBringGoodsPopListener listener) {
        // Only stored; nothing in this class reads it.
        this.listener = listener;
    }

    public void setRoomId(long roomId) {
        // Only stored; the next requestGoods sends it.
        this.roomId = roomId;
    }

    protected BringGoodsPage() {
        super(null);
    }
}
