/*
 * Four-tab variant of BaseBarIndicator: setupViews inflates the four-tab layout, binds the
 * indicator view and tabs, and registers them with the base class's shared click listener and tab
 * list.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class FourBarIndicator extends BaseBarIndicator {
	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;
	private TextView tabFour;

	public FourBarIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FourBarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies size in sp to all four tabs; setupViews must have run first, since the tab fields
	 * are null until then.
	 */
	public void setTitleSize(int size) {
		tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tabFour.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setupViews() {
		// The direction checker is initialised before the layout is inflated and the indicator
		// view is bound.
		directionChecker.checkLayoutDirection();
		LayoutInflater.from(getContext()).inflate(R.layout.four_bar_indicator, this, true);
		indicatorView = findViewById(R.id.indicator);
		tabOne = findViewById(R.id.tab_one);
		tabTwo = findViewById(R.id.tab_two);
		tabThree = findViewById(R.id.tab_three);
		tabFour = findViewById(R.id.tab_four);

		tabOne.setOnClickListener(tabClickListener);
		tabTwo.setOnClickListener(tabClickListener);
		tabThree.setOnClickListener(tabClickListener);
		tabFour.setOnClickListener(tabClickListener);

		// Added one to four, so tabViews holds four entries, matching getItemNum.
		tabViews.add(tabOne);
		tabViews.add(tabTwo);
		tabViews.add(tabThree);
		tabViews.add(tabFour);
	}

	@Override
	public int getItemNum() {
		return 4;
	}

}
