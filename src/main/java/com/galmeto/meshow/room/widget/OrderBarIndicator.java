/*
 * Three-tab bar indicator built on BaseBarIndicator, whose first tab carries a badge showing an
 * underway count. setupViews inflates the layout, registers the three clickable views with the
 * shared tabClickListener and adds the three tab text views to tabViews in order, matching
 * getItemNum() of 3. setUnderwayCount updates the badge and does nothing until setupViews has
 * found the badge view.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class OrderBarIndicator extends BaseBarIndicator {
    private TextView underwayCountView;

    public OrderBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts above 99 show "99+" (150 gives "99+", 42 gives "42"); zero or a negative count hides
     * the badge with GONE.
     */
    public void setUnderwayCount(int count) {
        TextView view = underwayCountView;
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            underwayCountView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        // The direction checker is reset before the layout is inflated and the tab views are
        // collected.
        directionChecker.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.kk_order_bar_indicator, this, true);
        indicatorView = (ImageView) findViewById(R.id.indicator_bar);
        View underwayLayout = findViewById(R.id.tab_underway_layout);
        underwayCountView = findViewById(R.id.underway_count);
        TextView underwayText = findViewById(R.id.tab_underway_text);
        TextView secondText = findViewById(R.id.tab_second_text);
        TextView thirdText = findViewById(R.id.tab_third_text);
        // the first tab is clicked through its container, which also holds the count badge
        underwayLayout.setOnClickListener(tabClickListener);
        secondText.setOnClickListener(tabClickListener);
        thirdText.setOnClickListener(tabClickListener);
        // Insertion order sets tab indices 0, 1 and 2; the first entry is the text inside the
        // layout, while the click listener sits on the layout itself.
        tabViews.add(underwayText);
        tabViews.add(secondText);
        tabViews.add(thirdText);
    }

    public OrderBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemNum() {
        // Must stay equal to the number of views added to tabViews in setupViews.
        return 3;
    }
}
