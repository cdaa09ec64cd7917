/*
 * Order list page that gives OrderListPage an OrderAllModel and an OrderAllUI through its two
 * factory methods, passing its context.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderAllPage extends OrderListPage {
    public OrderAllPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new OrderAllModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View contentView) {
        return new OrderAllUI(context, contentView);
    }
}
