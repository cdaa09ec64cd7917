/*
 * A full-screen dialog that offers a first recharge. show() decodes an SVGA animation from the
 * configured new-user recharge URL into svgaImage. When autoPlayAnimation is set, show() also runs
 * a chained sequence: a zoom-in, then a bounce, then an endless pulse on the recharge button. The
 * close button stores a per-user tip key, and only while that key is absent it sends a -12
 * message. The recharge button dismisses the dialog and routes to mainAction. Every dismiss()
 * clears handler messages, and a listener set through setOnDismissListener is wrapped so that the
 * SVGA image is also stopped and cleared.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class FirstChargeDialog extends BaseDialog {
    private Context context;
    private RelativeLayout contentLayout;
    private View rechargeView;
    private ObjectAnimator scaleXAnimator;

    private ObjectAnimator scaleYAnimator;

    private long userId;
    private long roomId;
    private ImageView closeButton;
    private SVGAImageView svgaImage;
    private ImageView iconImage;

    private IFrag2MainAction mainAction;

    /**
     * Dismisses first so the dialog is gone before the next flow starts. A user counts as logged
     * in only when not a visitor and holding a non-null token. Logged-in users get
     * showGiftAnimation with true and amount 0. Everyone else gets onPageShown and event 69302 on
     * page 693.
     */
    private void goRecharge() {
        dismiss();
        if (!CommonSetting.getInstance().isVisitor() && CommonSetting.getInstance().getToken() != null) {
            mainAction.showGiftAnimation(0, roomId, true, 0);
        } else {
            mainAction.onPageShown();
            MeshowUtilActionEvent.postSimple("693", "69302");
        }
    }

    /**
     * Must run after setContentView in onCreate, because findViewById resolves against the
     * inflated layout; show() relies on countdownText being bound here.
     */
    private void initViews() {
        contentLayout = findViewById(R.id.first_charge_content);
        closeButton = findViewById(R.id.first_charge_close);
        rechargeView = findViewById(R.id.first_charge_recharge);
        svgaImage = findViewById(R.id.first_charge_svga);
        closeButton.setOnClickListener(this::onCloseClick);
        rechargeView.setOnClickListener(this::onRechargeClick);
        countdownText = findViewById(R.id.first_charge_countdown);
    }

    private void onCloseClick(View view) {
        // The key is userId followed by "1", so user 42 gives "421". Once the key is stored, later
        // closes skip both the add and the -12 send and only dismiss and log.
        if (!CommonSetting.getInstance().getRechargeRoomTip().contains(userId + "1")) {
            CommonSetting.getInstance().addRechargeRoomTip(userId + "1");
            HttpMessageDump.getInstance().sendNow(-12);
        }
        dismiss();
        MeshowUtilActionEvent.postSimple("693", "69303");
    }

    private void onRechargeClick(View view) {
        goRecharge();
    }

    private boolean autoPlayAnimation;
    /**
     * Returns an unstarted set that scales targetView from 0.1 to 1.0 on both axes together. It
     * sets no duration, so the enclosing set decides the timing.
     */
    private AnimatorSet createZoomAnimator(View sourceView, View targetView) {
        int[] sourceLocation = new int[2];
        int[] targetLocation = new int[2];
        sourceView.getLocationOnScreen(sourceLocation);
        targetView.getLocationOnScreen(targetLocation);

        // 起点与终点的屏幕坐标（目前未参与动画）
        int targetX = targetLocation[0];
        int sourceX = sourceLocation[0];
        sourceView.getWidth();
        int sourceY = sourceLocation[1];
        int targetY = targetLocation[1];

        // 创建动画集合（同时执行多个动画）
        AnimatorSet animatorSet = new AnimatorSet();

        // 缩放（从小到大）
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 0.1f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 0.1f, 1.0f);

        // 组合动画（同时执行X、Y方向缩放）
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        return animatorSet;
    }

    /**
     * Plays the three zoom sets at once. The 300 ms duration set on the parent applies to every
     * child. When the set ends, the bounce stage starts, giving the order entrance, then shrink,
     * then pulse.
     */
    private void playEntranceAnimation() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet s1 = createZoomAnimator(iconImage, rechargeView);
        AnimatorSet s2 = createZoomAnimator(iconImage, svgaImage);
        AnimatorSet s3 = createZoomAnimator(iconImage, countdownText);
        set.play(s1)
                .with(s2)
                .with(s3);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playShrinkAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Keyframes 1.05, 0.9 and 1.0 are spread evenly over the caller's duration, so the view
     * overshoots, dips below full size and settles at 1.0.
     */
    private AnimatorSet createBounceAnimator(View targetView) {
        // 创建动画集合（同时执行多个动画）
        AnimatorSet animatorSet = new AnimatorSet();

        // 缩放（从大到小）
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 1.05f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 1.05f, 0.9f, 1.0f);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        return animatorSet;
    }

    /**
     * Only rechargeView and svgaImage bounce, over 260 ms, while countdownText keeps its zoomed
     * size. When the bounce ends, the endless pulse starts on rechargeView.
     */
    private void playShrinkAnimation() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet s1 = createBounceAnimator(rechargeView);
        AnimatorSet s2 = createBounceAnimator(svgaImage);
        set.play(s1)
                .with(s2);
        set.setDuration(260);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startPulseAnimation(rechargeView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Each cycle scales 1.0 to 1.2 and back over 4000 ms, and the cycles repeat without end. The
     * new pair replaces whatever was in the scaleXAnimator and scaleYAnimator fields.
     */
    private void startPulseAnimation(View targetView) {
        // 创建动画集合（同时执行多个动画）
        AnimatorSet animatorSet = new AnimatorSet();
        // 缩放
        scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 1.2f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 1.2f, 1.0f);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);

        animatorSet.setDuration(4000);
        animatorSet.start();
    }

    /**
     * Cleared on dismiss and on release, so any messages it holds stop with the dialog.
     */
    private Handler handler;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending message and callback, which
     * stops a countdown that would otherwise keep re-posting after the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_first_charge, null));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        // Stretches the window to match the parent in both directions so the inflated layout fills
        // the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        initViews();
    }

    /**
     * A null listener still installs the wrapper, so releaseResources runs on each dismissal once
     * this method has been called.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(dialog -> dismissInternal(listener, dialog));
    }

    private void dismissInternal(@Nullable OnDismissListener listener, DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
        releaseResources();
    }

    /**
     * Clears pending handler work. Then, if svgaImage passes KKNullCheck.ifNotEmpty, it stops
     * playback and drops the drawable so the decoded animation is no longer held.
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        KKNullCheck.ifNotEmpty(svgaImage, image -> {
            image.stopAnimation();
            image.setImageDrawable(null);
        });
    }

    /**
     * Package-private so CountdownHandler can update and hide it through its dialog field.
     */
    TextView countdownText;

    @Override
    public void show() {
        super.show();
        // Read only after super.show(), which runs onCreate on first display and binds this view;
        // the countdown text starts hidden on each show.
        countdownText.setVisibility(View.GONE);
        Log.logDoTaskMsgIn("FirstChargeDialog", "GetNewRechargeConfig" + MeshowSetting.getInstance().getNewUserRechargeUrl());
        try {
            // Decoding from the URL completes through the callback. A decode error leaves the
            // image empty. A malformed URL only prints a stack trace, and the rest of show() still
            // runs.
            SVGAParser parser = new SVGAParser(context);
                parser.decodeFromURL(new URL(MeshowSetting.getInstance().getNewUserRechargeUrl()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        if (svgaImage != null) {
                            svgaImage.setImageDrawable(drawable);
                            svgaImage.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The entrance chain plays only when autoPlayAnimation is true; otherwise the views keep
        // their laid-out scale.
        if (autoPlayAnimation) {
            playEntranceAnimation();
        }
    }

    protected FirstChargeDialog() {
        super(null, 0);
    }
}
