/*
 * List UI for the type-5 returning list, reporting list role 2 and order type 5 to the base UI.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderReturningUI extends BaseOrderUI {

    public OrderReturningUI(Context context, View uiHelper) {
        super(context,uiHelper);
    }

    @Override
    public int getListRole() {
        return 2;
    }

    @Override
    public int getOrderType() {
        return 5;
    }
}
