/*
 * Order list model whose hooks return 0 as the status filter and 2 as the order type.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class OrderAllModel extends BaseOrderModel {

    public OrderAllModel(Context context) {
        super(context);
    }

    @Override
    protected int getStatusFilter() {
        return 0;
    }

    @Override
    protected int getOrderType() {
        return 2;
    }
}
