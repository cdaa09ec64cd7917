/*
 * Pairs DistributeUnderWayModel with DistributeUnderWayUI by overriding the two OrderListPage
 * factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-分销中 Page
 */
public class DistributeUnderWayPage extends OrderListPage {
    public DistributeUnderWayPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new DistributeUnderWayModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new DistributeUnderWayUI(context, content);
    }
}
