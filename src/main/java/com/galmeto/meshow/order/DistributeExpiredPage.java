/*
 * Pairs DistributeExpiredModel with DistributeExpiredUI by overriding the two OrderListPage
 * factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-已到期 Page
 */
public class DistributeExpiredPage extends OrderListPage {
    public DistributeExpiredPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new DistributeExpiredModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new DistributeExpiredUI(context, content);
    }
}
