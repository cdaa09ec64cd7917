/*
 * Snaps the holder's bubbleLayout back to zero translation and rotation when an animation is
 * cancelled; holder must be set first.
 */
package com.galmeto.kkcommon.room.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorResetListener extends AnimatorListenerAdapter {
    ViewHolder holder;

    @Override
    public void onAnimationCancel(Animator animation) {
        holder.bubbleLayout.setTranslationY(0f);
        holder.bubbleLayout.setRotation(0);
    }
}
