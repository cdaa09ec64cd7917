/*
 * Order list UI on BaseOrderUI that reports list role 2 and order type 0 for the view it wraps.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderAllUI extends BaseOrderUI {


    public OrderAllUI(Context context, View root) {
        super(context, root);
    }

    @Override
    public int getListRole() {
        return 2;
    }

    @Override
    public int getOrderType() {
        return 0;
    }
}
