/*
 * List UI for the type-2 wait-deliver list, reporting list role 2 and order type 2 to the base UI.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderWaitDeliverUI extends BaseOrderUI {

    public OrderWaitDeliverUI(Context context, View uiHelper) {
        super(context,uiHelper);
    }

    @Override
    public int getListRole() {
        return 2;
    }

    @Override
    public int getOrderType() {
        return 2;
    }


}
