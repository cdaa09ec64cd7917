/*
 * Pairs BuyerOrderReturningModel with BuyerOrderReturningUI through the OrderListPage creation
 * hooks, both fixed to order type 5.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderReturningPage extends OrderListPage {

    public BuyerOrderReturningPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BuyerOrderReturningModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View view) {
        return new BuyerOrderReturningUI(context, view);
    }
}
