/*
 * Fixes the two values the base order model asks its subclasses for: order type 1 and status
 * filter 2.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 待支付订单
 */
public class OrderWaitPaidModel extends BaseOrderModel {
    public OrderWaitPaidModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 1;
    }

    @Override
    protected int getStatusFilter() {
        return 2;
    }
}
