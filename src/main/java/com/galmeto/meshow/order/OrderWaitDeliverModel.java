/*
 * List model fixed to order type 2 with status filter 2, which the base model reads through these
 * two overrides.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class OrderWaitDeliverModel extends BaseOrderModel {

    public OrderWaitDeliverModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType(){
        return 2;
    }

    @Override
    protected int getStatusFilter(){
        return 2;
    }
}
