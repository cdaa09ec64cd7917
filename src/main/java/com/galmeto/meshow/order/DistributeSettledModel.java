/*
 * Overrides the two inherited model hooks with fixed values: order type 2 and status filter 3, the
 * same order type as DistributeSettledUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 订单分销-已结算 Model
 */
public class DistributeSettledModel extends BaseDistributeModel {
    public DistributeSettledModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 2;
    }

    @Override
    protected int getStatusFilter() {
        return 3;
    }
}
