/*
 * Draws an APNG drawable inline in text and steps its animation from draw. The drawable comes
 * prepared from ApngDrawableCache. When a frame's delay has run out, draw advances to the next
 * frame. scheduleRefresh then stores the next due time and passes that delay to the weakly held
 * ISpanRefresh listener.
 */
package com.galmeto.apng.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.galmeto.apng.cache.ApngDrawableCache;
import com.galmeto.apng.drawable.StaticApngDrawable;
import com.galmeto.basic.util.KKNullCheck;

import java.lang.ref.WeakReference;

public class APNGSpan extends DynamicDrawableSpan {
	protected static final String TAG = APNGSpan.class.getSimpleName();

	protected Context context;
	protected StaticApngDrawable drawable;
	protected long nextRefreshTime = 0;
	protected WeakReference<ISpanRefresh> refreshListener;

	public APNGSpan(Context context, String filePath, int type) {
		// An empty path leaves drawable null, so the span draws nothing and getSize gives zero
		// width.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		this.context = context;
		drawable = ApngDrawableCache.getOrCreate(filePath, __filePath -> {
			StaticApngDrawable releasableApngDrawable;
			// The factory loads from assets when type is 1 and from a file path for any other
			// value.
			if (type == 1) {
				releasableApngDrawable = StaticApngDrawable.fromAsset(context, __filePath);
			} else {
				releasableApngDrawable = StaticApngDrawable.fromFile(__filePath);
			}
			return releasableApngDrawable.prepare();
		});
		// Sized from the current frame: a 60x40 frame at density 2 gives dpToPx(30)=60 by
		// dpToPx(20)=40.
		drawable.setBounds(0, 0, getScaledWidth(), getScaledHeight());
	}

	/**
	 * Sets or clears the listener notified when the span needs a redraw.
	 */
	public void setRefreshListener(ISpanRefresh listener) {
		if (null != listener) {
			refreshListener = new WeakReference<>(listener);

			// schedule the pending refresh if one is still due
			long nextRefreshTime = this.nextRefreshTime;
			// Lets a listener attached late still receive the remaining wait.
			if (System.currentTimeMillis() < nextRefreshTime) {
				listener.onRefresh(nextRefreshTime - System.currentTimeMillis());
			}
		} else {
			if (refreshListener != null) {
				refreshListener.clear();
			}
			refreshListener = null;
		}
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		if (drawable == null) {
			return;
		}
		// Advances up to 2 ms early; the first draw, with nextRefreshTime 0, always advances.
		if (System.currentTimeMillis() > nextRefreshTime - 2) {
			drawable.advanceFrame();
			scheduleRefresh();
		}

		canvas.save();
		// Centres the image in the line: top 0, bottom 50 and height 40 give 5; baseline alignment
		// then moves it up by the font descent.
		int imgY = (bottom - top - getScaledHeight()) / 2 + top;
		int transY = mVerticalAlignment == ALIGN_BASELINE ? imgY - paint.getFontMetricsInt().descent : imgY;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (drawable == null) {
			return 0;
		}
		return getScaledWidth();
	}

	public int dpToPx(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 10 dp at density 1.5 gives 15.5, truncated to 15, and -3 dp
		// gives -5.
		return (int) (scale * dp + (dp >= 0 ? 1 : -1) * 0.5f);
	}

	protected void scheduleRefresh() {
		int delay = drawable.getCurrentFrame().getDelay();
		nextRefreshTime = System.currentTimeMillis() + delay;
		KKNullCheck.callIfAlive(refreshListener, iSpanRefresh -> iSpanRefresh.onRefresh(delay));
	}

	@Override
	public StaticApngDrawable getDrawable() {
		return drawable;
	}

	protected int getScaledHeight() {
		return dpToPx(drawable.getCurrentFrame().getFrameRect().height() / 2);
	}

	protected int getScaledWidth() {
		return dpToPx(drawable.getCurrentFrame().getFrameRect().width() / 2);
	}
}
