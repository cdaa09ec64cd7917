/*
 * Builds the pending-payment order list by giving OrderListPage an OrderWaitPaidModel and an
 * OrderWaitPaidUI bound to the given root view. Both are created with this page's context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 待支付订单页
 */
public class OrderWaitPaidPage extends OrderListPage {

    public OrderWaitPaidPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new OrderWaitPaidModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View rootView) {
        return new OrderWaitPaidUI(context, rootView);
    }
}
