/*
 * Order model for distribution orders that swaps in a request without a status filter and posts
 * the result callback to the model's Handler. It appends each reply's orders to the shared list
 * and updates hasMore the same way as BaseOrderModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.os.Handler;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.sns.req.GetDistributeOrdersReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.OrderList;

import java.util.ArrayList;

public abstract class BaseDistributeModel extends BaseOrderModel {
    public BaseDistributeModel(Context context) {
        super(context);
    }

    private void gotDistributeOrders(final int offset, ObjectValueParser aParser) throws Exception {
        ArrayList<OrderInfo> newOrders = null;
        if (aParser.isSuccess()) {
            OrderList orderList = (OrderList) aParser.getValue();
            if (orderList != null) {
                int total = orderList.count;
                newOrders = orderList.orders;
                if (newOrders != null && newOrders.size() > 0) {
                    // New orders are appended in reply order; on failure or an empty reply, the
                    // list is left as it was.
                    if (orders != null) {
                        orders.addAll(newOrders);
                    }
                }

                // hasMore turns true once the list holds at least the server's count; loadMore
                // skips any further fetch while it is true. With a total of 45, it stays false at
                // 20 and 40 and becomes true at 45.
                if (orders != null && orders.size() >= total) {
                    hasMore = true;
                } else
                    hasMore = false;
            }
        }

        if (callback != null) {
            Handler handler = this.handler;
            // The callback runs on the Handler's thread, the one that built the model; if the
            // handler is null, no callback is delivered at all.
            if (handler != null) {
                // A failed reply passes null orders, and an offset above 0 marks the result as an
                // append.
                final ArrayList<OrderInfo> nOrders = newOrders;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOrdersLoaded(nOrders, offset > 0, hasMore);
                    }
                });
            }
        }
    }

    @Override
    public void loadOrders(final int offset, int limit) {
        HttpTaskManager.getInstance().submit(
                new GetDistributeOrdersReq(context, getOrderType(), offset, limit,
                        aParser -> gotDistributeOrders(offset, aParser)));
    }
}
