/*
 * Page that pairs BusinessOrderCloseModel with BusinessOrderCloseUI, both created from the
 * inherited context, for order type 6.
 */
package com.galmeto.meshow.order;

import android.view.View;

public class BusinessOrderClosePage extends OrderListPage {
    protected BusinessOrderClosePage() {
        super(null);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BusinessOrderCloseModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View canvas) {
        return new BusinessOrderCloseUI(context, canvas);
    }
}
