/*
 * Shows the current user's cash-back products as a paged list, lets the user delete entries, and
 * opens the editor or add-select screens. onCreate reads the role from the passed profile, then
 * initViews builds the list and triggers the first load. requestList asks for 20 items starting at
 * the size of commodityList, and onListResult merges each page into that field and forwards the
 * page to the adapter through showProducts. The loadedAll and loadingMore flags gate scroll-driven
 * paging. Deleting goes from dialog to request to removal from both the local list and the
 * adapter, and a RESULT_OK for request code 1 triggers a full reload.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.ItemTouchHelperCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.OnLoadMoreListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetCashBackProductListReq;
import com.galmeto.meshow.room.sns.req.RemoveCashBackProductReq;
import com.galmeto.meshow.struct.CommodityInfo;
import com.galmeto.meshow.struct.CommodityList;
import com.galmeto.meshow.struct.EBusinessUserProfile;

import java.util.ArrayList;

public class CommodityCashBackSetActivity extends BaseActivity {

    private TextView titleView;
    /**
     * Holds the products from every page loaded so far; its size is the start offset for the next
     * page request, so it must match what the adapter shows.
     */
    private ArrayList<CommodityInfo> commodityList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView productList;
    private View emptyView;
    private CommodityListAdapter adapter;
    private Button addButton;
    /**
     * Passed to the adapter; stays 1 when no profile extra is present.
     */
    private int roleType;
    /**
     * Set once the accumulated count reaches the server's total; only reloadData clears it.
     */
    private boolean loadedAll;
    /**
     * True between a scroll-triggered request and its result, so repeated scroll events do not
     * queue duplicate page requests.
     */
    private boolean loadingMore;
    private EBusinessUserProfile businessUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_set);
        Intent intent = getIntent();
        roleType= 1;
        if(intent != null){
            businessUserProfile = (EBusinessUserProfile) intent.getSerializableExtra("key_e_business_user");
            if(businessUserProfile!=null){
                roleType=businessUserProfile.roleType;
            }
        }
        commodityList = new ArrayList<>();
        initViews();
    }

    private void initViews(){
        findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);
        TextView pageTitle = findViewById(R.id.title_text);
        pageTitle.setText(R.string.cash_back_set_title);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        titleView = findViewById(R.id.empty_text);
        titleView.setText(R.string.cash_back_empty_hint);
        productList = findViewById(R.id.product_list);
        emptyView = findViewById(R.id.empty_view);
        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this::onAddClick);
        productList.setItemAnimator(new DefaultItemAnimator());
        KKRefreshHeaderView refreshHeader= new KKRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0F));
        refreshHeader.setLayoutParams(layoutParams);
        productList.setLayoutManager(new LinearLayoutManager(this));

        // Runs on every scroll callback from OnLoadMoreListener; the flags in loadMore decide
        // whether a request actually goes out.
        productList.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onScrolled(int dx, int dy) {
                loadMore();
            }
        });
        // The adapter reports row actions through uiCallback, a field initializer that has already
        // run by the time onCreate calls this.
        adapter = new CommodityListAdapter(this, 5, roleType, uiCallback);
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(productList);
        productList.setAdapter(adapter);
        // The empty view shows first; the first non-empty result switches to the list in
        // showProducts.
        showEmptyView();
        reloadData();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRefresh(){
        // reloadData resets the offset to 0, so the result replaces the list rather than
        // appending; the footer shows again until that result decides otherwise.
        reloadData();
        adapter.setFootVisible(true);
    }



    /**
     * Also stops the refresh spinner and keeps the footer only while more pages remain. isFooter
     * true appends the page and false replaces the adapter's contents; products holds only the
     * newly received page, not the accumulated list.
     */
    public void showProducts(ArrayList<CommodityInfo> products, boolean isFooter, boolean loadedAll){
        if (productList.getVisibility() != View.VISIBLE) {
            productList.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if(loadedAll){
            adapter.setFootVisible(false);
        }else {
            adapter.setFootVisible(true);
        }
        if(adapter!=null){
            if (isFooter) {
                adapter.appendProducts(products);
            } else {
                adapter.setProducts(products);
            }
        }
    }

    public void showEmptyView() {
        refreshLayout.setRefreshing(false);
        productList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    private void onDeleteConfirm(long pid, KKDialog kkDialog){
        removeProduct(pid);
    }

    /**
     * Non-positive ids are ignored; pid is captured so the result handler knows which row to drop.
     */
    private void removeProduct(long pid){
        if(pid<=0){
            return;
        }
        HttpTaskManager.getInstance().submit(new RemoveCashBackProductReq(this, pid,value->onRemoveResult(pid, value)));
    }

    private void onRemoveResult(long pid, SingleValueParser valueParser)throws Exception{
        // Nothing is removed unless the request succeeded and the server returned true.
        if(!valueParser.isSuccess() || !(Boolean) valueParser.getValue() || pid<=0){
            return;
        }

        if(commodityList==null || commodityList.size()==0){
            return;
        }

        // The loop breaks right after removing, so the for-each iterator never advances after the
        // list changes, which would throw ConcurrentModificationException; only the first matching
        // product is removed.
        for(CommodityInfo commodityInfo: commodityList){
            if(commodityInfo.productId==pid){
                commodityList.remove(commodityInfo);
                break;
            }
        }

        if(adapter!=null){
            adapter.removeProduct(pid);
        }

    }


    /**
     * Clearing before requestList makes the next offset 0, which onListResult treats as a fresh
     * first page.
     */
    private void reloadData(){
        loadedAll = false;
        commodityList.clear();
        requestList();
    }

    /**
     * Ignored once everything is loaded or while a page is pending, otherwise every scroll would request more.
     */
    public void loadMore() {
        if(loadedAll || loadingMore){
            return;
        }
        loadingMore = true;
        requestList();
    }


    private void requestList(){
        // Example: after two full pages the list holds 40 items, so the next request asks for 20
        // items starting at 40.
        int startIndex=commodityList==null?0:commodityList.size();
        HttpTaskManager.getInstance().submit(
                new GetCashBackProductListReq(this, CommonSetting.getInstance().getUserId(), 20, startIndex, value -> onListResult(startIndex, value)));
    }

    private void onListResult(int startIndex, ObjectValueParser value)throws Exception{
        // Cleared before any early return so a failed page does not block later loading.
        loadingMore = false;
        if(startIndex==0){
            refreshLayout.setRefreshing(false);
        }
        if(!value.isSuccess()){
            return;
        }
        // This local holds the server response, while this.commodityList is the accumulated field.
        CommodityList commodityList = (CommodityList) value.getValue();
        if(commodityList==null){
            return;
        }
        int totalCount = commodityList.count;
        // A first-page result clears again, discarding anything appended since the reload.
        if(startIndex==0){
            this.commodityList.clear();
        }
        if(commodityList.products!=null && commodityList.products.size()>0){
            this.commodityList.addAll(commodityList.products);
        }
        // If nothing is accumulated after merging, the empty view shows and loadedAll is left as
        // it was.
        if(this.commodityList.size()==0){
            showEmptyView();
            return;
        }
        // Example with a total of 45: after 20 and then 40 items loadedAll stays false and the
        // footer stays; at 45 it becomes true and the footer is hidden.
        loadedAll = this.commodityList != null && this.commodityList.size() >= totalCount;
        showProducts(commodityList.products, startIndex > 0, loadedAll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor and the add-select screen are both started with request code 1, so RESULT_OK
        // from either reloads from the first page.
        if (requestCode== 1) {
            if (resultCode == RESULT_OK) {
                reloadData();
            }
        }
    }

    private void showDeleteDialog(long productId){
        // The negative button carries the delete confirmation; the neutral button only closes the
        // dialog.
        new KKDialog.Builder(this)
                        .setMessage(R.string.cash_back_delete_message)
                        .setNegativeButton(R.string.cash_back_delete_confirm, kkDialog -> onDeleteConfirm(productId, kkDialog))
                        .setNeutralButton(R.string.cash_back_delete_cancel)
                        .create2().show();
    }
    /**
     * Only two callbacks act: toggling a row's shelf state opens the delete dialog whatever the
     * shelve flag is, and updating a product opens the editor with it; every other callback is
     * empty.
     */
    private CommodityListPageUI.ICommodityListUICallback uiCallback = new CommodityListPageUI.ICommodityListUICallback() {
        @Override
        public void onShelfToggled(long pid, boolean shelve) {
            showDeleteDialog(pid);
        }

        @Override
        public void onListEmpty() {
        }

        @Override
        public void onRefresh2() {
        }

        @Override
        public void onDistributionToggled(boolean shelve, long pid) {
        }

        @Override
        public void onProductRemoved(long pid) {
        }

        @Override
        public void onKeyAgentCleared(long pid) {
        }

        @Override
        public void onProxyMarked(long pid) {
        }

        @Override
        public void onProductClicked(long pid) {
        }

        @Override
        public void onAgentToggled(boolean single, long min) {
        }

        @Override
        public void onSellingPriceSet(long totalProfit, long maxReward, String itemCatName, int maxSharePercent, int latestSharePercent) {
        }

        @Override
        public void onCommissionSet(long totalCommission, long maxReward, String itemCatName, int couponSharePercent, int idiographyEsharePercent, int latestSharePercent) {
        }


        @Override
        public void onLoadMore() {
        }

        @Override
        public void onProductUpdated(long pid, CommodityInfo productInfo) {
            if(productInfo!=null){
                // The product goes to the editor with is_editor true; a null productInfo opens
                // nothing.
                Intent intent = new Intent(CommodityCashBackSetActivity.this, CommodityCashBackEditorActivity.class);
                intent.putExtra("commodity_product", productInfo);
                intent.putExtra("is_editor",true);
                startActivityForResult(intent, 1);
            }
        }
    };

    private void onAddClick(View v) {
        Intent intent = new Intent(this, CommodityCashBackAddSelectActivity.class);
        startActivityForResult(intent, 1);
    }
}
