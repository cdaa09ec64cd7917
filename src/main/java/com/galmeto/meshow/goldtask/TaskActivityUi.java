/*
 * Activity-styled task UI. It paints the task container, creates a TaskActivityRecyclerAdapter and
 * animates a coin icon that flies toward a target image when the base class calls runAnimation.
 */
package com.galmeto.meshow.goldtask;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class TaskActivityUi extends BaseTaskUi {

    public TaskActivityUi(Context context, View rootView) {
        super(context, rootView);
    }

    // Flies a coin icon from the parent's center towards the given image while shrinking it.
    @Override
    protected void runAnimation(final ViewGroup parent, ImageView img) {
        // Missing views end the call before any icon is added.
        if (parent == null) return;
        if (img == null) return;
        final ImageView flyingIcon = new ImageView(context);
        flyingIcon.setImageResource(R.drawable.gold_task_fly_coin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dp2px(38), Util.dp2px(38));
        // The centering rules only apply when parent is a RelativeLayout; the 38 dp icon then
        // starts in the middle of parent.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flyingIcon.setLayoutParams(params);
        parent.addView(flyingIcon);
        final int[] location = {0, 0};
        // The target's screen position is read once, before the animation starts, so later
        // scrolling does not change the path.
        img.getLocationOnScreen(location);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (flyingIcon == null) return;
                // Scale falls linearly from 1 to 0.6 as value goes from 0 to 1.
                flyingIcon.setScaleX(1 - value * 0.4f);
                flyingIcon.setScaleY(1 - value * 0.4f);
                // With screenWidth 1080, dp2px(19) giving 57, dp2px(7) giving 21 and the target's
                // left edge at 100, the end shift is -(540 - 57 - 100 + 21) = -404 px.
                flyingIcon.setTranslationX(-(value * (Global.screenWidth / 2 - Util.dp2px(19) - location[0] + Util.dp2px(7))));
                // With screenHeight 1920, the target's top at 300 and dp2px(19) and dp2px(16)
                // giving 57 and 48, the end shift is 300 - 960 + 57 - 48 = -651 px, that is,
                // upward.
                flyingIcon.setTranslationY(value * (location[1] - Global.screenHeight / 2 + Util.dp2px(19) - Util.dp2px(16)));
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.start();
        // The end listener is attached just after start; it removes the temporary icon from
        // parent.
        valueAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(flyingIcon);
            }
        });
    }

    @Override
    protected void initTaskContainer(RelativeLayout relativeLayout) {
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(R.color.activity_container_bg);
        }
    }

    @Override
    protected BaseTaskRecyclerAdapter createAdapter() {
        return new TaskActivityRecyclerAdapter(context);
    }


}
