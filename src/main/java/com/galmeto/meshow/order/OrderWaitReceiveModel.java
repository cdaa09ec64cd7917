/*
 * Fixes the two values the base order model asks for: order type 3 and status filter 2, the same
 * filter OrderWaitPaidModel uses.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 待收货订单
 */
public class OrderWaitReceiveModel extends BaseOrderModel {

    public OrderWaitReceiveModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 3;
    }

    @Override
    protected int getStatusFilter() {
        return 2;
    }
}
