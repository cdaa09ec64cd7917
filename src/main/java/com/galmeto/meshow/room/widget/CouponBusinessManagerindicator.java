/*
 * Builds a four-tab bar whose tab labels show counts formatted from string resources. setupViews
 * inflates the layout into this view, binds the shared indicator and the four tab TextViews, gives
 * each tab the base class's tabClickListener and appends them to tabViews in display order. It
 * then calls setCounts with zeros so every tab has text from the start. getItemNum reports 4,
 * matching the number of tabs added. setCounts can be called at any time, but the count fields
 * stay null until setupViews assigns them.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class CouponBusinessManagerindicator extends BaseBarIndicator {

    private TextView couponCountView1;
    private TextView couponCountView2;
    private TextView couponCountView3;
    private TextView couponCountView4;


    public CouponBusinessManagerindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponBusinessManagerindicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search the inflated children of this indicator.
        View content = inflater.inflate(R.layout.coupon_business_manager_indicator, this, true);

        indicatorView = content.findViewById(R.id.bar_indicator);
        couponCountView1 = content.findViewById(R.id.coupon_business_tab_1);
        couponCountView2 = content.findViewById(R.id.coupon_business_tab_2);
        couponCountView3 = content.findViewById(R.id.coupon_business_tab_3);
        couponCountView4 = content.findViewById(R.id.coupon_business_tab_4);

        couponCountView1.setOnClickListener(tabClickListener);
        couponCountView2.setOnClickListener(tabClickListener);
        couponCountView3.setOnClickListener(tabClickListener);
        couponCountView4.setOnClickListener(tabClickListener);

        // The add order sets each tab's index in tabViews: tab_1 is 0 and tab_4 is 3.
        tabViews.add(couponCountView1);
        tabViews.add(couponCountView2);
        tabViews.add(couponCountView3);
        tabViews.add(couponCountView4);

        // Seeds each label with a zero count so no tab is blank before the first real update.
        setCounts(0, 0, 0, 0);
    }

    @Override
    public int getItemNum() {
        // Must stay equal to the number of views added to tabViews in setupViews.
        return 4;
    }

    /**
     * Each count is formatted into its own string resource, so the four tabs can word their counts
     * differently. A view that is still null, for example when this is called before setupViews,
     * is skipped, and that count is not shown until a later call.
     */
    public void setCounts(int count1, int count2, int count3, int count4) {
        if (couponCountView1 != null) {
            couponCountView1.setText(Util.getStringWithArgs(R.string.coupon_business_count_1, count1));
        }
        if (couponCountView2 != null) {
            couponCountView2.setText(Util.getStringWithArgs(R.string.coupon_business_count_2, count2));
        }
        if (couponCountView3 != null) {
            couponCountView3.setText(Util.getStringWithArgs(R.string.coupon_business_count_3, count3));
        }
        if (couponCountView4 != null) {
            couponCountView4.setText(Util.getStringWithArgs(R.string.coupon_business_count_4, count4));
        }
    }
}
