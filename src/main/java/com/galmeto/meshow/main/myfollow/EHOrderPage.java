/*
 * Shows the order-room list in the page views it inherits, fetching pages of 20 for the current
 * pageNum and feeding them to a MyOrderAdapter that initViews creates and attaches.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetOrderRoomListReq;
import com.galmeto.meshow.struct.OrderRoomBean;

public class EHOrderPage extends EHFollowPage {
    private MyOrderAdapter orderAdapter;

    public EHOrderPage(Context context) {
        super(context, 0);
    }

    @Override
    public void loadData() {
        // The reply is posted onto the recycler view so that onOrderListResult touches views and
        // the adapter on the UI thread.
        HttpTaskManager.getInstance().addTask(new GetOrderRoomListReq(context, pageNum, 20,
                parser -> recyclerView.post(() -> onOrderListResult(parser))));
    }

    private void onOrderListResult(ObjectValueParser orderRoomParser) {
        if (orderRoomParser.isSuccess()) {
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
            OrderRoomBean orderRoomBean = (OrderRoomBean) orderRoomParser.getValue();
            // Page numbers above 1 add to the rows already shown, and page 1 replaces them; a null
            // data block leaves the adapter unchanged.
            if (orderRoomBean.data != null && pageNum > 1) {
                orderAdapter.appendRoomList(orderRoomBean.data.list);
            } else if (orderRoomBean.data != null) {
                orderAdapter.setRoomList(orderRoomBean.data.list);
            }
            if (orderRoomBean.data != null && orderRoomBean.data.list.size() > 0) {
                // Loading more is off when a reply is empty or the first page has fewer than 10
                // rooms; for example page 1 with 7 rooms turns it off, while page 3 with 5 rooms
                // keeps it on.
                if (pageNum == 1 && orderRoomBean.data.list.size() < 10) {
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setLoadMoreFooterView(R.layout.kk_layout_load_more_common);
                }
            } else {
                recyclerView.setLoadMoreEnabled(false);
            }
        } else {
            // 接口错误流程
            progressBar.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearList() {
        super.clearList();
        // The adapter exists only after initViews, so the check covers a clear made before that.
        if (orderAdapter != null) {
            orderAdapter.clearRoomList();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderAdapter = new MyOrderAdapter(context);
        recyclerView.setIAdapter(orderAdapter);
    }
}
