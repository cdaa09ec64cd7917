/*
 * Shows up to three circular avatars side by side for a list of TopBean entries and reports which
 * user was tapped. setImagePath hides all three slots, then reveals and fills one slot per entry
 * in list order. It loads each portrait at 36 dp with its fallback image and wires a click
 * listener that passes that entry's user id to the listener set through setListener. A nested
 * listener can also restart an AnimatorSet after it ends, using a handler on the main looper and
 * the view's animatorSet field.
 */
package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.TopBean;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

public class PortraitThreeView extends RelativeLayout {
    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private CircleImageView avatarThree;
    private Context context;
    private OnPorClickListener clickListener;
    public PortraitThreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The layout is inflated into this view itself, so the three avatar ids must exist in
     * portrait_three_view; otherwise findViewById returns null and setImagePath fails.
     */
    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.portrait_three_view, this);
        avatarOne = findViewById(R.id.avatar_one);
        avatarTwo = findViewById(R.id.avatar_two);
        avatarThree = findViewById(R.id.avatar_three);

    }

    public void setImagePath(final List<TopBean> topBeans) {
        // Hiding every slot first means that a later call with a shorter list, or with null,
        // leaves no avatars from an earlier call visible.
        avatarOne.setVisibility(GONE);
        avatarTwo.setVisibility(GONE);
        avatarThree.setVisibility(GONE);
        // A null list leaves all three slots hidden, and an empty list reaches case 0 with the
        // same result.
        if (topBeans == null) {
            return;
        }

        // A list of more than three entries shows the first three.
        switch (Math.min(topBeans.size(), 3)) {
            case 0:
                break;
            case 1:
                avatarOne.setVisibility(VISIBLE);
                // The target width and height are both 36 dp converted to pixels for the screen's
                // density.
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(0).getPortraitUrl(), topBeans.get(0).getPortraitFallback(), avatarOne);
                // The click handler reads topBeans at tap time, so it reports whatever entry index
                // 0 holds then; tapping an avatar while no listener is set does nothing.
                avatarOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(0).getUserId());
                    }
                });
                break;
            // Cases 2 and 3 repeat the single-entry setup for each extra slot, pairing slot n with
            // entry n, so avatarTwo always shows entry 1 and avatarThree entry 2.
            case 2:
                avatarOne.setVisibility(VISIBLE);
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(0).getPortraitUrl(), topBeans.get(0).getPortraitFallback(), avatarOne);
                avatarOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(0).getUserId());
                    }
                });

                avatarTwo.setVisibility(VISIBLE);
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(1).getPortraitUrl(), topBeans.get(1).getPortraitFallback(), avatarTwo);
                avatarTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(1).getUserId());
                    }
                });
                break;
            case 3:
                avatarOne.setVisibility(VISIBLE);
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(0).getPortraitUrl(), topBeans.get(0).getPortraitFallback(), avatarOne);
                avatarOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(0).getUserId());
                    }
                });

                avatarTwo.setVisibility(VISIBLE);
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(1).getPortraitUrl(), topBeans.get(1).getPortraitFallback(), avatarTwo);
                avatarTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(1).getUserId());
                    }
                });

                // Case 3 is the last branch, so the switch ends here without a break.
                avatarThree.setVisibility(VISIBLE);
                GlideUtil.loadImageWithFallback(context, Util.dpToPx(context, 36.0F), Util.dpToPx(context, 36.0F),
                        topBeans.get(2).getPortraitUrl(), topBeans.get(2).getPortraitFallback(), avatarThree);
                avatarThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onPortraitClick(topBeans.get(2).getUserId());
                    }
                });
        }
    }

    /**
     * The handler is bound to the main looper so that the delayed restart in
     * AnimationRestartListener runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    AnimatorSet animatorSet;

    public void setListener(OnPorClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPorClickListener {
        void onPortraitClick(long userId);
    }

    /**
     * This static nested class holds an explicit reference to the view instead of an implicit
     * outer one, and it reaches handler and animatorSet through that reference.
     */
    static class AnimationRestartListener extends AniEndListener {
        PortraitThreeView portraitThreeView;

        // Restarts the animation set five seconds after it ends
        @Override
        public void onAnimationEnd(Animator animator) {
            if (portraitThreeView.handler != null) {
                portraitThreeView.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The isStarted check stops the restart from calling start again on a set
                        // that was started elsewhere during the five-second wait.
                        if (portraitThreeView.animatorSet != null && !portraitThreeView.animatorSet.isStarted()) {
                            portraitThreeView.animatorSet.start();
                        }

                    }
                }, 5000);
            }

        }
    }
}
