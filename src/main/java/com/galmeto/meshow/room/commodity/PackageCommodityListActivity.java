/*
 * Lists the orders in the user's package, fetched in pages of PAGE_SIZE at an offset equal to the
 * number of orders already loaded. The orders list, the total and the loading flag are shared
 * between the request path (loadNextPage) and the response path (onPage). onCreate asks for the
 * first page, and the scroll listener asks for the next one each time the end of the list is
 * visible. onPage appends the page, refreshes the adapter and shows the empty view while no order
 * has been loaded.
 */
package com.galmeto.meshow.room.commodity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetPackageCommodityListReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.PackageOrderList;
import com.galmeto.kkcommon.struct.ProductInfo;

import java.util.ArrayList;

/**
 * The goods in the user's package (opened from the package button of the gift panel): the orders
 * of goods given to the user, loaded page by page with GetPackageCommodityListReq; the next page is
 * loaded when the list is scrolled to its end.
 */
public class PackageCommodityListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private final ArrayList<OrderInfo> orders = new ArrayList<>();
    /**
     * -1 until the first successful page arrives, then the server's count; it is lowered to the
     * loaded size when a page comes back empty, which stops further loads.
     */
    private int total = -1;
    /**
     * onScroll fires many times while the end is visible, so this flag keeps only one request in
     * flight.
     */
    private boolean loading;
    private TextView emptyView;
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_package_commodity_list_activity);
        ListView listView = findViewById(R.id.package_commodity_list);
        emptyView = findViewById(R.id.package_commodity_empty);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int count) {
                // With count 20, first 12 and visible 8, 12 + 8 >= 20 loads the next page; count >
                // 0 leaves the first load to onCreate.
                if (count > 0 && first + visible >= count) {
                    loadNextPage();
                }
            }
        });
        View back = findViewById(R.id.package_commodity_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        loadNextPage();
    }

    private void loadNextPage() {
        // Before the first response total is -1, so a load always goes out; with total 45, loading
        // stops once 45 orders are held.
        if (loading || (total >= 0 && orders.size() >= total)) {
            return;
        }
        loading = true;
        // The offset is the number of orders held, so the second request starts at 20.
        HttpTaskManager.getInstance().submit(new GetPackageCommodityListReq(this, orders.size(), PAGE_SIZE, this::onPage));
    }

    private void onPage(ObjectValueParser<PackageOrderList> parser) {
        // The flag is cleared on failure too, so the next scroll retries; a failed page leaves
        // total unchanged.
        loading = false;
        PackageOrderList page = parser.isSuccess() ? parser.getValue() : null;
        if (page != null) {
            total = page.count;
            if (page.orders != null) {
                orders.addAll(page.orders);
            }
            // An empty page ends paging even when the server's count claims more orders.
            if (page.orders == null || page.orders.isEmpty()) {
                total = orders.size();
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public OrderInfo getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_package_commodity_item, parent, false);
            OrderInfo order = getItem(position);
            // Only the first product of an order is shown; an order without products shows its
            // order number and a count of 0.
            ProductInfo product = order.products == null || order.products.isEmpty() ? null : order.products.get(0);
            ((TextView) view.findViewById(R.id.package_commodity_name)).setText(product == null ? order.orderNo : product.productName);
            ((TextView) view.findViewById(R.id.package_commodity_count)).setText(
                    String.valueOf(product == null ? 0 : product.productCount));
            return view;
        }
    }
}
