/*
 * Shows a one-time, full-screen guide dialog whose tip text scales in, then fades out and
 * dismisses the dialog, either 3 seconds later or as soon as the tip or the backdrop is tapped.
 * The manager registers itself as a destroy listener on the hosting context when it is built and
 * unregisters when the dialog is dismissed, so onDestroy can close a dialog that is still open.
 * showGuide records the guide as seen before it shows anything.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.meshow.room.R;

/**
 * 礼物切换引导
 */
public class GiftSwitchGuideManager implements KKBaseContext.DestroyListener {

    private Context context;
    private Dialog dialog;

    private View guideView;
    private TextView guideText;
    private RelativeLayout guideLayout;

    /**
     * Bound to the main looper so the delayed autoHide runs on the UI thread alongside the view
     * and animator calls.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GiftSwitchGuideManager(Context context) {
        this.context = context;

        guideView = LayoutInflater.from(context).inflate(R.layout.layoutGiftSwitchGuide, null);
        guideText = guideView.findViewById(R.id.guideTextId);
        guideText.setOnClickListener(v -> onTipClick(v));

        guideLayout = guideView.findViewById(R.id.guideLayoutId);
        guideLayout.setOnClickListener(v -> onLayoutClick(v));

        dialog = new Dialog(context, R.style.guideDialogStyle);
        // Outside taps do not close the dialog; it closes through hideTip's fade or through
        // onDestroy.
        dialog.setCanceledOnTouchOutside(false);
        KKBaseContext.applyCallback(context, ctx -> registerDestroyListener(ctx));
        dialog.setOnDismissListener(di -> onDialogDismiss(di));
    }

    private void onDialogDismiss(DialogInterface di) {
        KKBaseContext.applyCallback(context, ctx -> unregisterDestroyListener(ctx));
    }

    private void autoHide() {
        hideTip();
    }

    private void playScaleIn() {
        // Both axes grow from 0 to 1 together over 300 ms, so the tip pops in from nothing.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(guideText, "scaleX", 0f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(guideText, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void registerDestroyListener(KKBaseContext ctx) {
        ctx.addDestroyListener(this);
    }

    private void onTipClick(View v) {
        hideTip();
    }

    private void hideTip() {
        // Only the text fades; the dialog is dismissed when the 300 ms fade ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(guideText, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDestroy may have nulled the dialog while the fade was still running.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        objectAnimator.start();

        // Clears the pending 3000 ms autoHide, so tapping before the timeout does not start a
        // second fade.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void onLayoutClick(View v) {
        hideTip();
    }

    private void unregisterDestroyListener(KKBaseContext ctx) {
        ctx.removeDestroyListener(this);
    }


    public void showGuide() {
        //已经显示过就不在显示
        CommonSetting.getInstance().setIsShowGuideGift(1);
        dialog.setContentView(guideView);
        if (!dialog.isShowing()) {
            // Sizes the dialog window to the full screen dimensions held in Global.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Global.screenWidth;
            params.height = Global.screenHeight;
            dialog.getWindow().setAttributes(params);
            dialog.show();
            playScaleIn();
            //3秒钟后自动隐藏提示
            mainHandler.postDelayed(() -> autoHide(), 3000);
        }
    }


    @Override
    public void onDestroy() {
        // The null check lets onDestroy run more than once. Clearing the field also tells
        // hideTip's end listener to skip its dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
