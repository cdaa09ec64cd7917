/*
 * Builds a five-tab order-status indicator on BaseBarIndicator. setupViews inflates the layout,
 * takes the indicator view, and wires each status TextView to the shared tab click listener.
 * getItemNum reports the tab count to the base class.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class AllOrderBarIindicator extends BaseBarIndicator {


    public AllOrderBarIindicator(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AllOrderBarIindicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void setupViews() {
        directionChecker.reset();

        LayoutInflater.from(getContext()).inflate(R.layout.kk_personal_dropship_order_type_indicator, this, true);

        indicatorView = findViewById(R.id.indicator_view_root_indicator_bar);
        TextView tab1 = findViewById(R.id.kk_dropship_order_all_text);
        TextView tab2 = findViewById(R.id.kk_dropship_order_unpaid);
        TextView tab3 = findViewById(R.id.kk_dropship_order_unfinished);
        TextView tab4 = findViewById(R.id.kk_dropship_order_finished);
        TextView tab5 = findViewById(R.id.kk_dropship_order_canceld);

        tab1.setOnClickListener(tabClickListener);
        tab2.setOnClickListener(tabClickListener);
        tab3.setOnClickListener(tabClickListener);
        tab4.setOnClickListener(tabClickListener);
        tab5.setOnClickListener(tabClickListener);

        // The add order sets the tab indexes: 0 is all, then unpaid, unfinished, finished and
        // cancelled. Any selection index passed to the base class refers to this order.
        tabViews.add(tab1);
        tabViews.add(tab2);
        tabViews.add(tab3);
        tabViews.add(tab4);
        tabViews.add(tab5);
    }

    @Override
    public int getItemNum() {
        // This count must match the number of views added to tabViews in setupViews.
        return 5;
    }

}
