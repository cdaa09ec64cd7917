/*
 * Reports list role 1 and order type 5, matching the type BuyerOrderReturningModel returns.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderReturningUI extends BaseOrderUI {
    public BuyerOrderReturningUI(Context context, View view) {
        super(context, view);
    }

    @Override
    public int getListRole() {
        return 1;
    }

    @Override
    public int getOrderType() {
        return 5;
    }
}
