/*
 * Buyer order model fixed to order type 2 with status filter 1, the same type
 * BuyerOrderWaitDeliverUI reports.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BuyerOrderWaitDeliverModel extends BaseOrderModel {

    public BuyerOrderWaitDeliverModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 2;
    }

    @Override
    protected int getStatusFilter() {
        return 1;
    }
}
