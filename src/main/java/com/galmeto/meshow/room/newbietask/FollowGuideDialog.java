/*
 * Shows a single-step follow guide inside the dialog window only, since it supplies no overlay
 * layout. After layout it lines the guide panel up with the highlight target, hides the target and
 * pulses an action view. Tapping that view logs an action event, clicks the real target, shows it
 * again and cancels the dialog.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class FollowGuideDialog extends BaseGuideDialog {

    private AnimatorSet currentAnimation;
    private boolean targetHidden;
    private View highlightTarget;

    public FollowGuideDialog(@NonNull Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initViews() {
        highlightTarget = container.findViewById(R.id.highlightResId);
        // Without the target there is nothing to point at, so the dialog cancels itself while
        // still inside the constructor chain.
        if (highlightTarget == null) {
            cancel();
            return;
        }
        // Posted so the target has been laid out and getLocationOnScreen returns its real
        // position.
        highlightTarget.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                highlightTarget.getLocationOnScreen(location);

                int x = location[0];
                View panelView = findViewById(R.id.roomResId537);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
                // The panel starts Util.dpToPx2(5) left of the target's screen x; a target at x =
                // 200 gives a left margin of 200 minus that offset.
                layoutParams.leftMargin = x - Util.dpToPx2(5);
                panelView.setLayoutParams(layoutParams);

                highlightTarget.setVisibility(View.INVISIBLE);
                targetHidden = true;

                View entranceView = contentView.findViewById(R.id.entranceResId);
                View pulseView = contentView.findViewById(R.id.actionResId);
                pulseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentAnimation != null) {
                            currentAnimation.cancel();
                        }
                        MeshowUtilActionEvent.postParams("300","30006","param","2");
                        highlightTarget.performClick();
                        highlightTarget.setVisibility(View.VISIBLE);
                        // targetHidden is cleared so onGuideDismissed leaves the now visible
                        // target alone.
                        targetHidden = false;
                        cancel();
                    }
                });

                AnimatorSet showPanelAnimator = createEntranceAnimator(true, entranceView, 400, Util.dpToPx2(10), 0);
                AnimatorSet zoomAnimator = createPulseAnimator(pulseView, 400, 0.8f, 0.7f);
                currentAnimation = new AnimatorSet();
                currentAnimation.play(showPanelAnimator).with(zoomAnimator);
                currentAnimation.start();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.followGuideLayoutResId;
    }

    @Override
    protected int getInflatedLayoutId() {
        return 0;
    }

    @Override
    protected void onGuideDismissed(DialogInterface dialog) {
        // Restores the target only when the guide hid it and the tap has not already shown it.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (targetHidden && highlightTarget != null) {
            highlightTarget.setVisibility(View.VISIBLE);
        }
    }
}
