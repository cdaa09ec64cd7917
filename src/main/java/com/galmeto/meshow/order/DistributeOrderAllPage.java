/*
 * Pairs DistributeOrderAllModel with DistributeOrderAllUI by overriding the two OrderListPage
 * factory methods, each building a new instance from the inherited context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 订单分销-全部 Page
 */
public class DistributeOrderAllPage extends OrderListPage {
    public DistributeOrderAllPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new DistributeOrderAllModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View content) {
        return new DistributeOrderAllUI(context, content);
    }
}
