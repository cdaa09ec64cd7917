/*
 * Holds one chat row's views and resets them before each message, so a recycled row carries
 * nothing over. bindMessage cancels a running bubble animation, restores default visibility, text,
 * padding, colour and listeners, then compares the incoming cornerInfo with currentCornerInfo to
 * decide whether the SVGA effects are wiped or only their idle views cleared. SvgaLoadCallback
 * reads both corner fields and fills the static svgaCache, so they are state shared with
 * asynchronous loads. recycle drops the pending cancel callback and stops every effect.
 */
package com.galmeto.kkcommon.room.chat;

import android.animation.AnimatorSet;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.LRUCache;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

public class ViewHolder extends BaseViewHolder {
    public TextView nameView;
    public ChatItemView messageView;
    public ImageView iconView;
    public TextView tagView;
    public View vipView;
    public View dotView;
    public View clickView;
    public View badgeView;
    public SVGAImageView topEffectView;
    public SVGAImageView bottomEffectView;
    public SVGAImageView sideEffectView;
    public SVGAImageView giftEffectView;
    public ChatItemView tipView;

    public View bubbleLayout;

    //记录上次更新msgView的时间
    public long lastUpdateTime = 0;

    /**
     * cancel() notifies its listeners' onAnimationCancel, which is how a listener can snap the
     * bubble back.
     */
    AnimatorSet animator = new AnimatorSet();

    /**
     * One instance, so removeCallbacks on bubbleLayout finds and drops the same posted Runnable.
     */
    Runnable cancelRunnable = this::cancelAnimator;

    /**
     * Corner the effects were last shown for; clearEffect nulls it, and SvgaLoadCallback plays
     * only while it equals cornerInfo.
     */
    public String currentCornerInfo;
    /**
     * Corner requested by the latest bindMessage, from the map's "cornerInfo" entry.
     */
    String cornerInfo;

    /**
     * Shared by all holders, keyed by cacheKey and filled by SvgaLoadCallback after a parse; holds
     * 16 entries.
     */
    static LRUCache<String, SVGAVideoEntity> svgaCache = new LRUCache<>(16);


    /**
     * Only visible views are touched. With excludePlaying set, a view whose isAnimating() returns true is
     * kept. Clearing any view nulls currentCornerInfo, so the next bind clears every effect.
     */
    private void clearEffect(boolean excludePlaying, SVGAImageView effectView) {
        if (effectView.getVisibility() == View.VISIBLE) {
            if (excludePlaying && effectView.isAnimating()) {
                return;
            }
            effectView.setVisibility(View.GONE);
            effectView.stopAnimation();
            effectView.setImageDrawable(null);
            currentCornerInfo = null;
        }
    }

    /**
     * A null effect view is skipped, so a layout without one of the four effect views still binds.
     */
    private void clearEffectSafely(SVGAImageView effectView, boolean excludePlaying) {
        KKNullCheck.ifNotNull(effectView, it -> clearEffect(excludePlaying, it));
    }

    private void clearAllEffects() {
        clearEffectSafely(topEffectView, false);
        clearEffectSafely(giftEffectView, false);
        clearEffectSafely(bottomEffectView, false);
        clearEffectSafely(sideEffectView, false);
    }

    /**
     * Clearing any idle visible view here nulls currentCornerInfo, so the next bind with the same
     * corner wipes the playing views too.
     */
    private void clearEffectsOnlyIdle() {
        clearEffectSafely(topEffectView, true);
        clearEffectSafely(giftEffectView, true);
        clearEffectSafely(bottomEffectView, true);
        clearEffectSafely(sideEffectView, true);
    }

    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    //bindMessage是每一次更新msgView,一次消息数据。
    public void bindMessage(int resId, HashMap<String, String> map) {
        lastUpdateTime = System.currentTimeMillis();
        // Cancelling first lets listeners reset the bubble before reuse, and removing
        // cancelRunnable stops a delayed cancel from hitting the next message's animation.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            bubbleLayout.removeCallbacks(cancelRunnable);
        }
        avatarView.setOnClickListener(null);
        avatarView.setImageResource(0);
        tipView.setVisibility(View.GONE);
        tipView.setOnClickListener(null);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("");
        messageView.setMinWidth(0);
        messageView.setOnClickListener(null);
        messageView.setBackgroundResource(resId);
        bubbleLayout.setBackgroundResource(0);
        bubbleLayout.setVisibility(View.VISIBLE);
        // Large style pads 5 dp on every side, otherwise 4 dp, converted by Util.dpToPx2.
        if (Global.isLargeStyle) {
            bubbleLayout.setPadding(Util.dpToPx2(5f), Util.dpToPx2(5f), Util.dpToPx2(5f),
                    Util.dpToPx2(5f));
        } else {
            bubbleLayout.setPadding(Util.dpToPx2(4f), Util.dpToPx2(4f), Util.dpToPx2(4f),
                    Util.dpToPx2(4f));
        }
        tagView.setVisibility(View.GONE);
        tagView.setCompoundDrawables(null, null, null, null);
        iconView.setVisibility(View.GONE);
        iconView.setImageDrawable(null);
        vipView.setVisibility(View.GONE);
        dotView.setVisibility(View.GONE);
        messageView.setTextColor(Color.parseColor("#474747"));
        messageView.setPadding(Util.dpToPx2(12f), Util.dpToPx2(8f), Util.dpToPx2(12f), Util.dpToPx2(8f));
        clickView.setVisibility(View.GONE);
        clickView.setOnClickListener(null);

        //角标未变时保留正在播放的特效
        cornerInfo = map.get("cornerInfo");
        // map must be non-null. An empty or changed corner clears all effects, while an unchanged
        // one keeps views whose isAnimating() returns true.
        if (TextUtils.isEmpty(cornerInfo)
                || !TextUtils.equals(currentCornerInfo, cornerInfo)) {
            clearAllEffects();
        } else {
            clearEffectsOnlyIdle();
        }
    }

    /**
     * Skips callback removal when bubbleLayout is null, then clears every effect whatever the
     * corner.
     */
    public void recycle() {
        if (bubbleLayout != null) {
            bubbleLayout.removeCallbacks(cancelRunnable);
        }
        clearAllEffects();
    }
}
