/*
 * Shows a paged list of products that can take cash back for the user id in CommonSetting, lets
 * the user pick one, and opens the cash-back editor for it. onCreate builds the views, then
 * requestProducts fetches pages of 20 by offset; onProductsLoaded merges each page into products
 * and hands it to showProducts, which updates the adapter and the load-more footer. The activity
 * and its inner adapter share selectedIndex, and the confirm button is enabled only while it
 * points inside products. A request serial lets only the latest response count, and the screen
 * closes once the editor returns RESULT_OK.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetActorCanCashBackProductListReq;
import com.galmeto.meshow.struct.CommodityInfo;
import com.galmeto.meshow.struct.CommodityList;

import java.util.ArrayList;

public class CommodityCashBackAddSelectActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Set once products.size() reaches the total count the server reports; it blocks loadMore and
     * hides the load-more footer.
     */
    private boolean allLoaded;
    private AddSelectAdapter adapter;
    /**
     * The activity's copy of every loaded item, in load order; its size is the offset for the next
     * page and selectedIndex indexes into it.
     */
    private ArrayList<CommodityInfo> products;
    private Button confirmButton;
    /**
     * Index into products of the picked item, -1 for none; each first page sets it to 0, so the
     * first product starts selected.
     */
    private int selectedIndex;
    /**
     * True from a request's submission until its matching response arrives; only loadMore checks
     * it.
     */
    private boolean loading;
    /**
     * Incremented per request and captured by its callback, so a response whose serial is no
     * longer the latest is dropped: after the first load (serial 1), a reload while page 2 (serial
     * 2) is pending makes serial 3 current, and the reply for serial 2 is ignored.
     */
    private int requestSerial;


    private void onBackClick(View view) {
        finish();
    }
    private void onLoadMore() {
        loadMore();
    }

    private void onRefresh() {
        reload();
    }

    private void initViews() {
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> onBackClick(view));

        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.cash_back_add_select_title);

        recyclerView = findViewById(R.id.recycler_view);

        KKRefreshHeaderView header = new KKRefreshHeaderView(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dpToPx2(80.0F)
        ));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setOnRefreshListener(() -> onRefresh());
        recyclerView.setOnLoadMoreListener(() -> onLoadMore());

        // The adapter calls this after each tap so the confirm button follows the selection.
        adapter = new AddSelectAdapter(this, new Callback0() {
            @Override
            public void invoke() {
                if (products != null && selectedIndex > -1 && selectedIndex < products.size()) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        recyclerView.setIAdapter(adapter);

        confirmButton = findViewById(R.id.confirm_btn);
        // Opens the editor for the selected product as a new entry, with is_editor false and
        // request code 1, so onActivityResult can recognise its reply.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (products != null && selectedIndex > -1 && selectedIndex < products.size()) {
                    CommodityInfo info = products.get(selectedIndex);
                    if (info != null) {
                        Intent intent = new Intent(CommodityCashBackAddSelectActivity.this, CommodityCashBackEditorActivity.class);
                        intent.putExtra("commodity_product", info);
                        intent.putExtra("is_editor", false);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        emptyLayout = findViewById(R.id.empty_layout);

        // No page has loaded yet and products is empty, so this leaves confirm disabled and the
        // empty view up until the first response.
        if (products != null && selectedIndex > -1 && selectedIndex < products.size()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }

        showEmpty();
    }

    @Override
    public void finish() {
        // Every exit, including the back arrow and the close after the editor, reports RESULT_OK
        // to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's success ends this screen too; other results leave the list open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_cash_back_add_select);
        // products must exist before initViews and requestProducts, which both read it.
        products = new ArrayList<>();
        initViews();
        requestProducts();
    }
    /**
     * Starts over from offset 0 without checking loading; the new serial makes any page still in
     * flight stale.
     */
    public void reload() {
        allLoaded = false;
        products.clear();
        requestProducts();
    }
    /**
     * Skipped while a page is pending or everything is loaded, so repeated load-more triggers
     * don't fetch the same offset twice.
     */
    public void loadMore() {
        if (allLoaded || loading) {
            return;
        }
        requestProducts();
    }
    public void showEmpty() {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The offset is the number of items already held: with 40 loaded, the next page asks for at
     * most 20 items starting at 40. The offset is captured and passed on as onProductsLoaded's
     * count.
     */
    public void requestProducts() {
        int offset = products == null ? 0 : products.size();
        loading = true;
        final int serial = ++requestSerial;
        HttpTaskManager.getInstance().submit(
                new GetActorCanCashBackProductListReq(
                        this,
                        CommonSetting.getInstance().getUserId(),
                        20,
                        offset,
                        parser -> {
                            if (serial != requestSerial) {
                                return;
                            }
                            // loading is cleared only for the current request, so a stale reply
                            // cannot reopen loadMore.
                            loading = false;
                            onProductsLoaded(offset, parser);
                        }
                )
        );
    }

    /**
     * count is the offset the request was sent with, so 0 marks a first page. list.count is the
     * server's total: with a total of 45, pages of 20, 20 and 5 bring products to 45 and set
     * allLoaded. A successful reply with no value changes nothing.
     */
    private void onProductsLoaded(int count, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            CommodityList list = (CommodityList) parser.getValue();
            if (list != null) {
                int countRaw = list.count;
                if (count == 0) {
                    // 首次拉取数据
                    products.clear();
                    selectedIndex = 0;
                }
                if (list.products != null && list.products.size() > 0) {
                    products.addAll(list.products);
                }

                if (products.size() == 0) {
                    showEmpty();
                } else {
                    // 是否已经加载完全部的商品
                    if (products == null || products.size() < countRaw) {
                        allLoaded = false;
                    } else {
                        allLoaded = true;
                    }
                    // A count above 0 makes the adapter append this page instead of replacing its
                    // items, keeping adapter positions equal to indexes in products.
                    showProducts(list.products, count > 0, allLoaded);
                }
            }
        } else {
            // A failed request shows the empty view only when nothing is loaded yet.
            if (products.size() == 0) {
                showEmpty();
            } else {
                recyclerView.setRefreshing(false);
            }
        }
    }

    /**
     * Shows the list, stops the refresh spinner, sets the footer from allLoaded and refreshes the
     * confirm state from selectedIndex.
     */
    public void showProducts(ArrayList<CommodityInfo> infoList, boolean additional, boolean allLoaded) {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setRefreshing(false);
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // When everything is loaded the footer becomes an empty View, so no loading row is left at
        // the end.
        if (allLoaded) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(this));
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        }
        if (adapter != null) {
            if (additional) {
                adapter.addItems(infoList);
            } else {
                adapter.setItems(infoList);
            }
        }

        if (products != null && selectedIndex > -1 && selectedIndex < products.size()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Keeps its own list, which receives the same pages in the same order as products, so an
     * adapter position and selectedIndex refer to the same product.
     */
    class AddSelectAdapter extends RecyclerView.Adapter<AddSelectAdapter.AddSelectViewHolder> {
        private ArrayList<CommodityInfo> items;
        private Context context;
        private Callback0 callback;

        public AddSelectAdapter(Context context, Callback0 callback) {
            this.context = context;
            this.callback = callback;
            items = new ArrayList<>();
        }

        /**
         * Tapping the selected row clears the selection to -1; tapping another row moves it there.
         * The full rebind refreshes every row's select button, not only the tapped one.
         */
        private void onItemSelected(int position, View view) {
            if (selectedIndex == position) {
                selectedIndex = -1;
            } else {
                selectedIndex = position;
            }
            if (callback != null) {
                callback.invoke();
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AddSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cash_back_add_select, parent, false);
            return new AddSelectViewHolder(view);
        }

        /**
         * Replaces all items; a null or empty list leaves the adapter empty.
         */
        public void setItems(ArrayList<CommodityInfo> infoList) {
            items.clear();
            if (infoList != null && infoList.size() > 0) {
                items.addAll(infoList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull AddSelectViewHolder holder, int position) {
            CommodityInfo info = items.get(position);
            if (info == null) {
                return;
            }

            // The listener captures this bind's position; every change to items or selection ends
            // in notifyDataSetChanged, which rebinds the shown rows and so refreshes the captured
            // value.
            holder.itemLayout.setOnClickListener(view -> onItemSelected(position, view));
            // The select button's enabled state is what marks the selected row.
            if (selectedIndex == position) {
                holder.selectButton.setEnabled(true);
            } else {
                holder.selectButton.setEnabled(false);
            }

            // Glide gets the application context, so the load is not tied to this activity's
            // lifecycle.
            if (!TextUtils.isEmpty(info.productUrl)) {
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(info.productUrl)
                        .placeholder(R.drawable.commodity_placeholder)
                        .into(holder.productImage);
            } else {
                // Any earlier load on the recycled view is cleared, and the placeholder is set as
                // the background.
                Glide.with(KKCommonApplication.getInstance()).clear(holder.productImage);
                holder.productImage.setBackgroundResource(R.drawable.commodity_placeholder);
            }

            if (!TextUtils.isEmpty(info.productName)) {
                holder.nameText.setText(info.productName);
            } else {
                holder.nameText.setText("");
            }

            // Any discountPrice above -1 is shown in place of productPrice.
            if (info.discountPrice > -1) {
                holder.priceText.setText(Util.formatYuan(info.discountPrice));
            } else {
                holder.priceText.setText(Util.formatYuan(info.productPrice));
            }

            holder.stockText.setText(Util.getStringWithArgs(R.string.stock_format, info.stockNum));
        }

        /**
         * Appends a page; null or empty input only triggers a redraw.
         */
        public void addItems(ArrayList<CommodityInfo> infoList) {
            if (infoList != null && infoList.size() > 0) {
                items.addAll(infoList);
            }
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once so later binds reuse them.
         */
        class AddSelectViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            Button selectButton;
            ImageView productImage;
            TextView nameText;
            TextView priceText;
            TextView stockText;

            public AddSelectViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.item_layout);
                selectButton = view.findViewById(R.id.select_btn);
                productImage = view.findViewById(R.id.product_image);
                nameText = view.findViewById(R.id.product_name);
                priceText = view.findViewById(R.id.product_price);
                stockText = view.findViewById(R.id.product_stock);
            }
        }
    }
}
