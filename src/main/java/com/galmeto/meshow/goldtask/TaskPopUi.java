/*
 * Pop-up-styled task UI. After the base constructor it applies theme colors. It paints the
 * container in the common pop color and creates a TaskPopRecyclerAdapter. When the base class
 * calls runAnimation, a coin icon flies from the top of the parent toward a target image.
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

public class TaskPopUi extends BaseTaskUi {


    public TaskPopUi(Context context, View rootView) {
        super(context, rootView);
        applyThemeColors();
    }

    // Flies a coin icon from the parent's top center towards the given image while shrinking it.
    @Override
    protected void runAnimation(final ViewGroup parent, ImageView img) {
        if (parent == null) return;
        if (img == null) return;
        final ImageView flyingIcon = new ImageView(context);
        flyingIcon.setImageResource(R.drawable.gold_task_fly_coin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dp2px(38), Util.dp2px(38));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With a RelativeLayout parent, the 38 dp icon starts at the horizontal center of the
        // parent's top edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flyingIcon.setLayoutParams(params);
        parent.addView(flyingIcon);
        final int[] location = {0, 0};
        // The target's screen position is read once, before the animation starts.
        img.getLocationOnScreen(location);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (flyingIcon == null) return;
                flyingIcon.setScaleX(1 - value * 0.4f);
                flyingIcon.setScaleY(1 - value * 0.4f);
                // With screenWidth 1080, dp2px(19) giving 57, dp2px(6) giving 18 and the target's
                // left edge at 100, the end shift is -(540 - 57 - 100 + 18) = -401 px.
                flyingIcon.setTranslationX(-(value * (Global.screenWidth / 2 - Util.dp2px(19) - location[0] + Util.dp2px(6))));
                // The parent's top is taken as screenHeight minus its measured height, read on
                // every frame. With 1920 and 1200, the target top at 900 and dp2px(11) giving 33,
                // the end shift is 1200 - 1920 + 900 - 33 = 147 px downward.
                flyingIcon.setTranslationY(value * (parent.getMeasuredHeight() - Global.screenHeight + location[1] - Util.dp2px(11)));
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.start();
        // Added after start; removes the temporary icon once the 800 ms run ends.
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
            relativeLayout.setBackgroundResource(R.color.pop_common_bg);
        }
    }

    @Override
    protected BaseTaskRecyclerAdapter createAdapter() {
        return new TaskPopRecyclerAdapter(context);
    }
}
