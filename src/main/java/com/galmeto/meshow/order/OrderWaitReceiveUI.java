/*
 * Reports list role 2 and order type 3 to BaseOrderUI, matching the order type returned by
 * OrderWaitReceiveModel.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderWaitReceiveUI extends BaseOrderUI {

    public OrderWaitReceiveUI(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public int getListRole() {
        return 2;
    }

    @Override
    public int getOrderType() {
        return 3;
    }
}
