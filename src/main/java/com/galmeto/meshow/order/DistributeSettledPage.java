/*
 * Pairs DistributeSettledModel with DistributeSettledUI by overriding the two OrderListPage
 * factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-已结算 Page
 */
public class DistributeSettledPage extends OrderListPage {
    public DistributeSettledPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new DistributeSettledModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new DistributeSettledUI(context, content);
    }
}
