/*
 * Pairs BuyerOrderWaitPaidModel with BuyerOrderWaitPaidUI by overriding the two OrderListPage
 * factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 用户端待支付列表 Page
 */
public class BuyerOrderWaitPaidPage extends OrderListPage {
    public BuyerOrderWaitPaidPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BuyerOrderWaitPaidModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new BuyerOrderWaitPaidUI(context, content);
    }
}
