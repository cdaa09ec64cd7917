/*
 * Runs a two-step chat guide. Step one is an overlay in the host container while the dialog window
 * stays hidden. Tapping its pulse view removes the overlay and shows the window; 500 ms later it
 * clicks the hidden highlight target and moves to step two. Step two sizes its pulse view to the
 * first row of chatList; tapping it clicks that row and cancels the dialog. currentAnimation holds
 * the latest running set, so each transition and the dismiss hook can stop it.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class ChatGuideDialog extends BaseGuideDialog {

    /**
     * Public flag raised just before the guide clicks the highlight target, and cleared on
     * dismiss.
     */
    public static boolean targetClicked = false;

    private View stepOneView;
    private View stepTwoView;
    private LinearLayout chatList;
    private View targetView;
    private View highlightTarget;
    private AnimatorSet currentAnimation;
    private boolean targetHidden;

    public ChatGuideDialog(@NonNull Context context, ViewGroup container, LinearLayout chatList) {
        super(context, container);
        this.chatList = chatList;
    }

    @Override
    protected void initViews() {
        // The target is made invisible rather than gone, so its layout space stays while the guide
        // points at it; targetHidden records that it must be restored.
        highlightTarget = container.findViewById(R.id.targetResId);
        if (highlightTarget != null) {
            highlightTarget.setVisibility(View.INVISIBLE);
            targetHidden = true;
        }
        stepOneView = guideView.findViewById(R.id.roomResId368);
        guideView.findViewById(R.id.closeResId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stepTwoView = findViewById(R.id.stepTwoResId);

        View panelView = stepOneView.findViewById(R.id.firstEntranceResId);
        View nextPulseView = stepOneView.findViewById(R.id.nextResId);
        nextPulseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAnimation != null) {
                    currentAnimation.cancel();
                }
                // guideAdded is cleared first because the overridden show skips the window while
                // the overlay counts as present.
                guideAdded = false;
                removeGuideViews();
                show();
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the guide was dismissed during the delay.
                        if (!isShowing()) {
                            return;
                        }
                        if (highlightTarget != null) {
                            targetClicked = true;
                            highlightTarget.performClick();
                            highlightTarget.setVisibility(View.VISIBLE);
                            targetHidden = false;
                        }

                        showSecondStep();
                    }
                },500);
            }
        });

        // The panel moves from an offset of Util.dpToPx2(10) to 0 and back while the next view
        // pulses; both sit in currentAnimation, so one cancel stops them.
        AnimatorSet showPanelAnimator = createEntranceAnimator(true, panelView, 400, Util.dpToPx2(10), 0);
        AnimatorSet zoomAnimator = createPulseAnimator(nextPulseView, 400, 0.9f, 0.8f);
        currentAnimation = new AnimatorSet();
        currentAnimation.play(showPanelAnimator).with(zoomAnimator);
        currentAnimation.start();
    }

    @Override
    public void show() {
        if(!guideAdded) {
            super.show();
        }
    }

    private void showSecondStep(){
        stepOneView.setVisibility(View.GONE);
        stepTwoView.setVisibility(View.VISIBLE);
        View panelView = findViewById(R.id.secondEntranceResId);
        View nextPulseView = findViewById(R.id.roomResId352);

        // chatList is assigned only after the base constructor and initViews return, so it is
        // first read here. An empty list leaves targetView null, and the tap below then only
        // cancels.
        if (chatList != null && chatList.getChildCount() > 0) {
            targetView = chatList.getChildAt(0);
            if (targetView != null) {
                targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The width is read after 500 ms and applied only when positive, so a row
                        // not yet laid out leaves the pulse view unchanged. onGuideDismissed nulls
                        // targetView, so a pending run does nothing.
                        if (targetView != null) {
                            int width = targetView.getWidth();
                            if(width > 0) {
                                ViewGroup.LayoutParams layoutParams = nextPulseView.getLayoutParams();
                                layoutParams.width = width + Util.dpToPx2(10);
                                nextPulseView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }, 500);
            }
        }
        nextPulseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAnimation != null) {
                    currentAnimation.cancel();
                }
                if (targetView != null) {
                    targetView.performClick();
                }
                // cancel leads to dismiss, which runs onGuideDismissed.
                cancel();
            }
        });

        AnimatorSet showPanelAnimator = createEntranceAnimator(true, panelView, 400, Util.dpToPx2(10), 0);
        AnimatorSet zoomAnimator = createPulseAnimator(nextPulseView, 400, 0.9f, 0.8f);
        currentAnimation = new AnimatorSet();
        currentAnimation.play(showPanelAnimator).with(zoomAnimator);
        currentAnimation.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatGuideLayoutResId;
    }

    @Override
    protected int getInflatedLayoutId() {
        return R.layout.chatGuideInflatedLayoutResId;
    }

    @Override
    protected void onGuideDismissed(DialogInterface dialog) {
        // Stops the endlessly repeating set, shows the target again only if the guide hid it, and
        // clears the static flag for the next guide.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (targetHidden && highlightTarget != null) {
            highlightTarget.setVisibility(View.VISIBLE);
        }
        targetClicked = false;
        targetView = null;
        guideAdded = false;
    }
}
