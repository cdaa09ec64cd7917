/*
 * Order list page that pairs the type-5 returning model with its matching UI; the base page builds
 * both through the two factory methods using its context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderReturningPage extends OrderListPage {

    public OrderReturningPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new OrderReturningModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View uiHelper) {
        return new OrderReturningUI(context,uiHelper);
    }
}
