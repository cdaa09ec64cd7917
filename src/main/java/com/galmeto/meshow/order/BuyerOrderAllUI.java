/*
 * View side of the buyer order list: it reports list role 1 and returns the order type given at
 * construction.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderAllUI extends BaseOrderUI {
    private int orderType;

    public BuyerOrderAllUI(Context context, View view, int orderType) {
        super(context, view);
        this.orderType = orderType;
    }

    @Override
    public int getListRole() {
        return 1;
    }

    @Override
    public int getOrderType() {
        return orderType;
    }
}
