/*
 * RelativeLayout that pushes its content down by a fraction of the screen height, writing that
 * value straight into View's mPaddingTop through reflection. percent comes from the styleable
 * attribute, defaulting to 0.75, or from setPercent, and updatePaddingTop turns it into
 * newPaddingTop.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.lang.reflect.Field;

/**
 * 百分比
 */
public class PercentLayout extends RelativeLayout {
	
	private float percent;

	private int newPaddingTop;
	
	private String tag = PercentLayout.class.getSimpleName();

	/**
	 * Uses exact float comparison, so only an identical value skips the recompute and relayout.
	 */
	public  void setPercent(float per) {
		if(per == percent)
			return;
		percent = per;
		updatePaddingTop();
		requestLayout();
	}
	
	public PercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.getResources().obtainAttributes(attrs, R.styleable.PercentLayout);
		percent = ta.getFloat(R.styleable.PercentLayout_percent, 0.75f);
		ta.recycle();
		updatePaddingTop();
		setBackgroundColor(0x00000000);
	}
	
	public PercentLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void updatePaddingTop() {
		// For example Global.screenHeight 1920 with percent 0.75 gives 1440 pixels; the int cast
		// drops any fraction.
		newPaddingTop = (int) (Global.screenHeight * percent);
		Log.logDoTaskMsgIn(tag, "mNewPaddingTop ==> " + newPaddingTop);
		try {
			// Reflection bypasses setPadding, so the top is set without the bottom adjustment
			// below; if the field cannot be found or set, the stack trace is printed and the top
			// padding keeps its previous value.
			Field mPaddingTopField = View.class.getDeclaredField("mPaddingTop");
			mPaddingTopField.setAccessible(true);
			mPaddingTopField.setInt(this, newPaddingTop);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Top is passed through as given while newPaddingTop is added to the bottom, using
		// whatever value the last updatePaddingTop computed.
		super.setPadding(left, top, right, newPaddingTop + bottom);
	}
}
