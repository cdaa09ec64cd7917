/*
 * Supplies the buyer order list with the order type chosen at construction and a fixed status
 * filter of 1.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BuyerOrderAllModel extends BaseOrderModel {
    private int orderType;

    public BuyerOrderAllModel(Context context, int orderType) {
        super(context);
        this.orderType = orderType;
    }

    @Override
    protected int getOrderType() {
        return orderType;
    }

    @Override
    protected int getStatusFilter() {
        return 1;
    }
}
