/*
 * List UI for order type 4 in list role 2; these getters return constants because the base
 * constructor calls them.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BusinessOrderCompleteUI extends BaseOrderUI {
    public BusinessOrderCompleteUI(Context context, View canvas) {
        super(context, canvas);

    }

    @Override
    public int getOrderType() {
        return 4;
    }

    @Override
    public int getListRole() {
        return 2;
    }
}
