/*
 * Buyer order model fixed to order type 5 with status filter 1, the same type
 * BuyerOrderReturningUI reports.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BuyerOrderReturningModel extends BaseOrderModel {

    public BuyerOrderReturningModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 5;
    }

    @Override
    protected int getStatusFilter() {
        return 1;
    }
}
