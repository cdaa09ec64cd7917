/*
 * Builds comment labels inside a FlowLayout, capped at lineNum * 10 positions, with no placeholder
 * and no trailing image. Labels can come from plain strings, and a modifier can rewrite the text
 * of labels that have no positive count. A label whose count is 0 is given a wider right spacing.
 * toggleComment flips the like state of a label and then rebuilds every label through
 * setContentLabels. The layout consumes touches on its own area, and clicking an unliked label
 * floats a praise icon on animationBase.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
import com.galmeto.kkcommon.widget.FlowLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class CommentaryFlowNoAddLayout extends FlowLayout {
	private Context context;

	public void setLastViewRightMargin(int lastViewRightMargin) {
		this.lastViewRightMargin = lastViewRightMargin;
	}

	/**
	 * Set to 20dp by the constructor; getItemSpacing returns it.
	 */
	private int lastViewRightMargin = 0;

	public CommentaryFlowNoAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setLineNum(2);
		setLastViewRightMargin(Util.dpToPx2(20));
	}

	// Extra right margin only for labels without a count.
	@Override
	protected int getItemSpacing(View view, boolean isAdd) {
		// The wider spacing applies only when isAdd is true as well: a label with a count of 0
		// gets 20dp by default, while a count of 3 gets 0.
		if (view != null && view.getTag() != null
				&& view.getTag() instanceof NewsComment) {
			NewsComment nc = (NewsComment) view.getTag();
			if (nc != null && nc.commentCount == 0 && isAdd) {
				return lastViewRightMargin;
			}
		}
		return 0;

	}

	/**
	 * Subclasses can change the item layout and the unliked background; the layout still has to be
	 * a LinearLayout containing comment_tv.
	 */
	protected int getLayoutRes() {
		return R.layout.kk_dynamic_comment_text;
	}
	
	protected int getNomalBg(){
		return R.drawable.kk_flow_bg_nomal;
	}

	/**
	 * Each string is wrapped in a new NewsComment with only content set; null or empty input
	 * leaves the current labels untouched.
	 */
	public void setContentLabelStr(List<String> contentLabels) {
		if (contentLabels != null && contentLabels.size() != 0) {
			List<NewsComment> contents = new ArrayList<NewsComment>();
			for (String str : contentLabels) {
				NewsComment nc = new NewsComment();
				nc.content = str;
				contents.add(nc);
			}
			setContentLabels(contents);
		}
	}

	public void setContentLabels(List<NewsComment> contentLabels) {
		this.removeAllViews();
		LinearLayout commentary;
		TextView commentaryTextView;
		// An empty list clears the labels and adds nothing in their place.
		if (contentLabels == null || contentLabels.size() == 0) {
			return;
		} else {
			// The cap counts positions, so a skipped null entry still uses one of them.
			for (int i = 0; i < contentLabels.size() && i != lineNum * 10; i++) {
				final NewsComment newsComment = contentLabels.get(i);
				if (newsComment == null)
					continue;
				commentary = (LinearLayout) inflater.inflate(getLayoutRes(), null);
				commentaryTextView = (TextView) commentary
						.findViewById(R.id.comment_tv);
				if (newsComment.likeCount == 0) {
					commentaryTextView.setTextColor(context.getResources()
							.getColor(R.color.kk_818181));
					commentaryTextView.setBackgroundResource(getNomalBg());
				}
				if (newsComment.likeCount == 1) {
					commentaryTextView.setTextColor(context.getResources()
							.getColor(R.color.kk_f5791f));
					commentaryTextView
							.setBackgroundResource(R.drawable.kk_flow_bg_choice);
				}
				String str = newsComment.content;

				if (str != null) {
					// A positive count is appended, turning "Nice" into "Nice  2"; otherwise the
					// modifier, if one is set, rewrites the text.
					if (newsComment.commentCount > 0) {
						str = str + "  " + newsComment.commentCount;
					} else if (contentModifyListener != null) {
						str = contentModifyListener.modifyText(str);
					}
					commentaryTextView.setText(str);
				}
				// The tag lets both the click handler and toggleComment recover the comment from
				// the view.
				commentaryTextView.setTag(newsComment);
				commentaryTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NewsComment nc = (NewsComment) v.getTag();
						if (nc == null)
							return;
						if (nc.likeCount == 0) {
							showAddPraiseAnimation(v);
						}
						if (onFlowClickListener != null)
							onFlowClickListener.onLabelClick(nc);
					}
				});
				// The text view leaves its wrapper so it can be added here; otherwise addView
				// would reject it for already having a parent.
				commentary.removeAllViews();
				if ((commentaryTextView.getParent() != null)
						&& (commentaryTextView.getParent() instanceof LinearLayout)) {
					((LinearLayout) commentaryTextView.getParent())
							.removeAllViews();
				}
				try {
					addView(commentaryTextView);
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Works the same way as the praise animation in the flow line layout, but starts 100px above
	 * the label instead of 150px.
	 */
	private void showAddPraiseAnimation(View targetView) {
		if (MeshowSetting.getInstance().isVisitor())
			return;

		Rect r = new Rect();

		int[] location1 = new int[] { 0, 0 };
		int[] location2 = new int[] { 0, 0 };
		targetView.getLocationInWindow(location1);
		this.getLocationInWindow(location2);

		int animationViewHeight = Util.dpToPx(context, 200);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, animationViewHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		final RelativeLayout ll = new RelativeLayout(context);
		ll.setLayoutParams(params);

		if (animationBase != null)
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
		float fromXStart = location1[0] + (targetView.getWidth() - 34) / 2;
		float toXEnd = fromXStart;
		// A label at y=500 in a layout at y=400 starts at 0 and rises to -100.
		float fromYStart = location1[1] - location2[1] - 100;
		float toYEnd = fromYStart - 100;
		TranslateAnimation translateAnim = AnimationFactory.createTranslateAnimation(800, fromXStart,
				toXEnd, fromYStart, toYEnd);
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

	/**
	 * Returning true consumes every touch that reaches this layout's own handler, so those touches
	 * do not fall through to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	

	// Toggles the like state of the matching label and rebuilds the labels.
	public void toggleComment(NewsComment newsComment){

			// Only a comment whose liked flag is false is handled.
			if(newsComment!= null && !newsComment.liked){
				List<NewsComment> newsComments = new ArrayList<NewsComment>();
					for(int i=0;i<getChildCount();i++){
					TextView tv =(TextView) getChildAt(i);
					if(tv != null){
					NewsComment comment = (NewsComment) getChildAt(i).getTag();
					if(comment!=null){
					// The matching label's likeCount flips between 0 and 1, and the count of the
					// passed-in comment moves with it: likeCount 0 with count 4 becomes 1 and 5,
					// and toggling again gives 0 and 4, never going below 0.
					if(comment.commentId == newsComment.commentId){
						if(comment.likeCount == 0){
						comment.likeCount = 1;
						newsComment.commentCount++;}
						else if(comment.likeCount == 1){
						comment.likeCount = 0;
						--newsComment.commentCount;
						if(newsComment.commentCount<0)
							newsComment.commentCount =0;
						}
					}
							// Every tagged comment is kept in child order, so the rebuild restores
							// all labels with their updated state.
							newsComments.add(comment);
					}
				}
			}
			// The comments are gathered before this call because setContentLabels removes all
			// children first.
			setContentLabels(newsComments);
		}

	}
	

	/**
	 * Rewrites the text of a label whose commentCount is not positive.
	 */
	public interface ContentModifyListener {
		String modifyText(String text);
	}

	ContentModifyListener contentModifyListener;

	public ContentModifyListener getContentModifyListener() {
		return contentModifyListener;
	}

	public void setContentModifyListener(
			ContentModifyListener contentModifyListener) {
		this.contentModifyListener = contentModifyListener;
	}
}
