/*
 * The RelativeLayout form of a fixed-height layout. Its height comes from fixedLayoutHeight in dp,
 * converted once in the constructor, and onMeasure imposes it exactly while passing the width spec
 * through.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MyRelativeLayout extends RelativeLayout
{
	private int fixedHeight;

	public MyRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Read even in the layout editor. A missing attribute gives 0 dp, so the layout measures
		// zero pixels tall.
		TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.styleableFixedLayout);
		fixedHeight = Util.dpToPx(context, a.getInteger(R.styleable.styleableFixedLayout_fixedLayoutHeight, 0));
		a.recycle();
	}

	// The height is always forced to the configured dp value
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
