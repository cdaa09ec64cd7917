/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 3 and order type 1, matching the
 * order type of DistributeUnderWayModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-分销中 UI
 */
public class DistributeUnderWayUI extends BaseOrderUI {
    public DistributeUnderWayUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 3;
    }

    @Override
    public int getOrderType() {
        return 1;
    }
}
