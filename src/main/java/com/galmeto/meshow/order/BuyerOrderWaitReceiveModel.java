/*
 * Overrides the two BaseOrderModel hooks with fixed values: order type 3 and status filter 1, the
 * same order type as BuyerOrderWaitReceiveUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 用户端待收货列表 Model
 */
public class BuyerOrderWaitReceiveModel extends BaseOrderModel {
    public BuyerOrderWaitReceiveModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 3;
    }

    @Override
    protected int getStatusFilter() {
        return 1;
    }
}
