/*
 * A popup that shows channels as a grid and slides its content in or out by animating scrollY over
 * a range worked out from the channel count. Once it is open, a dim mask fades in over 200ms.
 * Calling dismiss does not close the window right away: it plays the closing slide, and the window
 * is only dismissed when that slide ends without being cancelled. setChannels posts its update to
 * the handler, which refills the adapter and recomputes the range. The fields showing,
 * scrollCanceled and scrollRange are shared between the animation listeners and animateShow.
 */
package com.galmeto.meshow.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.Channel;

import java.util.List;

public class ChannelMorePop extends PopupWindow {

	private View contentView;

	private ChannelMoreAdapter adapter;
	
	private Handler handler;
	
	private View maskView;
	
	/**
	 * A null list is dropped here and an empty one is dropped by replaceChannels; otherwise the
	 * update runs later on the handler's thread.
	 */
	public void setChannels(final List<Channel> channels) {
		if(channels != null && adapter != null) {
			handler.post(new Runnable() {
				public void run() {
					updateChannels(channels);
				}
			});
		}
	}

	private void updateChannels(List<Channel> channels) {
		// The count must change before updateHeight reads it, so the next slide covers the new
		// number of rows.
		adapter.replaceChannels(channels);
		updateHeight();
	}
	
	
	/**
	 * Pixel distance the content scrolls; it follows the adapter count through updateHeight.
	 */
	private int scrollRange;
	private ValueAnimator scrollAnimator;
	private ObjectAnimator maskAnimator;
	/**
	 * Set by cancel and cleared at start, so the end listener can tell a cancelled run (Android
	 * still calls onAnimationEnd after a cancel) from one that finished.
	 */
	private boolean scrollCanceled;
	/**
	 * Built lazily by the first animateShow; the height is computed first so the first slide
	 * already has a range.
	 */
	private void initAnimators() {
		updateHeight();
		scrollAnimator = ValueAnimator.ofFloat(0, 1);
		scrollAnimator.setDuration(400);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateScroll(animation);
			}
		});
		scrollAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				scrollCanceled = false;
				if(!showing){
					// When closing, the dim is cleared at once rather than staying while the
					// content slides out.
					maskView.setBackgroundColor(Util.getColorById(R.color.transparent));
				}
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled scroll is being replaced or torn down, so it neither dims nor dismisses.
				if(scrollCanceled) {
					return;
				}
				if(showing) {
					maskView.setBackgroundColor(Util.getColorById(R.color.kk_black_30));
					maskAnimator.start();
				} else {
					finishDismiss();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				scrollCanceled = true;
			}
		});
		maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0,1);
		maskAnimator.setDuration(200);
	}
	
	/**
	 * Calls PopupWindow's own dismiss, because the overridden dismiss would only start another
	 * closing slide; the animators are then cancelled so a pending mask fade does not run on the
	 * hidden window.
	 */
	private void finishDismiss() {
		super.dismiss();
		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			maskAnimator.cancel();
		}
	}
	
	private boolean showing;
	
	/**
	 * Any close request, including one from the system, gets the slide-out, and the window only
	 * goes away when finishDismiss runs; it also posts an action event.
	 */
	@Override
	public void dismiss() {
		animateShow(false);
	    MeshowUtilActionEvent.postSimple("72", "98");
	}
	
	public void animateShow(boolean show) {
		if(scrollAnimator == null) {			
			initAnimators();
		}
		// Cancelling runs the end listener, which skips a cancelled scroll, so a running close
		// cannot dismiss the window that is reopening.
		scrollAnimator.cancel();
		maskAnimator.cancel();
		// Set before start, so onAnimationStart and every updateScroll frame read the new
		// direction.
		showing = show;
		scrollAnimator.start();
	}

	// Four channels per row, 64dp per row plus 45dp extra.
	private void updateHeight() {
		if(adapter == null) return;
		int count = adapter.getCount();
		// Counts rows, rounding up: 9 channels give 9 % 4 = 1, so 9 / 4 + 1 = 3 rows; 8 channels
		// give exactly 2.
		int lineCount = (count % 4 == 0) ? count / 4 : (count / 4 + 1);
		// With 3 rows this is 45 + 192 = 237dp, converted to pixels.
		scrollRange = Util.dpToPx2(45 + lineCount * 64);
	}
	
	/**
	 * Opening moves scrollY from scrollRange down to 0, and closing moves it from 0 up to
	 * scrollRange; with a range of 600 and an animated value of 0.25, that is 450 when opening and
	 * 150 when closing.
	 */
	private void updateScroll(ValueAnimator animator) {
		contentView.setScrollY(
			showing ? (int) ((1 - (Float)animator.getAnimatedValue()) * scrollRange) :
			(int) (((Float)animator.getAnimatedValue()) * scrollRange));
	}
	
	
	/**
	 * Holds one list instance that replaceChannels refills in place.
	 */
	private class ChannelMoreAdapter extends BaseAdapter {

		private Context context;
		private List<Channel> channels;
		ChannelMorePop popup;
		
		


		/**
		 * Out-of-range positions return null rather than throwing.
		 */
		public Object getItem(int i) {
			if(i < 0 || i >= channels.size())
				return null;
			return channels.get(i);
		}

		public long getItemId(int i) {
			return 0;
		}

		public int getCount() {
			return channels.size();
		}

		/**
		 * Cells are recycled through a ViewHolder stored as the view's tag.
		 */
		public View getView(int i, View reusableView, ViewGroup parent) {
			ViewHolder holder;
			if (reusableView == null) {
				holder = popup.new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				reusableView = inflater.inflate(R.layout.kk_meshow_channel_more_pop_item, null);
				holder.icon = reusableView.findViewById(R.id.channel_icon);
				holder.title = reusableView.findViewById(R.id.channel_title);
				reusableView.setTag(holder);
			} else {
				holder = (ViewHolder) reusableView.getTag();
			}

			if((i < channels.size())) {
				Channel channel = channels.get(i);
				// A non-empty nickname is loaded by Glide into the icon; otherwise a positive
				// cdnIndex is used as a drawable resource, and anything else gets a fallback
				// image.
				if(!TextUtils.isEmpty(channel.nickname)){
					Glide.with(context.getApplicationContext())
						.load(channels.get(i).nickname)
						.into(holder.icon);
				}else{
					if(channel.cdnIndex > 0){
						holder.icon.setImageResource(channel.cdnIndex);
					}else{
						holder.icon.setImageResource(R.drawable.kk_bind_mobile_phone);
					}
				}
				holder.title.setText(channel.channelName);
			}
			return reusableView;
		}

		/**
		 * Null or empty input keeps the current list, so the grid cannot be emptied through this
		 * method.
		 */
		public void replaceChannels(List<Channel> channels) {
			if (channels == null || (channels.size() == 0)) {
				return;
			}
			this.channels.clear();
			this.channels.addAll(channels);
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
