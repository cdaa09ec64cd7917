/*
 * Fills the view fields of an EHCashActivity by looking up each id in the activity's current
 * layout, so the layout must be set first; an id missing from that layout leaves its field null.
 */
package com.galmeto.meshow.payee.cash;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class EHCashActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object o) {
        EHCashActivity activity = (EHCashActivity) o;
        activity.backButton = activity.findViewById(R.id.back_btn);
        activity.titleText = activity.findViewById(R.id.title_text);
        activity.mainLayout = activity.findViewById(R.id.main_layout);
        activity.resultLayout = activity.findViewById(R.id.result_layout);
        activity.indicator = activity.findViewById(R.id.cash_pager_indicator);
        activity.viewPager = activity.findViewById(R.id.cash_viewpager);
        activity.exchangeLayout = activity.findViewById(R.id.cash_exchange_layout);
    }

}
