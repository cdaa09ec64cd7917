/*
 * Tells BaseOrderUI which list it draws: list role 2 and order type 1, the same order type
 * OrderWaitPaidModel returns.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class OrderWaitPaidUI extends BaseOrderUI {

    public OrderWaitPaidUI(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public int getListRole() {
        return 2;
    }

    @Override
    public int getOrderType() {
        return 1;
    }
    
}
