/*
 * Shows guide text bubbles over an anchor layout, fades each one in, and removes them later with
 * an exit animation. The first `show` wraps the anchor in a full-size transparent container that
 * catches taps. Each bubble then gets a timed task that dismisses the oldest bubble still on
 * screen. A tap dismisses every bubble at once. Bubbles that are leaving are tagged, so later
 * lookups skip them and the removal step can find them. Removal is posted after the exit animation
 * ends, and the container is hidden once it is empty. The setters must be called before `show`,
 * because `show` reads their fields when it builds each bubble.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class RoomGuideView {
	private int textColor;
	private int displayDuration;
	private int backgroundRes;
	private int textRes;
	private final View anchor;
	private final Context context;
	RelativeLayout container;
	/**
	 * Posted once per shown bubble. It dismisses the first bubble that is not already leaving, so
	 * with several bubbles each timeout removes the oldest one left.
	 */
	private Runnable dismissTask = ()->{
		dismissFirst();
	};
	BaseMeshowVertManager.KKHandlerNullCheck handler;
	private void dismissFirst(){
		dismissAt(0);
	}

	/**
	 * Defaults are dark grey text and a 5000 ms display time, using the stock background and text
	 * until `setIconAndText` replaces them.
	 */
	public RoomGuideView(Context context, View anchor){
		textColor = Color.parseColor("#333333");
		displayDuration = 5000;
		backgroundRes = R.drawable.room_guide_bg;
		textRes = R.string.room_guide_text;
		this.context = context;
		this.anchor = anchor;
	}

	public RoomGuideView setHandler(BaseMeshowVertManager.KKHandlerNullCheck handler){
		this.handler = handler;
		return this;
	}

	public void show(){
		// The container is built once and reused. When it was hidden after emptying, it is only
		// made visible again.
		if (container == null){
			container = new RelativeLayout(context);
			// -1 is MATCH_PARENT, so the container covers the whole anchor and a tap anywhere on
			// it dismisses the guides.
			container.setLayoutParams(new RelativeLayout.LayoutParams(-1 , -1));
			container.setOnClickListener(v->{
				onGuideClicked(v);
			});
			((RelativeLayout)anchor).addView(container);
		} else {
			container.setVisibility(View.VISIBLE);
		}

		// Each call adds one more bubble, placed by the margins current at this moment.
		TextView guide = new TextView(anchor.getContext());
		guide.setText(textRes);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2 , -2);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;

		guide.setBackgroundResource(backgroundRes);
		guide.setLayoutParams(params);
		guide.setTextSize(14.0F);
		guide.setTextColor(textColor);
		guide.setGravity(Gravity.CENTER);
		guide.setClickable(false);
		container.addView(guide);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.room_guide_in);
		guide.startAnimation(animation);
		// With no handler nothing is scheduled, and the bubble stays until it is tapped.
		if (handler != null){
			handler.postDelayed(dismissTask, displayDuration);
		}
	}

	private void onGuideClicked(View v){
		// Taps are ignored while an exit animation is still running, so bubbles already leaving
		// are not animated twice.
		if (pendingAnimations > 0){
			return;
		}
		if (handler != null){
			handler.removeCallbacks(dismissTask);
		}
		dismissAt(-1);
	}


	// Children with a tag are already being dismissed
	private View findUntaggedChild(int start){
		int size = container.getChildCount();
		for (; start < size; start++) {
			View view = container.getChildAt(start);
			if (view.getTag() == null) {
				return view;
			}
		}
		return null;
	}

	int pendingAnimations;
	// A negative index dismisses all guides
	public void dismissAt(int index){
		// An empty container fails this check even for index 0, so a timeout that fires after a
		// tap-all does nothing.
		if (container != null && container.getChildCount() > index){
			final boolean all = index < 0;
			final View guide = all ? null : findUntaggedChild(index);
			if (!all && guide == null){
				return;
			}
			pendingAnimations++;
			// In the all case one Animation instance is shared by every child, so its single end
			// callback covers them all.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.room_guide_out);
			if (all) {
				for (int i = 0, size = container.getChildCount();i< size;i++){
					container.getChildAt(i).clearAnimation();
					container.getChildAt(i).startAnimation(animation);
					// The tag marks the child as leaving: `findUntaggedChild` skips it, and the
					// removal loop removes it.
					container.getChildAt(i).setTag(true);
				}
			} else {
				guide.clearAnimation();
				guide.startAnimation(animation);
				guide.setTag(true);
			}
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Runnable removal = new Runnable() {
						@Override
						public void run() {
							pendingAnimations--;
							if (all) {
								// The loop walks backwards so that `removeViewAt` does not shift
								// the indices still to be visited.
								for (int i = container.getChildCount() - 1; i >= 0; i--) {
									if (container.getChildAt(i).getTag() != null) {
										container.removeViewAt(i);
									}
								}
							} else {
								container.removeView(guide);
							}
							// The container is hidden when it is empty; the next `show` makes it
							// visible again.
							if (container.getChildCount() <= 0){
								container.setVisibility(View.GONE);
							}
						}
					};
					// Removal is posted rather than run inside the animation callback. Without a
					// handler, the container's own message queue is used.
					if (handler == null){
						container.post(removal);
						return;
					}
					handler.post(removal);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	public RoomGuideView setIconAndText(int bg , int textRes){
		this.backgroundRes = bg;
		this.textRes = textRes;
		return this;
	}

	private int leftMargin;
	private int topMargin;
	public RoomGuideView setMargins(int left , int top){
		this.leftMargin = left;
		this.topMargin = top;
		return this;
	}

	/**
	 * Matches the exact text against each child's text. Returns null when there is no container,
	 * when the text is empty, or when nothing matches.
	 */
	public TextView findByText(String text){
		if (container == null || TextUtils.isEmpty(text)){
			return null;
		}
		for (int i = 0, size = container.getChildCount(); i < size; i++) {
			TextView  view = (TextView) container.getChildAt(i);
			if (text.equals(view.getText())) {
				return view;
			}
		}
		return null;
	}
}
