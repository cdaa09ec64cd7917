/*
 * Looks up five views by id in the activity's inflated layout and stores them in its back button,
 * title, indicator, pager and header fields. It has to run after the layout is set and before
 * those fields are used, because findViewById finds nothing before the layout exists.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.ThreeBarIndicator;
import com.galmeto.meshow.R;

public class EHIncomeRecordActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object target) {
        EHIncomeRecordActivity substitute = (EHIncomeRecordActivity)target;
        substitute.backButton = (ImageView) substitute.findViewById(R.id.back_button);
        substitute.titleText = (TextView) substitute.findViewById(R.id.title_text);
        substitute.indicator = (ThreeBarIndicator) substitute.findViewById(R.id.indicator);
        substitute.viewPager = (ViewPager) substitute.findViewById(R.id.view_pager);
        substitute.headerText = (TextView) substitute.findViewById(R.id.header_text);
    }
}
