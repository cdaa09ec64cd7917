/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 3 and order type 3, matching the
 * order type of DistributeExpiredModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-已到期 UI
 */
public class DistributeExpiredUI extends BaseOrderUI {
    public DistributeExpiredUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 3;
    }

    @Override
    public int getOrderType() {
        return 3;
    }
}
