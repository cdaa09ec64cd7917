/*
 * A floating card whose drag, clamp and side snap are bounded by smallViewWidth and
 * smallViewHeight, which setScreenSize picks for landscape or portrait. While interceptTouch is
 * set, touches skip the children and go to the touch proxy. Drag moves are clamped, and release
 * animates only x to the nearer side before reporting x and y to the listener. restorePosition
 * applies the shared panelWidth and panelHeight through setSmallViewPosition.
 */
package com.galmeto.kkcommon.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.gyf.immersionbar.ImmersionBar
import com.galmeto.kkcommon.sud.SudStateUpgradeListener
import com.galmeto.kkcommon.sud.bottomGap
import com.galmeto.kkcommon.sud.panelHeight
import com.galmeto.kkcommon.sud.panelWidth
import com.galmeto.kkcommon.sud.sideGap
import com.galmeto.kkcommon.util.ViewUtil

class TouchCardContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), TouchProxy.OnTouchEventListener {

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private val touchProxy = TouchProxy(this)
    var sudStateUpgradeListener: SudStateUpgradeListener? = null

    private val bottomMargin = ViewUtil.dpToPx(context, 8f)
    private val horizontalMargin = ViewUtil.dpToPx(context, 8f)
    private val minTop = ImmersionBar.getStatusBarHeight(context) + ViewUtil.dpToPx(context, 44f)

    /**
     * Both are 0 until setScreenSize runs, so until then the right and bottom bounds depend only
     * on the margins.
     */
    var smallViewWidth = 0
    var smallViewHeight = 0

    var interceptTouch = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouch
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (interceptTouch) {
            touchProxy.onTouchEvent(this, event)
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun onTouchDown(x: Int, y: Int) {
    }

    override fun onTouchMove(x: Int, y: Int, dx: Int, dy: Int) {
        clampPosition(this.x + dx, this.y + dy)
        requestLayout()
    }

    override fun onTouchUp(x: Int, y: Int) {
        if (isShown && interceptTouch) {
            animateToEdge()
        }
    }

    override fun onTouchClick(x: Int, y: Int) {

    }

    private fun animateToEdge() {
        val parent = parent as? ViewGroup ?: return

        val currentX = x
        val viewWidth = width * scaleX
        val parentWidth = parent.width.toFloat()

        // A zero width before layout would make the midpoint test meaningless, so no snap happens.
        if (viewWidth <= 0 || parentWidth <= 0) return

        val targetX = if (currentX <= (parentWidth - viewWidth) / 2) {
            0f
        } else {
            parentWidth - viewWidth
        }

        val animator = ValueAnimator.ofFloat(currentX, targetX).apply {
            duration = 150L
            // x is set to the frame value and then clamped, so a target of 0 ends at
            // horizontalMargin; y is only re-clamped.
            addUpdateListener { animation ->
                x = animation.animatedValue as Float
                clampPosition(x, y)
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    notifyPositionChanged()
                }
            })
        }

        animator.start()
    }

    /**
     * For example, with a display width of 1080, smallViewWidth 300 and horizontalMargin 24, x is
     * held in [24, 756]. y is held between minTop and realHeight - smallViewHeight - bottomMargin,
     * with the bottom bound tested first.
     */
    private fun clampPosition(x: Float, y: Float) {
        // 水平方向边界处理
        val clampedX = when {
            x <= horizontalMargin -> horizontalMargin.toFloat()
            x >= ViewUtil.getDisplayWidth(context) - smallViewWidth - horizontalMargin ->
                (ViewUtil.getDisplayWidth(context) - smallViewWidth - horizontalMargin).toFloat()

            else -> x
        }
        this.x = clampedX

        // 垂直方向边界处理
        val clampedY = when {
            y >= ViewUtil.getRealHeight(context) - smallViewHeight - bottomMargin ->
                (ViewUtil.getRealHeight(context) - smallViewHeight - bottomMargin).toFloat()

            y <= minTop -> minTop.toFloat()
            else -> y
        }
        this.y = clampedY
    }

    private fun notifyPositionChanged() {
        sudStateUpgradeListener?.updateX(x)
        sudStateUpgradeListener?.updateY(y)
    }

    fun setScreenSize(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height

        // Landscape uses a fixed 120x90dp size; portrait reuses sideGap and bottomGap.
        if (width > height) { // 横屏
            smallViewWidth = ViewUtil.dpToPx(context, 120f)
            smallViewHeight = ViewUtil.dpToPx(context, 90f)
        } else {
            smallViewWidth = sideGap
            smallViewHeight = bottomGap
        }
    }

    fun setSmallViewPosition(toX: Float, toY: Float) {
        // Only the right edge is guarded. With display 1080, smallViewWidth 300, margin 24 and toX
        // 900, 1080 - 900 - 24 = 156 < 300, so x becomes 756. y and the left edge are applied
        // unchanged.
        val safeToX: Float = if (ViewUtil.getDisplayWidth(context) - toX - horizontalMargin < smallViewWidth) {
            (ViewUtil.getDisplayWidth(context) - smallViewWidth - horizontalMargin).toFloat()
        } else {
            toX
        }
        this.x = safeToX
        this.y = toY
    }

    fun setPosition(x: Float, y: Float) {
        if (interceptTouch) {
            clampPosition(x, y)
        } else {
            this.x = x
            this.y = y
        }
        requestLayout()
    }

    fun restorePosition() {
        setSmallViewPosition(panelWidth, panelHeight)
    }
}
