/*
 * Fills a two-line flow layout with up to lineNum * 10 comment labels and colours each one by its
 * likeCount. Clicking a label whose likeCount is 0 floats a praise icon upward on animationBase,
 * and every click passes the comment to the listener. An empty or null list switches to one line
 * and shows the inherited textView placeholder; a non-empty list is followed by the inherited
 * imageView. The fields inflater, context, listener, animationBase and lineNum are inherited from
 * FlowLineLayout.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.listener.AnimationListenerAdapter;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

import java.util.List;

public class CommentaryFlowLayout extends FlowLineLayout {

	public CommentaryFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineNum(2);
	}
	
	/**
	 * Removes all children first, so repeated calls replace the labels instead of appending to
	 * them.
	 */
	public void setContentLabels(List<NewsComment> contentLabels) {
		this.removeAllViews();
		LinearLayout commentary;
		TextView commentaryTextView;
		if (contentLabels == null || contentLabels.size() == 0) {
			setLineNum(1);
			addView(textView);
			invalidate();
		} else {
			setLineNum(2);

			// With 2 lines this caps the loop at 20 positions; a null entry is skipped but still
			// uses up one of those positions.
			for (int i = 0; i < contentLabels.size() && i != lineNum * 10; i++) {
				final NewsComment newsComment = contentLabels.get(i);
				if(newsComment == null)
					continue;
				commentary = (LinearLayout)inflater.inflate(R.layout.kk_dynamic_comment_text, null);
				commentaryTextView = commentary.findViewById(R.id.comment_tv);
				// A likeCount of 0 gets the grey style and 1 gets the orange chosen style; any
				// other value keeps the layout's default look.
				if(newsComment.likeCount == 0){
					commentaryTextView.setTextColor(context.getResources().getColor(R.color.kk_999999));
					commentaryTextView.setBackgroundResource(R.drawable.kk_bg_with_corner_small_f3f5f9);
				}
				if (newsComment.likeCount == 1){
					commentaryTextView.setTextColor(context.getResources().getColor(R.color.kk_f5791f));
					commentaryTextView.setBackgroundResource(R.drawable.kk_flow_bg_choice);
				}
				
				// The text is the content, two spaces, then the count, as in "Great  3"; null
				// content leaves the layout's text unchanged.
				if (newsComment.content != null)
					commentaryTextView.setText(newsComment.content+ "  " + newsComment.commentCount);
				// The tag carries the comment, so the click handler reads it from the clicked
				// view.
				commentaryTextView.setTag(newsComment);
				commentaryTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NewsComment nc = (NewsComment)v.getTag();
						if(nc == null)
							return;
						// The icon plays only for a label that is not yet liked, but the listener
						// is called in both cases.
						if(nc.likeCount == 0){
							showAddPraiseAnimation(v);
						}
						if(listener != null)
							listener.onLabelClick(nc);
					}
				});
				// The text view is detached from its inflated wrapper so it can be added here
				// directly, since a view that already has a parent cannot be added to another.
				commentary.removeAllViews();
				if ((commentaryTextView.getParent() != null)
						&& (commentaryTextView.getParent() instanceof LinearLayout)) {
					((LinearLayout) commentaryTextView.getParent()).removeAllViews();
				}
				try {
					addView(commentaryTextView);
				} catch (Exception e) {
				}
			}
			// With labels present, the trailing imageView follows them; the placeholder textView
			// is used only in the empty branch above.
			if (contentLabels.size() > 0) {
				addView(imageView);
			} else {
				addView(textView);
			}
			invalidate();

		}
	}
	
		
	/**
	 * Visitors get no animation. Otherwise a full-width overlay 200dp tall is placed at the bottom
	 * of animationBase, and the icon inside it rises 100px while fading out over 800ms; the
	 * overlay is then removed.
	 */
	private void showAddPraiseAnimation(View targetView) {
		if (MeshowSetting.getInstance().isVisitor())
			return;
		
		Rect r = new Rect();
		
		int[] location1 = new int[] { 0, 0 };
		int[] location2 = new int[] { 0, 0 };
		targetView.getLocationInWindow(location1);
		// The layout's own position in the window, so the icon's start height is measured from
		// this layout.
		this.getLocationInWindow(location2);
		
		int animationViewHeight = Util.dpToPx(context, 200);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, animationViewHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	
		final RelativeLayout ll = new RelativeLayout(context);
		ll.setLayoutParams(params);
		
		// If animationBase is null, the overlay is never attached to a window.
		if(animationBase != null)
			animationBase.addView(ll);
		final ImageView tsView = new ImageView(context);
		tsView.setImageResource(R.drawable.kk_addpraise_icon);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tsView.setLayoutParams(params1);
		ll.addView(tsView);


		AnimationSet as = new AnimationSet(false);
		// Integer division applies here: a label at x=100 with width 134 gives 100 + (134 - 34) /
		// 2 = 150.
		float fromXStart = location1[0] + (targetView.getWidth() - 34) / 2;
		float toXEnd = fromXStart;
		// A label at y=500 inside a layout at y=400 starts at 500 - 400 - 150 = -50 and ends at
		// -150.
		float fromYStart = location1[1] - location2[1] - 150;
		float toYEnd = fromYStart - 100;
		TranslateAnimation translateAnim = AnimationFactory.createTranslateAnimation(800, fromXStart, toXEnd, fromYStart, toYEnd);
		// Keeps the icon at its end position until the listener removes it.
		translateAnim.setFillAfter(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		alphaAnim.setDuration(800);
		as.addAnimation(translateAnim);
		as.addAnimation(alphaAnim);
		tsView.startAnimation(as);
		as.setAnimationListener(new AnimationListenerAdapter() {
			public void onAnimationEnd(Animation arg0) {
				ll.removeView(tsView);
				// The overlay leaves its base on the next loop, as removing it while the base draws
				// breaks that draw.
				ll.post(new Runnable() {
					public void run() {
						if (ll.getParent() instanceof ViewGroup)
							((ViewGroup) ll.getParent()).removeView(ll);
					}
				});
			}
		});

	}

}
