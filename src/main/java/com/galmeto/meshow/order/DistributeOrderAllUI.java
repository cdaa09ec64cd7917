/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 3 and order type 0, matching the
 * order type of DistributeOrderAllModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-全部 UI
 */
public class DistributeOrderAllUI extends BaseOrderUI {
    public DistributeOrderAllUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 3;
    }

    @Override
    public int getOrderType() {
        return 0;
    }
}
