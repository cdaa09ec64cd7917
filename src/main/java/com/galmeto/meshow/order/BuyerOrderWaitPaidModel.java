/*
 * Overrides the two BaseOrderModel hooks with fixed values: order type 1 and status filter 1, the
 * same order type as BuyerOrderWaitPaidUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 用户端待支付列表 Model
 */
public class BuyerOrderWaitPaidModel extends BaseOrderModel {
    public BuyerOrderWaitPaidModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 1;
    }

    @Override
    protected int getStatusFilter() {
        return 1;
    }
}
