/*
 * An EditText that turns taps on its left or right compound drawable into click callbacks.
 * onTouchEvent compares the release point with each icon's bounds width, calls the matching
 * listener and consumes the event. Every other touch goes to EditText as usual.
 */
package com.galmeto.basic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 封装一个带左右图标的输入框
 */
public class XEditText extends EditText {

	private OnClickListener drawableRightListener;
	private OnClickListener drawableLeftListener;
	public int drawableWidth;
	public int drawableHeight;
	/**
	 * These are indexes into getCompoundDrawables(), which returns its drawables in left, top,
	 * right, bottom order.
	 */
	final int indexLeft = 0;
	final int indexTop = 1;
	final int indexRight = 2;
	final int indexBottom = 3;

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 处理左右图标的点击
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release of a touch is checked. The right icon is tested first, so if the two
		// zones overlapped, the right listener would win.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				if (null != drawableRightListener && null != getCompoundDrawables()[indexRight]) {
					Drawable rightDrawable = getCompoundDrawables()[indexRight];
					// drawableWidth and drawableHeight are refreshed from the right icon on every
					// checked release, before the hit test runs.
					drawableHeight = rightDrawable.getBounds().height();
					drawableWidth = rightDrawable.getBounds().width();
					// With getWidth() at 500 and an icon 40 wide, taps at x 460 or more count
					// as icon clicks.
					if (event.getX() >= (getWidth() - rightDrawable.getBounds().width())) {
						drawableRightListener.onClick(this);
						return true;
					}
				}
				
				// 处理左图标的监听
				if (null != drawableLeftListener) {
					Drawable rightLeft = getCompoundDrawables()[indexLeft];
					if (null != rightLeft) {
						// With a left icon 40 wide, taps at x 40 or less trigger the left
						// listener.
						if (event.getX() <= rightLeft.getBounds().width()) {
							drawableLeftListener.onClick(this);
							return true;
						}						
					}
				}
			} catch (Exception e) {}
		}

		// Any exception above also ends up here, so a failed lookup still lets EditText handle the
		// touch.
		return super.onTouchEvent(event);
	}

	/**
	 * 左图标的点击监听
	 * 
	 * @param listener
	 */
	public void setDrawableLeftListener(OnClickListener listener) {
		this.drawableLeftListener = listener;
	}
	
	/**
	 * 右图标的点击监听
	 * 
	 * @param listener
	 */
	public void setDrawableRightListener(OnClickListener listener) {
		this.drawableRightListener = listener;
	}
	
}
