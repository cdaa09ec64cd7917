/*
 * Shows one unpaged goods list and opens a mini program when an item or the footer is tapped.
 * refresh hides the list behind the loading layout and sends a request with no room or offset. A
 * reply with a value replaces the adapter's items and stores smallProgramId and moreItemsUrl.
 * onItemClick and onFooterClick later pass these to BringGoodsUtil.openMiniProgramRaw. Item taps
 * go through a chain of checks, and the first that matches ends the tap.
 */
package com.galmeto.meshow.room.livebuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.bringgoods.BringGoodsAdapter;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFarmerGoodsListReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BringGoodsPop;

import java.util.ArrayList;

public class FarmerGoodsPage extends BaseViewPage {

    private IRecyclerView recyclerView;
    private BringGoodsAdapter adapter;
    /**
     * Inflated from more_goods_footer and put in the load-more footer slot, though load-more
     * itself stays off.
     */
    private View footerView;

    private long roomId;
    private LinearLayout loadingLayout;

    private BringGoodsPop.IBringGoodsPopListener listener;

    /**
     * Null until the first reply with a value; taps before then pass null to openMiniProgramRaw.
     */
    private String smallProgramId;
    private String moreItemsUrl;

    /**
     * Request goods list from server
     */
    private void requestGoods() {
        // The request carries only the context and the callback, not roomId or any offset.
        GetFarmerGoodsListReq req = new GetFarmerGoodsListReq(context,
                objectValueParser -> handleGoodsResponse(objectValueParser));
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Handle goods response
     */
    private void handleGoodsResponse(ObjectValueParser parser) throws Exception {
        // A failed reply or a null value leaves the loading layout up and the link fields
        // unchanged.
        if (parser.isSuccess()) {
            BringGoodsList goodsList = (BringGoodsList) parser.getValue();
            if (goodsList != null) {
                ArrayList<BringGoodInfo> items = goodsList.list;
                // An empty list clears the items and still hides the loading layout. The link
                // fields below are still updated.
                if (items != null) {
                    if (adapter != null) {
                        adapter.setItems(items);
                    }
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                // Replaced on each reply with a value, even when the item list is null.
                smallProgramId = goodsList.smallProgramId;
                moreItemsUrl = goodsList.moreItemsUrl;
            }
        }
    }

    /**
     * Checks run in order: main page, listener interception, stealth mode, null item, then stock;
     * the first match returns.
     */
    private void onItemClick(BringGoodInfo bringGoodInfo, int position) {
        // On the main page taps do nothing, matching the actions hidden by setHideActions at
        // construction.
        if (KKCommonApplication.getInstance().isInMainPage()) {
            return;
        }

        // The listener may take the tap itself; a true return stops here.
        if (listener != null && listener.interceptBringGoods()) {
            return;
        }

        // In stealth mode a toast is shown instead of opening the item.
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.stealth_buy_tip);
            return;
        }

        if (bringGoodInfo == null) {
            return;
        }

        // A stock of 0 or less shows the out-of-stock toast, so an item with stockNum 0 never
        // opens.
        if (bringGoodInfo.stockNum <= 0) {
            Util.showToastById(R.string.goods_out_of_stock);
            return;
        }

        // Open mini program with URL
        BringGoodsUtil.openMiniProgramRaw(smallProgramId, bringGoodInfo.smallProgramLinkUrl);
    }

    private void initViews() {
        // Initialize recycler view
        recyclerView = (IRecyclerView) findViewById(R.id.goods_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshEnabled(false);
        // The list has no paging; every item comes from the single request.
        recyclerView.setLoadMoreEnabled(false);

        // Initialize footer view
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.more_goods_footer, null);
        // The footer opens moreItemsUrl under the same smallProgramId as the items.
        footerView.setOnClickListener(v -> onFooterClick(v));
        recyclerView.setLoadMoreFooterView(footerView);

        // Initialize adapter
        adapter = new BringGoodsAdapter(context, (bringGoodInfo, position) -> {
            // The adapter reports the tapped item and its position; only the item is used.
            onItemClick(bringGoodInfo, position);
        });
        // Read once here, so a later change of isInMainPage does not update the adapter.
        adapter.setHideActions(KKCommonApplication.getInstance().isInMainPage());
        recyclerView.setIAdapter(adapter);

        // Initialize loading layout
        recyclerView.setVisibility(View.GONE);
        // Loading layout visible and list hidden until the first reply with a value swaps them.
        loadingLayout = (LinearLayout) findViewById(R.id.roomResId340);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void onFooterClick(View v) {
        BringGoodsUtil.openMiniProgramRaw(smallProgramId, moreItemsUrl);
    }

    /**
     * super() inflates rootView before initViews looks up its children.
     */
    public FarmerGoodsPage(Context context, long roomId, BringGoodsPop.IBringGoodsPopListener listener) {
        super(context);
        this.roomId = roomId;
        this.listener = listener;

        initViews();
    }

    public void setListener(BringGoodsPop.IBringGoodsPopListener listener) {
        this.listener = listener;
    }

    /**
     * Refresh the goods list
     */
    public void refresh() {
        // Update UI
        recyclerView.setVisibility(View.GONE);
        // These views are used without null checks, so refresh depends on initViews having run in
        // the constructor.
        loadingLayout.setVisibility(View.VISIBLE);

        // Request fresh data
        requestGoods();
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Handle activity result for add goods
     */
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

    public void onResume() {
    }
}
