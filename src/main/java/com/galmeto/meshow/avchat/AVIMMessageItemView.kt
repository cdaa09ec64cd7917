/*
 * A text row that can run a single fade-out. The alpha keyframes 1,1,1,0 are spaced evenly over
 * 9000 ms, so the row stays opaque for 6 s and fades during the last 3 s.
 */
package com.galmeto.meshow.avchat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import com.android.widget.AdvancedTextView

class AVIMMessageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AdvancedTextView(context, attrs, defStyleAttr) {
    var animator: ObjectAnimator? = null

    fun startAnimation(listener: Animator.AnimatorListener?) {
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f, 1f, 0f)

        animator?.apply {
            duration = 9000
        }
        animator?.addListener(listener)
        animator?.start()
    }

    fun cancelAnimation() {
        // Cancelling a running animator also fires onAnimationEnd on its listeners.
        animator?.cancel()
        animator = null
    }
}
