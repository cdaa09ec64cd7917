/*
 * Builds the awaiting-receipt order list by handing OrderListPage an OrderWaitReceiveModel and an
 * OrderWaitReceiveUI bound to the given root view. Both are created with this page's context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 待收货订单页
 */
public class OrderWaitReceivePage extends OrderListPage {

    public OrderWaitReceivePage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new OrderWaitReceiveModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View rootView) {
        return new OrderWaitReceiveUI(context, rootView);
    }
}
