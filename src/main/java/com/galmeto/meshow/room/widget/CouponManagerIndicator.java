/*
 * Builds a three-tab bar whose labels show counts, and reports tab selections as analytics events.
 * setupViews inflates the layout into this view, binds the indicator and the three tab TextViews,
 * gives each tab the base class's tabClickListener and registers the tabs in tabViews in order. It
 * then shows zero counts. selectTab first lets the base class do the selection and then posts an
 * event code for the chosen position. getItemNum returns 3, matching the registered tabs.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class CouponManagerIndicator extends BaseBarIndicator {

    private TextView couponCountView1;
    private TextView couponCountView2;
    private TextView couponCountView3;


    public CouponManagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponManagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes inflate return this indicator, so the lookups below find
        // its new children.
        View content = inflater.inflate(R.layout.coupon_manager_indicator, this, true);

        indicatorView = content.findViewById(R.id.bar_indicator);
        couponCountView1 = content.findViewById(R.id.coupon_tab_1);
        couponCountView2 = content.findViewById(R.id.coupon_tab_2);
        couponCountView3 = content.findViewById(R.id.coupon_tab_3);

        couponCountView1.setOnClickListener(tabClickListener);
        couponCountView2.setOnClickListener(tabClickListener);
        couponCountView3.setOnClickListener(tabClickListener);

        // Registration order gives tab_1 index 0 through tab_3 index 2, which are the positions
        // selectTab matches on.
        tabViews.add(couponCountView1);
        tabViews.add(couponCountView2);
        tabViews.add(couponCountView3);

        // Gives every tab an initial zero-count label.
        setCounts(0, 0, 0);
    }

    @Override
    public int getItemNum() {
        return 3;
    }

    /**
     * Formats each count into a tab-specific string. Null checks skip tabs not yet bound by
     * setupViews, so calls made before then have no effect.
     */
    public void setCounts(int count1, int count2, int count3) {
        if (couponCountView1 != null) {
            couponCountView1.setText(Util.getStringWithArgs(R.string.coupon_count_1, count1));
        }
        if (couponCountView2 != null) {
            couponCountView2.setText(Util.getStringWithArgs(R.string.coupon_count_2, count2));
        }
        if (couponCountView3 != null) {
            couponCountView3.setText(Util.getStringWithArgs(R.string.coupon_count_3, count3));
        }
    }

    @Override
    public void selectTab(int position) {
        // The base selection runs before the event is posted, so the tab is already selected when
        // the event goes out.
        super.selectTab(position);
        // Positions 0, 1 and 2 each post a distinct code under the same event group. Any other
        // position posts nothing.
        if (position == 0) {
            MeshowUtilActionEvent.postSimple("669", "66901");
        } else if (position == 1) {
            MeshowUtilActionEvent.postSimple("669", "66902");
        } else if (position == 2) {
            MeshowUtilActionEvent.postSimple("669", "66903");
        }
    }
}
