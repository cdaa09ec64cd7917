/*
 * Order model for order type 6 with status filter 2, the same type BusinessOrderCloseUI filters
 * on.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BusinessOrderCloseModel extends BaseOrderModel {
    public BusinessOrderCloseModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 6;
    }

    @Override
    protected int getStatusFilter() {
        return 2;
    }
}
