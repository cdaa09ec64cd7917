/*
 * Pairs BuyerOrderWaitReceiveModel with BuyerOrderWaitReceiveUI by overriding the two
 * OrderListPage factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 用户端待收货列表 Page
 */
public class BuyerOrderWaitReceivePage extends OrderListPage {
    public BuyerOrderWaitReceivePage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BuyerOrderWaitReceiveModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new BuyerOrderWaitReceiveUI(context, content);
    }
}
