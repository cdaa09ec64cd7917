/*
 * Shows a guide bubble, a centered TextView with the guide background, text and color, faded in
 * and out by animating this container's alpha. Fade-in also stores true under the
 * eh_room_redemption_center_guide preference key, while fade-out runs over 500 ms. Both animators
 * are built once in init and reused by each show and hide.
 */
package com.galmeto.meshow.room.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.meshow.room.R

@SuppressLint("ResourceAsColor")
class RoomRedemptionCenterGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val fadeInAnimator: ObjectAnimator
    private val fadeOutAnimator: ObjectAnimator
    /**
     * Both runnables capture this view and forward to the companion fade helpers.
     */
    private val showRunnable = Runnable { startFadeIn(this) }
    private val hideRunnable = Runnable { startFadeOut(this) }

    init {
        gravity = Gravity.CENTER
        TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setBackgroundResource(R.drawable.room_redemption_center_guide_bg)
            setText(R.string.room_redemption_center_guide)
            setPadding(0, 0, 0, ViewUtil.dpToPx(context, 6f))
            includeFontPadding = false
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.room_redemption_center_guide_text))

            // Inside apply, this is the TextView, while addView resolves to the enclosing
            // LinearLayout, so the text becomes this view's only child.
            addView(this)
        }

        // Here this is the guide view itself, so the whole container fades; each animator has
        // fixed endpoints, so starting one snaps alpha to its first value.
        fadeInAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f)
        fadeOutAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f)
    }

    companion object {
        private fun startFadeOut(view: RoomRedemptionCenterGuideView) {
            view.fadeOutAnimator.duration = 500L
            view.fadeOutAnimator.start()
        }

        private fun startFadeIn(view: RoomRedemptionCenterGuideView) {
            // No duration is set, so fade-in uses the ObjectAnimator default of 300 ms, and the
            // flag below is written as soon as it starts, not when it finishes.
            view.fadeInAnimator.start()

            // 标记引导已经显示过
            val sp = KKSpUtil.getSp()
            sp.putBoolean("eh_room_redemption_center_guide", true)
        }
    }
}
