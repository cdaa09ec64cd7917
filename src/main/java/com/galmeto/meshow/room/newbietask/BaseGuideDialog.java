/*
 * Shows a guide as a dialog that cannot be cancelled, over a room screen. When a subclass supplies
 * an overlay layout, the guide is also inserted as an overlay into the host container. The
 * constructor inflates the dialog content, adds the overlay, then calls the subclass's initViews,
 * so subclass setup runs before any subclass constructor body. While the overlay is attached,
 * guideAdded makes isShowing report true without a visible window. dismiss runs the subclass hook,
 * detaches the overlay and clears guideAdded. The animator helpers build endlessly repeating sets
 * that callers must cancel.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.meshow.room.R;

public abstract class BaseGuideDialog extends Dialog {

    protected Context context;
    protected ViewGroup container;
    protected RelativeLayout parentLayout;
    protected View contentView;
    protected View guideView;
    protected View anchorView;
    protected boolean guideAdded;
    private OnDismissListener dismissListener;

    public BaseGuideDialog(@NonNull Context context, ViewGroup container) {
        super(context, R.style.guideDialogTheme);
        this.context = context;
        this.container = container;
        if (container != null) {
            // Either lookup stays null when its id is absent; a null anchorView later sends the
            // overlay into parentLayout instead of the container.
            anchorView = container.findViewById(R.id.roomResId001);
            parentLayout = container.findViewById(R.id.parentLayoutResId);
        }
        setupContent();
        getWindow().setBackgroundDrawableResource(R.color.guideBackgroundColor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back presses and outside touches do nothing, so the guide closes only through dismiss or
        // cancel calls in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void addGuideView() {
        if (container == null) {
            return;
        }
        // A value of zero or less means the subclass has no overlay; guideAdded then stays false
        // and the guide lives only in the dialog window.
        int inflatedLayoutId = getInflatedLayoutId();
        if (inflatedLayoutId > 0) {
            if (isAnchorMissing()) {
                guideView = LayoutInflater.from(context).inflate(getInflatedLayoutId(), parentLayout, false);
                // With five children the overlay is inserted at index 3, so the former children 3
                // and 4 now sit at 4 and 5 and draw over it.
                int index = parentLayout.getChildCount();
                // keep the last two children above the guide view
                parentLayout.addView(guideView, index - 2);
            } else {
                guideView = LayoutInflater.from(context).inflate(getInflatedLayoutId(), container, false);
                container.addView(guideView);
            }
            guideAdded = true;
        }
    }

    private void setupContent() {
        setContentView(contentView = LayoutInflater.from(context).inflate(getLayoutId(), null));
        addGuideView();
        initViews();
    }

    protected boolean isAnchorMissing() {
        return anchorView == null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The hook runs after the window is gone but before the overlay is removed, so it can
        // still reach views inside guideView.
        onGuideDismissed(this);
        if(dismissListener != null){
            dismissListener.onDismiss(this);
        }
        removeGuideViews();
        guideAdded = false;
    }

    @Override
    public boolean isShowing() {
        // An attached overlay counts as showing even while the dialog window itself has not been
        // shown.
        if(guideAdded){
            return true;
        }
        return super.isShowing();
    }

    @Override
    public void show() {
        super.show();
        // Widens the shown window to the full screen width, replacing the width the theme gives.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    protected void removeGuideViews() {
        if (guideView != null) {
            if (parentLayout != null) {
                parentLayout.removeView(guideView);
            }
            if (container != null) {
                container.removeView(guideView);
            }
        }
    }

    protected AnimatorSet createPulseAnimator(View view, int duration, float scaleXFrom, float scaleYFrom){
        // Each axis scales from its start value to 1.0 and back forever; with scaleXFrom 0.9 the
        // width pulses between 90% and full size, each half cycle lasting duration ms.
        ObjectAnimator scaleXAnimator = AnimatorFactory.createScaleXAnimator(view, duration, scaleXFrom, 1.0f);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleYAnimator = AnimatorFactory.createScaleYAnimator(view, duration, scaleYFrom, 1.0f);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        return animatorSet;
    }

    protected AnimatorSet createEntranceAnimator(boolean upToDown, View view, int duration, float from, float to){
        ObjectAnimator translateAnimator;
        if(upToDown){
            translateAnimator = AnimatorFactory.createTranslationYAnimator(view, duration, from, to);
        }else{
            translateAnimator = AnimatorFactory.createTranslationXAnimator(view, duration, from, to);
        }
        // The movement bounces between from and to forever, so the set never finishes by itself
        // and must be cancelled.
        translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // The fade plays once and lasts 200 ms longer than one movement; with duration 400 it
        // takes 600 ms.
        ObjectAnimator alphaAnimator = AnimatorFactory.createAlphaAnimator(view, duration + 200, 0, 1);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(translateAnimator).with(alphaAnimator);
        return set;
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract int getInflatedLayoutId();

    protected abstract void onGuideDismissed(DialogInterface dialog);
}
