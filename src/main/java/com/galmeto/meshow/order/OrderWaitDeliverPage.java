/*
 * Order list page that pairs the type-2 wait-deliver model with its matching UI; the base page
 * builds both through the two factory methods using its context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderWaitDeliverPage extends OrderListPage {

    public OrderWaitDeliverPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new OrderWaitDeliverModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View uiHelper) {
        return new OrderWaitDeliverUI(context,uiHelper);
    }
}
