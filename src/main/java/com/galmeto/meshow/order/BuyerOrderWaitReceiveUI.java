/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 1 and order type 3, matching the
 * order type of BuyerOrderWaitReceiveModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 用户端待收货列表 UI
 */
public class BuyerOrderWaitReceiveUI extends BaseOrderUI {
    public BuyerOrderWaitReceiveUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 1;
    }

    @Override
    public int getOrderType() {
        return 3;
    }
}
