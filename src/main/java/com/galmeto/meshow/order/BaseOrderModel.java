/*
 * Keeps an accumulating list of orders for one order type, fetched in pages of 20, and reports
 * loads and cancellations through a single callback. refresh clears the list and reloads from
 * offset 0; loadMore requests from the current list size. gotOrders appends each reply and sets
 * hasMore, which loadMore checks before fetching. Subclasses supply the order type and status
 * filter used in requests, and the type also decides how a cancelled order is shown.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.req.CancelOrderReq;
import com.galmeto.meshow.room.sns.req.GetOrdersReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.OrderList;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderModel extends BasePageModel {
    protected Context context;
    protected ArrayList<OrderInfo> orders;
    protected boolean hasMore;
    protected Handler handler;
    private int pageSize = 20;

    public BaseOrderModel(Context context) {
        this.context = context;
        orders = new ArrayList<OrderInfo>();
        // The no-argument Handler binds to the constructing thread's Looper, so the model must be
        // built on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    public interface IBaseOrderModelCallback {
        void onOrdersLoaded(List<OrderInfo> orders, boolean append, boolean hasMore);

        void onOrderStateChanged(String orderNo, int orderState);
    }

    /**
     * The callback may be null; every use checks it first.
     */
    public IBaseOrderModelCallback callback;

    public void refresh() {
        hasMore = false;
        orders.clear();
        // After the clear, the size is 0, so a refresh always requests from offset 0.
        loadOrders(orders != null ? orders.size() : 0, pageSize);
    }

    public void setCallback(IBaseOrderModelCallback callback) {
        this.callback = callback;
    }

    public void loadMore() {
        // While hasMore is true, nothing is requested.
        if (hasMore) {
            return;
        }
        // The offset is the number of orders already held, so pages continue from where the list
        // ends.
        loadOrders(orders == null ? 0 : orders.size(), pageSize);
    }


    private void gotOrders(final int offset, ObjectValueParser aParser) throws Exception {
        ArrayList<OrderInfo> newOrders = null;
        if (aParser.isSuccess()) {
            OrderList orderList = (OrderList) aParser.getValue();
            if (orderList != null) {
                int total = orderList.count;
                newOrders = orderList.orders;
                if (newOrders != null && newOrders.size() > 0) {
                    if (orders != null) {
                        orders.addAll(newOrders);
                    }
                }

                // hasMore becomes true once the list holds at least the server's count, and
                // loadMore then stops fetching; with a total of 45, this happens after the third
                // reply.
                if (orders != null && orders.size() >= total) {
                    hasMore = true;
                } else
                    hasMore = false;
            }
        }

        if (callback != null) {
            final ArrayList<OrderInfo> nOrders = newOrders;
            // Unlike the distribution model, this calls the callback directly on whatever thread
            // delivers the reply.
            callback.onOrdersLoaded(nOrders, offset > 0, hasMore);
        }
    }

    public void loadOrders(final int offset, int limit) {
        HttpTaskManager.getInstance().submit(
                new GetOrdersReq(context, getOrderType(), offset, limit, getStatusFilter(),
                        aParser -> gotOrders(offset, aParser)));
    }

    private void onCancelResponse(String orderNo, Parser aParser) throws Exception {
        if (aParser.isSuccess() && orders != null && orders.size() > 0
                && !TextUtils.isEmpty(orderNo)) {
            // Only the first order with this number is changed; the break also keeps the removal
            // from disturbing the loop.
            for (int i = 0; i < orders.size(); i++) {
                OrderInfo orderInfo = orders.get(i);
                if (orderInfo != null && orderNo.equals(orderInfo.orderNo)) {
                    // For order type 1, the cancelled order is removed from the list; other types
                    // keep it with its state changed.
                    if (getOrderType() == 1) {
                        orders.remove(i);
                    } else {
                        // state of an order after cancellation
                        orderInfo.orderState = 7;
                    }
                    if (callback != null) {
                        // Listeners always receive state 7, whether the order was removed or kept.
                        callback.onOrderStateChanged(orderNo, 7);
                    }
                    break;
                }
            }
        }
    }

    public void cancelOrder(String order) {
        // An empty or null order number is ignored without a request.
        if (TextUtils.isEmpty(order)) {
            return;
        }
        HttpTaskManager.getInstance().submit(
                new CancelOrderReq(context, order, aParser -> onCancelResponse(order, aParser)));
    }

    /**
     * This value goes into every request, and type 1 changes how cancellation updates the list.
     */
    protected abstract int getOrderType();

    /**
     * The status filter is sent with GetOrdersReq only; the distribution request does not use it.
     */
    protected abstract int getStatusFilter();
}
