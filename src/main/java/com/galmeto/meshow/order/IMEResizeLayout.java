/*
 * Watches the window's visible frame on each global layout pass and reports soft keyboard show and
 * hide events to registered listeners. The layout listener is added in onAttachedToWindow and
 * removed in onDetachedFromWindow. Each pass runs checkKeyboardState, which takes the keyboard
 * height as the first recorded frame bottom minus the current one, and notifies only when that
 * height changes.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class IMEResizeLayout extends RelativeLayout {
	/**
	 * Stays -1 until the first pass, so that pass only records a height and never notifies.
	 */
	private int lastKeyboardHeight = -1;
	private int keyboardHeight = -1;
	/**
	 * Baseline frame bottom, set once from the first pass while it is still 0.
	 */
	protected int maxBottom = 0;
	protected boolean keyboardShown = false;
	private List<OnResizeListener> listeners;
	private Context context;

	public interface OnResizeListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden();
	}

	public IMEResizeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> checkKeyboardState();

	/**
	 * Example: with a baseline of 2000 and a current bottom of 1200, the height is 800 and
	 * listeners get onKeyboardShown(800); a later bottom of 2000 gives 0 and onKeyboardHidden.
	 */
	private void checkKeyboardState() {
		Rect r = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		if (this.maxBottom == 0) {
			this.maxBottom = r.bottom;
		}
		// Height of the part of the window covered by the soft keyboard
		keyboardHeight = maxBottom - r.bottom;
		if (lastKeyboardHeight != -1 && keyboardHeight != lastKeyboardHeight) {
			if (keyboardHeight > 0) {
				keyboardShown = true;
				if (listeners != null) {
					for (OnResizeListener listener : listeners) {
						listener.onKeyboardShown(keyboardHeight);
					}
				}
			} else {
				keyboardShown = false;
				if (listeners != null) {
					for (OnResizeListener listener : listeners) {
						listener.onKeyboardHidden();
					}
				}
			}
		}

		lastKeyboardHeight = keyboardHeight;
	}

	public IMEResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void addOnResizeListener(OnResizeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<IMEResizeLayout.OnResizeListener>();
		}
		listeners.add(listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getViewTreeObserver() != null && getViewTreeObserver().isAlive()) {
			getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (getViewTreeObserver() != null && getViewTreeObserver().isAlive()) {
			getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}
}
