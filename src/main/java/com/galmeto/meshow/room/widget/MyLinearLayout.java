/*
 * A LinearLayout whose height comes from the fixedLayoutHeight attribute, given in dp and
 * converted to pixels once at construction. onMeasure then replaces the parent's height spec with
 * that exact value and keeps the width spec.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MyLinearLayout extends LinearLayout
{
	private int fixedHeight;

	public MyLinearLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// In the layout editor the attribute isn't read, so fixedHeight stays 0 there.
		if (!isInEditMode())
		{
			TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.styleableFixedLayout);
			// A missing attribute defaults to 0 dp, which gives a zero height.
			fixedHeight = Util.dpToPx(context, a.getInteger(R.styleable.styleableFixedLayout_fixedLayoutHeight, 0));
			a.recycle();
		}
	}

	// The height is always forced to the configured dp value
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
