/*
 * Page that pairs BusinessOrderCompleteModel with BusinessOrderCompleteUI, both created from the
 * inherited context, for order type 4.
 */
package com.galmeto.meshow.order;

import android.view.View;

public class BusinessOrderCompletePage extends OrderListPage {
    protected BusinessOrderCompletePage() {
        super(null);
    }

    @Override
    protected BaseOrderModel createModel2() {
        return new BusinessOrderCompleteModel(context);
    }

    @Override
    protected BaseOrderUI createUi2(View canvas) {
        return new BusinessOrderCompleteUI(context, canvas);
    }
}
