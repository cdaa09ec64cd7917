/*
 * A UI filter whose execute and onDestroy are empty, so it shows nothing.
 */
package com.galmeto.bangim.filter;

import android.content.Context;

import com.galmeto.kkim.filter.CommonUiFilter;

public class OrderTestUiFilter extends CommonUiFilter {

    @Override
    public void execute(Context context) {

    }

    @Override
    public void onDestroy() {

    }

}
