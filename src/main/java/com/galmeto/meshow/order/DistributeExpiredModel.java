/*
 * Overrides the two inherited model hooks with fixed values: order type 3 and status filter 3, the
 * same order type as DistributeExpiredUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 订单分销-已到期 Model
 */
public class DistributeExpiredModel extends BaseDistributeModel {
    public DistributeExpiredModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 3;
    }

    @Override
    protected int getStatusFilter() {
        return 3;
    }
}
