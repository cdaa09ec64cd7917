/*
 * Overrides the two inherited model hooks with fixed values: order type 1 and status filter 3, the
 * same order type as DistributeUnderWayUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 订单分销-分销中 Model
 */
public class DistributeUnderWayModel extends BaseDistributeModel {
    public DistributeUnderWayModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 1;
    }

    @Override
    protected int getStatusFilter() {
        return 3;
    }
}
