/*
 * Pairs a BuyerOrderAllModel with a BuyerOrderAllUI, both built from the inherited pageType, so
 * the model and the view share one order type.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderAllPage extends OrderListPage {

    public BuyerOrderAllPage(Context context, int orderType) {
        super(context, orderType);
    }

    @Override
    protected BuyerOrderAllModel createModel2() {
        return new BuyerOrderAllModel(context, pageType);
    }

    @Override
    protected BuyerOrderAllUI createUi2(View view) {
        return new BuyerOrderAllUI(context, view, pageType);
    }
}
