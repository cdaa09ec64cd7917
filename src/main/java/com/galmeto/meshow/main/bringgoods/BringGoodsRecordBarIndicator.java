/*
 * Six-tab bar for the sales record screen, built on the shared bar indicator base class.
 * setupViews inflates the tab layout, takes the indicator image, wires each tab to the inherited
 * click listener and registers the tabs in the inherited tabViews list.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.R;

public class BringGoodsRecordBarIndicator extends BaseBarIndicator {


    public BringGoodsRecordBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BringGoodsRecordBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemNum() {
        // Must match the six tab views registered in setupViews.
        return 6;
    }

    @Override
    public void setupViews() {
        directionChecker.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.kk_sales_record_bar_distribute_indicator, this, true);

        indicatorView = (ImageView) findViewById(R.id.indicator_view);

        TextView recordAllText = findViewById(R.id.record_all);
        TextView recordPaidText = findViewById(R.id.record_paid);
        TextView recordShippedText = findViewById(R.id.record_shipped);
        TextView recordReceivedText = findViewById(R.id.record_received);
        TextView recordCompleteText = findViewById(R.id.record_completed);
        TextView recordRefundedText = findViewById(R.id.record_refunded);

        recordAllText.setOnClickListener(tabClickListener);
        recordPaidText.setOnClickListener(tabClickListener);
        recordShippedText.setOnClickListener(tabClickListener);
        recordReceivedText.setOnClickListener(tabClickListener);
        recordCompleteText.setOnClickListener(tabClickListener);
        recordRefundedText.setOnClickListener(tabClickListener);

        // This add order lines up with the activity's pages list: all, paid, shipped, received
        // (the delivered page), completed, refunded. Keep both lists in step when reordering.
        tabViews.add(recordAllText);
        tabViews.add(recordPaidText);
        tabViews.add(recordShippedText);
        tabViews.add(recordReceivedText);
        tabViews.add(recordCompleteText);
        tabViews.add(recordRefundedText);
    }
}
