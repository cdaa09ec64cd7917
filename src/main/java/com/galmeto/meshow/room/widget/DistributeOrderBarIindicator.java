/*
 * Builds a four-tab bar with fixed labels from its layout. setupViews inflates the layout into
 * this view, binds the shared indicator, gives each tab the base class's tabClickListener and
 * appends the tabs to tabViews. The tabs are local variables, because after setup this class only
 * reaches them through tabViews. getItemNum returns 4, matching the tabs registered.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class DistributeOrderBarIindicator extends BaseBarIndicator {


    public DistributeOrderBarIindicator(Context context, AttributeSet attrs) {
        // Delegates with a defStyleAttr of 0, so both constructors go through the same base
        // constructor.
        this(context, attrs, 0);
    }

    public DistributeOrderBarIindicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.distribute_order_bar_indicator, this, true);

        indicatorView = content.findViewById(R.id.bar_indicator);
        TextView tv1 = content.findViewById(R.id.distribute_order_tab_1);
        TextView tv2 = content.findViewById(R.id.distribute_order_tab_2);
        TextView tv3 = content.findViewById(R.id.distribute_order_tab_3);
        TextView tv4 = content.findViewById(R.id.distribute_order_tab_4);

        tv1.setOnClickListener(tabClickListener);
        tv2.setOnClickListener(tabClickListener);
        tv3.setOnClickListener(tabClickListener);
        tv4.setOnClickListener(tabClickListener);

        // The order of these adds fixes the tab indices: tab_1 is 0 and tab_4 is 3.
        tabViews.add(tv1);
        tabViews.add(tv2);
        tabViews.add(tv3);
        tabViews.add(tv4);
    }

    @Override
    public int getItemNum() {
        // Must match the number of views added to tabViews in setupViews.
        return 4;
    }
}
