/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 3 and order type 2, matching the
 * order type of DistributeSettledModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-已结算 UI
 */
public class DistributeSettledUI extends BaseOrderUI {
    public DistributeSettledUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 3;
    }

    @Override
    public int getOrderType() {
        return 2;
    }
}
