/*
 * A RelativeLayout whose height follows its width through a width-to-height ratio read from XML.
 * The ratio defaults to 1, which makes the layout square.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

/**
 * 输入比例的layout
 */
public class PictureLayout extends RelativeLayout {
	private float ratio;

	public PictureLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * 读取宽高比属性
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureLayout);
		// The ratio is the first attribute of the PictureLayout styleable, and 1.0 is used when it
		// is absent.
		ratio = ta.getFloat(0, 1.0f);
		Log.logDoTaskMsgIn("DMC", ""+ratio);
		ta.recycle();
	}

	/**
	 * 按设置的属性改变宽度的高度
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is the width divided by the ratio, forced with an EXACTLY spec that overrides
		// what the parent offered. For example, 900 px wide at ratio 1.5 gives 600 px.
		int height = (int) (width / ratio);
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
	}

	public PictureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
}
