/*
 * Touch listener that drags a content view sideways to reveal or hide a left menu menuWidth wide,
 * using negative scroll x. Every event feeds a velocity tracker. Once the move passes the touch
 * slop, MOVE picks a show or hide direction and the content follows the finger. UP or CANCEL then
 * finishes the slide or snaps it back with a 270 ms animation, chosen by distance and fling speed.
 * The animation end callbacks set leftShown, notify the OnSlideListener and clear sliding.
 */
package com.galmeto.meshow.room.UI.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.galmeto.kkcommon.util.Log;

public class RoomSlideToucher implements View.OnTouchListener{

	
	private float moveX;
	private VelocityTracker velocityTracker;
	private View contentView;
	private int menuWidth;
	/**
	 * Direction picked for the current gesture; every DOWN resets it to DO_NOTHING.
	 */
	private SlideState state;
	private int touchSlop;
	private float downX;
	private float upX;
	/**
	 * True from the moment a direction is picked or an animation starts until a show or hide
	 * animation ends. While it is true, the direction is not picked again and touches are
	 * consumed.
	 */
	private boolean sliding;
	private float downY;
	private float moveY;
	private boolean leftShown;
	private String tag;
	private OnSlideListener slideListener;

	private void addMovement(MotionEvent event) {
		if(null == velocityTracker){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int computeXVelocity() {
		// Units of 1000 give pixels per second; a positive value means the finger is moving right.
		velocityTracker.computeCurrentVelocity(1000);
		int xVelocity = (int) velocityTracker.getXVelocity();
		return xVelocity;
	}

	private boolean shouldHideLeft( ) {
		// Hide when the finger went left by more than a third of the menu, or was flung left
		// faster than 200 px/s. For example, with menuWidth 300 the drag has to exceed 100 px.
		return (downX - upX) > menuWidth/3 || computeXVelocity() < -200;
	}

	private void animateScroll(int start,final int end,int duration, final AniEndListener endListener) {
		ValueAnimator animator = ValueAnimator.ofInt(start,end);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int x = (int) animation.getAnimatedValue();
				// Scroll x is the negated visible menu width: 0 hides the menu and -menuWidth
				// shows all of it.
				contentView.scrollTo(x, 0);
			}
		});
		animator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				sliding = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(null != endListener)
					endListener.onAnimationFinished();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				Log.d(tag, "onAnimationCancel");
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();
	}

	/**
	 * With the menu shown, any leftward move past the slop starts a hide. With the menu hidden, a
	 * rightward move starts a show only while the vertical move stays under the slop. For example,
	 * with a slop of 16, dx=20 and dy=5 gives SHOW_LEFT, but dy=20 gives nothing.
	 */
	private void updateSlideState(int moveX, int moveY) {
		if(leftShown){
			if(!sliding && Math.abs(moveX) >= touchSlop) {
				if(moveX < 0) {
					sliding = true;
					state = SlideState.HIDE_LEFT;
				}
			}
		}else{
			if(!sliding && Math.abs(moveX) >= touchSlop && moveX > 0){
				if(!(Math.abs(moveY) >= touchSlop)){
					sliding = true;
					state = SlideState.SHOW_LEFT;
				}
			}
		}
	}


	private boolean shouldShowLeft() {
		return (upX - downX) > menuWidth/3 || computeXVelocity() > 200;
	}

	private void consumeSlide() {

	}

	/**
	 * Keeps the menu closed when the finger goes back left of the down point; for example, dx=-30
	 * becomes 0.
	 */
	private int clampShow(int moveDistanceX) {

		if(moveDistanceX < 0){
			moveDistanceX = 0;
		}

		return moveDistanceX;
	}

	/**
	 * A rightward dx becomes 0, so a hide drag never pushes the content past -menuWidth.
	 */
	private int clampHide(int moveDistanceX) {

		if(moveDistanceX > 0){
			moveDistanceX = 0;
		}

		return moveDistanceX;
	}

	public void showLeft(){
		animateScroll(contentView.getScrollX(), -menuWidth, 270, new AniEndListener() {
			@Override
			public void onAnimationFinished() {
				leftShown = true;
				if(null != slideListener){
					slideListener.onSlideChanged(leftShown);
				}
				sliding = false;
				// Pins the exact end position once the animation is over.
				contentView.scrollTo(-menuWidth, 0);
			}
		});
	}
	public  void hideLeft(){
		animateScroll(contentView.getScrollX(), 0, 270, new AniEndListener() {
			@Override
			public void onAnimationFinished() {
				leftShown = false;
				if(null != slideListener){
					slideListener.onSlideChanged(leftShown);
				}
				sliding = false;
				contentView.scrollTo(0, 0);
			}
		});
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		addMovement(event);

		Log.i(tag, "onTouch = "+event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				state = SlideState.DO_NOTHING;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getRawX();
				moveY = event.getRawY();
				int moveDistanceX = (int) (moveX - downX);
				int moveDistanceY = (int) (moveY - downY);
				Log.d(tag, "onTouch = move moveDistanceX = "+moveDistanceX);
				updateSlideState(moveDistanceX, moveDistanceY);

				switch (state) {
					case SHOW_LEFT:
						moveDistanceX = clampShow(moveDistanceX);
						contentView.scrollTo(-moveDistanceX, 0);
						break;

					case HIDE_LEFT:
						moveDistanceX = clampHide(moveDistanceX);
						// Starts from fully shown and moves toward 0 as the finger goes left; for
						// example, menuWidth 300 and dx=-100 give scroll x -200.
						contentView.scrollTo(-menuWidth-moveDistanceX, 0);
						break;
					default:
						break;
				}
				break;

			// CANCEL is handled like UP, so an interrupted drag still settles open or closed.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.i(tag, "onTouch = up "+event);
				upX = event.getRawX();

				// A touch that never passed the slop starts no animation. The decisions below read
				// the velocity tracker, so they must run before it is recycled.
				if(sliding){
					switch (state) {
						case SHOW_LEFT:
							if(shouldShowLeft()){
								showLeft();
							}else {
								hideLeft();
							}
							break;

						case HIDE_LEFT:
							if(shouldHideLeft()){
								hideLeft();
							}else {
								showLeft();
							}
							break;
						default:
							break;
					}
				}
				// Recycled on every up or cancel; addMovement creates a new tracker on the next event.
				recycleVelocityTracker();
				break;


		}

		// A disabled view never consumes the touch. An enabled one consumes it while sliding and
		// whenever the menu is open.
		if(v.isEnabled()){
			if(sliding){
				consumeSlide();
				return true;
			}

			if(leftShown){
				return true;
			}
		}

		return false;
	}

	public interface OnSlideListener{
		void onSlideChanged(boolean leftShown);
	}
	private enum SlideState{
		DO_NOTHING,
		SHOW_LEFT,
		HIDE_LEFT;
	}

	private interface AniEndListener{
		void onAnimationFinished();
	}
}
