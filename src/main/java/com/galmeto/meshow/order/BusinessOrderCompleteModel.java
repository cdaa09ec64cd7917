/*
 * Order model for order type 4 with status filter 2, the same type BusinessOrderCompleteUI filters
 * on.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BusinessOrderCompleteModel extends BaseOrderModel {
    public BusinessOrderCompleteModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 4;
    }

    @Override
    protected int getStatusFilter() {
        return 2;
    }
}
