/*
 * Reports list role 1 and order type 2, matching the type BuyerOrderWaitDeliverModel returns.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderWaitDeliverUI extends BaseOrderUI {
    public BuyerOrderWaitDeliverUI(Context context, View view) {
        super(context, view);
    }

    @Override
    public int getListRole() {
        return 1;
    }

    @Override
    public int getOrderType() {
        return 2;
    }
}
