/*
 * Slides RecyclerView items in from, and out to, the right edge by animating translationX between
 * the root view's width and zero. preAnimateAddImpl first pushes an added item off-screen, then
 * animateAddImpl brings it back to zero; removal runs the reverse, ending at the root width.
 */
package com.galmeto.meshow.util.itemAnim

import androidx.recyclerview.widget.RecyclerView

class SlideInRightAnimator : BaseItemAnimator() {
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.translationX = holder.itemView.rootView.width.toFloat()
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val animation = holder.itemView.animate()
        animation.translationX(0f)
            .setDuration(addDuration)
            .setInterpolator(animation.interpolator)
            .setListener(DefaultAddAnimatorListener(holder))
            .setStartDelay(getAddDelay(holder))
            .start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val animation = holder.itemView.animate()
        animation.translationX(holder.itemView.rootView.width.toFloat())
            .setDuration(removeDuration)
            .setInterpolator(animation.interpolator)
            .setListener(DefaultRemoveAnimatorListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start()
    }
}
