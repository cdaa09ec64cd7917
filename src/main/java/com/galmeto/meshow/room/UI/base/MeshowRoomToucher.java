/*
 * Touch handler built on SlideToucher that sorts a gesture, in raw screen coordinates, into a
 * vertical slip, a horizontal scroll or a tap, and reports it to a MeshowVertSlipActionListener.
 * onTouch first offers the event to the superclass, unless the toucher is locked, a vertical slip
 * is under way or super handling is switched off. When the superclass does not consume the event,
 * DOWN records the start point, MOVE updates the direction flags through onActionMove and UP
 * reports the result through handleRelease. A lock count below zero, reached by more
 * adjustTouchLock(false) than adjustTouchLock(true) calls, turns every event into a tap instead.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.SlideToucher;
import com.galmeto.meshow.room.widget.SlipView;

import java.util.concurrent.atomic.AtomicInteger;

public class MeshowRoomToucher extends SlideToucher {

	private final String tag2 = MeshowRoomToucher.class.getSimpleName();
	private float downX2, downY2;
	private boolean verticalMoving;
	private float lastY;
	/**
	 * Raised by adjustTouchLock(true) and lowered by adjustTouchLock(false); onTouch checks only
	 * whether it is below zero.
	 */
	private AtomicInteger touchLockCount = new AtomicInteger(0);
	private MeshowVertSlipActionListener slipListener;
	private boolean ignoreSuperTouch = false;
	private boolean locked = false;
	private float rawY;
	private float rawX;
	private boolean horizontalMoving;
	/**
	 * Set when one move jumps too far, and it suppresses the tap on the UP that follows; only
	 * recordDown clears it.
	 */
	private boolean releasedEarly;

	public MeshowRoomToucher(View view, MeshowVertSlipActionListener listener) {
		super(view);
		slipListener = listener;
	}

	public void recordDown(float x, float y) {
		downX2 = x;
		downY2 = y;
		verticalMoving = false;
		horizontalMoving = false;
		releasedEarly = false;
		lastY = y;
	}


	/**
	 * 放开
	 */
	public void handleRelease() {
		// Drags report total displacement since down. A release with neither flag set, and no
		// earlier fast release in the gesture, counts as a tap at the down point.
		if (verticalMoving && null != slipListener)
			slipListener.onSlipMove(rawY - downY2);

		if(horizontalMoving && null != slipListener)
			slipListener.onHorizontalScroll(rawX - downX2);

		if(!verticalMoving && !horizontalMoving && !releasedEarly){
			slipListener.onTap(downX2, downY2);
		}
		verticalMoving = false;
		horizontalMoving = false;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (disabled) {
			return super.onTouch(v, event);
		}
		Log.d(tag2, "touch >> 1");
		// Every action, not just UP, is reported as a tap at view-local coordinates and left
		// unconsumed.
		if (touchLockCount.get() < 0) {
			slipListener.onTap(event.getX(), event.getY());
			Log.d(tag2, "touch >> 2");
				return false;
		}
		// Once a vertical slip is detected, the superclass stops seeing events, so it cannot take
		// over in the middle of the gesture.
		if (!this.locked && !verticalMoving) {
			// 锁起来之后就不响应水平滑动了
			Log.d(tag2, "touch >> 3");
			if (!ignoreSuperTouch) {
				boolean ret = super.onTouch(v, event);
				Log.d(tag2, "touch >>  supertouch = " + ret);
				if (ret) {
					return true;
				}
			}

		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordDown(event.getRawX(), event.getRawY());
			// Returning true on DOWN keeps the following MOVE and UP events coming to this
			// listener.
			return true;
		case MotionEvent.ACTION_MOVE:
			{
				onActionMove(event.getRawX(), event.getRawY());
			}

			return true;
		case MotionEvent.ACTION_UP:
			handleRelease();
			break;

		case MotionEvent.ACTION_OUTSIDE:
			Log.i("hsw", "ACTION_OUTSIDE           cancel");
			return true;
		}
		Log.d(tag2, "touch >>  getAction = yMove="+rawY+" , yDown="+downY2);
		Log.d(tag2, "touch >>  getAction = "+event.getAction()+" , y="+verticalMoving+",x="+horizontalMoving);
		// handleRelease has already cleared both flags, so UP returns false; other actions such as
		// CANCEL return whether a drag is still flagged.
		return horizontalMoving || verticalMoving;
	}


	public void adjustTouchLock(boolean isLocking) {
		if (isLocking) {
			touchLockCount.incrementAndGet();
		} else {
			touchLockCount.decrementAndGet();
		}
	}

	public void onActionMove(float x, float y) {
		rawX = x;
		rawY = y;

		int xMoving = (int) (rawX - downX2);
		int yMoving = (int) (rawY - downY2);
		// A 50 px threshold on the dominant axis picks the direction. For example, dx=60 and dy=20
		// sets only the horizontal flag, and equal distances set neither. Neither flag is cleared
		// here, so a single gesture can end with both set.
		if(Math.abs(xMoving) > 50 && Math.abs(xMoving) > Math.abs(yMoving)){
			horizontalMoving = true;
		}
		if (Math.abs(yMoving) > 50 && Math.abs(xMoving) < Math.abs(yMoving)) {
			verticalMoving = true;
			Log.d(tag2, "touch >>  getAction yMoving= " + Math.abs(yMoving) + " , xMoving=" + Math.abs(xMoving) + " yMoving=" + verticalMoving);
			Log.d(tag2, "touch >>  getAction yChange= " + (rawY - lastY));
			// A jump of more than 150 px since the last accepted sample (for example lastY=300 to
			// y=480) is treated as a release. rawY is pulled back to lastY, so the reported slip
			// is lastY - downY, and releasedEarly blocks the tap on the real UP.
			if (Math.abs(rawY - lastY) > 150) {
				// 移动过快，立即抬起
				rawY = lastY;
				handleRelease();
				releasedEarly = true;
				return;
			} else {
				lastY = y;
			}

			if (null != slipListener) {
				// The listener can veto the slip. A false answer clears the flag, which lets the
				// superclass see later events, and without a horizontal move the release then
				// counts as a tap.
				verticalMoving = slipListener.canSlip(yMoving);
			}
		}
		Log.d(tag2, "touch >>  getAction yMoving= " +verticalMoving+" , xMoving="+horizontalMoving );

	}

	/**
	 * Locking only keeps events from the superclass; this class's own slip and tap detection still
	 * runs.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setIgnoreSuperTouch(boolean ignoreSuperTouch) {
		this.ignoreSuperTouch = ignoreSuperTouch;
	}
	
	/**
	 * Adds tap and horizontal-scroll callbacks to SlipView's listener, which supplies the
	 * onSlipMove and canSlip calls used above.
	 */
	public interface MeshowVertSlipActionListener extends SlipView.SlipActionListener{
		void onTap(float xDown, float yDown);

		void onHorizontalScroll(float xMove);

	}
}
