/*
 * Runs a gift guide in stages. The first stage is an overlay in the host container placed beside
 * the highlight target. Tapping it clicks the target and swaps the overlay for the dialog window.
 * One second later it shows a stock-gift prompt if the current gift category holds a non-activity
 * StockGift, and cancels otherwise. Tapping the stock view shows a side panel whose own tap marks
 * closedByUser and dismisses. Each stage replaces currentAnimation and sends a message through
 * HttpMessageDump.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.Vector;

public class GiftGuideDialog extends BaseGuideDialog {

    /**
     * Public flags cleared in onGuideDismissed; targetClicked is raised just before the guide
     * clicks the target.
     */
    public static boolean targetClicked = false;
    public static boolean closedByUser = false;

    private View stepOneView;
    private View promptPanel;
    private View sidePanel;
    private View highlightTarget;
    private boolean targetHidden;
    private boolean hasStockGift;
    private AnimatorSet currentAnimation;
    /**
     * Kept as one instance so onGuideDismissed can remove exactly the callback that
     * hideAndScheduleStock posted.
     */
    private final Runnable stockGuideRunnable = this::showStockGuide;

    public GiftGuideDialog(@NonNull Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initViews() {
        stepOneView = guideView.findViewById(R.id.stepOneResId);
        // The overlay stays transparent until the posted runnable has moved it beside the target,
        // then becomes opaque.
        stepOneView.setAlpha(0);
        guideView.findViewById(R.id.closeResId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        promptPanel = contentView.findViewById(R.id.promptPanelResId);
        sidePanel = contentView.findViewById(R.id.sidePanelResId);
        // Both later stages start hidden, and the dialog content shows neither until its stage is
        // reached.
        promptPanel.setVisibility(View.GONE);
        sidePanel.setVisibility(View.GONE);

        highlightTarget = container.findViewById(R.id.highlightTargetResId);
        if (highlightTarget == null) {
            // The overlay was already added by the base constructor, so it is detached here before
            // cancelling.
            removeGuideViews();
            cancel();
            return;
        }

        // Decided now for showStockGuide: it becomes true on the first StockGift whose
        // isActivityGift is false. A missing category or gift list leaves it false, and the stock
        // stage then cancels.
        hasStockGift = false;
        GiftCategory category = GiftDataManager.getInstance().getCurrentCategory();
        if (category != null) {
            Vector<Gift> gifts = category.getGifts();
            if (gifts != null) {
                for (Gift gift : gifts) {
                    if (gift instanceof StockGift && !((StockGift) gift).isActivityGift()) {
                        hasStockGift = true;
                        break;
                    }
                }
            }
        }

        highlightTarget.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                highlightTarget.getLocationOnScreen(location);
                int x = location[0];
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stepOneView.getLayoutParams();
                // The margin is the target's screen x minus its width; a target at x = 600 that is
                // 100 px wide puts the overlay's left edge at 500.
                layoutParams.leftMargin = x - highlightTarget.getWidth();
                stepOneView.setLayoutParams(layoutParams);

                View translateView = stepOneView.findViewById(R.id.stepOneEntranceResId);
                View pulseView = stepOneView.findViewById(R.id.stepOnePulseResId);

                highlightTarget.setVisibility(View.INVISIBLE);
                targetHidden = true;

                pulseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        targetClicked = true;
                        highlightTarget.performClick();
                        highlightTarget.setVisibility(View.VISIBLE);
                        targetHidden = false;
                        if (currentAnimation != null) {
                            currentAnimation.cancel();
                        }
                        // Removing the overlay and clearing guideAdded before show lets the
                        // overridden show open the window.
                        removeGuideViews();
                        guideAdded = false;
                        show();
                        hideAndScheduleStock();
                    }
                });
                stepOneView.setAlpha(1);
                AnimatorSet showAnimator = createEntranceAnimator(true, translateView, 500, Util.dpToPx2(10), 0);
                AnimatorSet zoomAnimator = createPulseAnimator(pulseView, 500, 0.7f, 0.7f);
                currentAnimation = new AnimatorSet();
                currentAnimation.play(showAnimator).with(zoomAnimator);
                currentAnimation.start();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.giftGuideLayoutResId;
    }

    @Override
    protected int getInflatedLayoutId() {
        return R.layout.giftGuideInflatedLayoutResId;
    }

    @Override
    public void show() {
        if(!guideAdded) {
            // The window stays closed while the first-stage overlay is attached.
            super.show();
        }
    }

    @Override
    protected void onGuideDismissed(DialogInterface dialog) {
        // Drops a pending stock stage so it cannot run after dismissal.
        contentView.removeCallbacks(stockGuideRunnable);
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (targetHidden && highlightTarget != null) {
            highlightTarget.setVisibility(View.VISIBLE);
        }
        targetClicked = false;
        closedByUser = false;
        guideAdded = false;
    }

    private void hideAndScheduleStock() {
        stepOneView.setVisibility(View.GONE);
        sidePanel.setVisibility(View.GONE);
        // The stock stage waits 1000 ms on contentView; dismissing in between removes it in
        // onGuideDismissed.
        contentView.postDelayed(stockGuideRunnable, 1000);
    }

    private void showPrompt() {
        stepOneView.setVisibility(View.GONE);
        promptPanel.setVisibility(View.GONE);
        // Swaps the stock prompt for the side panel, whose pulsing view leads to onCloseClicked.
        sidePanel.setVisibility(View.VISIBLE);
        View panelView = findViewById(R.id.roomResId204);
        View clickView = findViewById(R.id.roomResId283);
        clickView.setOnClickListener(this::onCloseClicked);
        AnimatorSet showAnimator = createEntranceAnimator(true, panelView, 500, Util.dpToPx2(10), 0);
        AnimatorSet zoomAnimator = createPulseAnimator(clickView, 500, 0.8f, 0.7f);
        currentAnimation = new AnimatorSet();
        currentAnimation.play(showAnimator).with(zoomAnimator);
        currentAnimation.start();
    }

    private void onStockClicked(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "309", "30910");
        HttpMessageDump.getInstance().sendNow(-65436);
        if(currentAnimation != null) {
            currentAnimation.cancel();
        }
        showPrompt();
    }

    private void onCloseClicked(View v) {
        closedByUser = true;
        HttpMessageDump.getInstance().sendNow(-65435);
        if(currentAnimation != null) {
            currentAnimation.cancel();
        }
        dismiss();
    }

    private void showStockGuide() {
        HttpMessageDump.getInstance().sendNow(-65437);
        // The message goes out before the check, so it is sent even when no stock gift exists and
        // the dialog cancels.
        if(!hasStockGift){
            Log.logDebug("NewbieDialog", "没有可用库存礼物!!!");
            cancel();
            return;
        }
        promptPanel.setVisibility(View.VISIBLE);

        View translateView = contentView.findViewById(R.id.roomResId399);

        View clickView = contentView.findViewById(R.id.stockResId);
        clickView.setOnClickListener(this::onStockClicked);

        // Unlike the other stages, this entrance moves along X, from Util.dpToPx2(10) to 0
        // horizontally.
        AnimatorSet showAnimator = createEntranceAnimator(false, translateView, 500, Util.dpToPx2(10), 0);
        AnimatorSet zoomAnimator = createPulseAnimator(clickView, 500, 0.7f, 0.7f);
        currentAnimation = new AnimatorSet();
        currentAnimation.play(showAnimator).with(zoomAnimator);
        currentAnimation.start();
    }
}
