/*
 * Overrides the two inherited model hooks with fixed values: order type 0 and status filter 3, the
 * same order type as DistributeOrderAllUI.
 */
package com.galmeto.meshow.order;

import android.content.Context;

/**
 * 订单分销-全部 Model
 */
public class DistributeOrderAllModel extends BaseDistributeModel {
    public DistributeOrderAllModel(Context context) {
        super(context);
    }

    @Override
    protected int getOrderType() {
        return 0;
    }

    @Override
    protected int getStatusFilter() {
        return 3;
    }
}
