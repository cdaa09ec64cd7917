/*
 * List model fixed to order type 5 with status filter 2, which the base model reads through these
 * two overrides.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class OrderReturningModel extends BaseOrderModel {

    public OrderReturningModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType(){
        return 5;
    }

    @Override
    protected int getStatusFilter(){
        return 2;
    }

}
