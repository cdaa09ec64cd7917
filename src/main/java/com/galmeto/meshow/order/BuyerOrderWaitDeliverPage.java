/*
 * Pairs BuyerOrderWaitDeliverModel with BuyerOrderWaitDeliverUI through the OrderListPage creation
 * hooks, both fixed to order type 2.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderWaitDeliverPage extends OrderListPage {

    public BuyerOrderWaitDeliverPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BuyerOrderWaitDeliverModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View view) {
        return new BuyerOrderWaitDeliverUI(context, view);
    }
}
