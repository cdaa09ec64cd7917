/*
 * A three-tab bar (day, week, all) with an image indicator that slides under the selected tab. The
 * constructor inflates the layout, collects the tabs in order and sizes the indicator to one tab's
 * width. selectTab restyles every tab and moves the indicator by setting its left margin. Clicks
 * pass the tapped tab's tag, read as an integer, to the registered callback. The selected position
 * survives save and restore through a Bundle, and page-scroll offsets feed the DirectionChecker.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class RankBarIndicator extends FrameLayout {

	private final static String TAG = BaseBarIndicator.class.getSimpleName();

	public ImageView indicatorView;
	public int selectedColor = 0xFF4096FF;
	public int normalColor = -1;
	public DirectionChecker directionChecker = new DirectionChecker();
	public int itemWidth;
	/**
	 * Order matters: index 0 is day, 1 is week and 2 is all, matching the positions passed to
	 * selectTab.
	 */
	public ArrayList<TextView> tabViews = new ArrayList<TextView>();
	public RelativeLayout.LayoutParams indicatorParams;
	public BaseBarIndicator.ITabClickCallBack tabClickCallBack;
	private LinearLayout tabLayout;
	private TextView dayTab, weekTab, allTab;
	private int position;

	public RankBarIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankBarIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView() {
		directionChecker.reset();
		LayoutInflater.from(getContext()).inflate(R.layout.kk_view_rank_bar, this, true);
		indicatorView = findViewById(R.id.indicator_view);
		tabLayout = findViewById(R.id.ll_layout);
		dayTab = findViewById(R.id.tv_day);
		weekTab = findViewById(R.id.tv_week);
		allTab = findViewById(R.id.tv_all);
		dayTab.setOnClickListener(tabClickListener);
		weekTab.setOnClickListener(tabClickListener);
		allTab.setOnClickListener(tabClickListener);
		tabViews.add(dayTab);
		tabViews.add(weekTab);
		tabViews.add(allTab);
		// The 210dp bar is split evenly, so each tab and the indicator get 70dp in pixels.
		itemWidth = Util.dpToPx2(210.0F) / getItemNum();
		// The cast requires the indicator's parent in the inflated layout to be a RelativeLayout;
		// otherwise it throws ClassCastException.
		indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		indicatorParams.leftMargin = 0;
		indicatorParams.width = itemWidth;
		indicatorView.setVisibility(View.VISIBLE);
		indicatorView.setLayoutParams(indicatorParams);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Any state that is not a Bundle goes to the superclass unchanged.
		if (state instanceof Bundle) {  // implicit null check
			Bundle bundle = (Bundle) state;
			position = bundle.getInt("position");
			Log.logDoTaskMsgIn(TAG, "onRestoreInstanceState pos = " + position);
			// Only the position field is restored; no tab is reselected here.
			state = bundle.getParcelable("superState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("superState", super.onSaveInstanceState());
		bundle.putInt("position", position);
		return bundle;
	}

	public int getItemNum() {
		return 3;
	}

	/**
	 * direction is the number of offset increases minus decreases since the last reset. For
	 * offsets 0.2, 0.4 and 0.3, the first only records lastOffset, the next adds one and the last
	 * subtracts one, leaving 0.
	 */
	public static class DirectionChecker {
		float lastOffset = -1;
		int direction = 0;

		public void checkDirection(float currentOffset) {
			// An offset of exactly 0 or 1 means the page has settled, so the count restarts.
			if (currentOffset == 0 || currentOffset == 1) {
				reset();
			} else {
				if (lastOffset == -1) {
					lastOffset = currentOffset;
				} else {
					if (currentOffset > lastOffset) {
						direction++;
					} else if (currentOffset < lastOffset) {
						direction--;
					}
					lastOffset = currentOffset;
				}
			}
		}

		public void reset() {
			lastOffset = -1;
			direction = 0;
		}
	}

	public void setIndicatorBg(int bgRes) {
		indicatorView.setImageResource(bgRes);
	}

	public void setTabClickCallBack(BaseBarIndicator.ITabClickCallBack tabClickCallBack) {
		this.tabClickCallBack = tabClickCallBack;
	}

	//position 从0开始
	public void selectTab(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tv = tabViews.get(i);
			tv.setSelected(false);
			tv.getPaint().setFakeBoldText(false);
			tv.setTextColor(normalColor);
		}
		// Throws IndexOutOfBoundsException outside 0 to 2.
		TextView tabView = tabViews.get(position);
		tabView.setSelected(true);
		tabView.getPaint().setFakeBoldText(true);
		tabView.setTextColor(selectedColor);
		if (indicatorParams == null) {
			return;
		}
		indicatorParams.width = itemWidth;
		// Position 2 puts the indicator's left edge at 140dp, under the last tab.
		indicatorParams.leftMargin = itemWidth * position;
		indicatorView.setLayoutParams(indicatorParams);
		this.position = position;
		directionChecker.reset();
	}

	public interface ITabClickCallBack {

	}

	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseBarIndicator.ITabClickCallBack callBack = tabClickCallBack;
			if (callBack != null) {
				// The tag must be a String holding an integer. Anything else throws
				// ClassCastException or NumberFormatException.
				callBack.onTabClick(Integer.valueOf((String) v.getTag()));
			}
		}
	};

	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		directionChecker.checkDirection(positionOffset);
	}

}
