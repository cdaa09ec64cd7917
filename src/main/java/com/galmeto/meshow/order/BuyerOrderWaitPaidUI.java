/*
 * Overrides the BaseOrderUI hooks with fixed values, list role 1 and order type 1, matching the
 * order type of BuyerOrderWaitPaidModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 用户端待支付列表 UI
 */
public class BuyerOrderWaitPaidUI extends BaseOrderUI {
    public BuyerOrderWaitPaidUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 1;
    }

    @Override
    public int getOrderType() {
        return 1;
    }
}
