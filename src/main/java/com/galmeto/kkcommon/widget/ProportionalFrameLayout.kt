/*
 * A floating card that can be dragged while interceptTouch is set, moving by the deltas passed to
 * the touch proxy callbacks. Each move is clamped inside margins derived from the shared sideGap
 * and bottomGap values. On release the card animates to the nearer side and may snap down near the
 * bottom, then reports its final x and y to the listener. restorePosition places it from the
 * shared panelWidth and panelHeight, adjusting them first.
 */
package com.galmeto.kkcommon.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.gyf.immersionbar.ImmersionBar
import com.galmeto.kkcommon.sud.SudStateUpgradeListener
import com.galmeto.kkcommon.sud.bottomGap
import com.galmeto.kkcommon.sud.offset
import com.galmeto.kkcommon.sud.panelHeight
import com.galmeto.kkcommon.sud.panelWidth
import com.galmeto.kkcommon.sud.sideGap
import com.galmeto.kkcommon.util.ViewUtil

class ProportionalFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr), TouchProxy.OnTouchEventListener {


    private val touchProxy = TouchProxy(this)
    var sudStateUpgradeListener: SudStateUpgradeListener? = null

    private val bottomMargin = ViewUtil.dpToPx(context, 8f)
    private val horizontalMargin = ViewUtil.dpToPx(context, 8f)
    private val minTop = ImmersionBar.getStatusBarHeight(context) + ViewUtil.dpToPx(context, 44f)

    var interceptTouch = false

    /**
     * When true, children get no touches and onTouchEvent hands every event to the touch proxy;
     * when false the card behaves as a plain CardView.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = interceptTouch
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
        setClampedPosition(this.x + dx, this.y + dy)
        requestLayout()
    }

    override fun onTouchUp(x: Int, y: Int) {
        if (isShown && interceptTouch) {
            animateToEdge()
        }
    }

    override fun onTouchClick(x: Int, y: Int) {

    }


    /**
     * Keeps x within [horizontalMargin, displayWidth - sideGap - horizontalMargin] and y within
     * [minTop, realHeight - bottomGap - bottomMargin]. For example, with a display width of 1080,
     * sideGap 300 and a 24 px margin, x = 900 becomes 756.
     */
    private fun setClampedPosition(x: Float, y: Float) {
        var newX = x
        if (newX <= horizontalMargin) {
            newX = horizontalMargin.toFloat()
        } else if (newX >= ViewUtil.getDisplayWidth(context) - sideGap - horizontalMargin) {
            newX = ViewUtil.getDisplayWidth(context) - sideGap - horizontalMargin.toFloat()
        }
        var newY = y
        if (newY >= ViewUtil.getRealHeight(context) - bottomGap - bottomMargin) {
            newY = ViewUtil.getRealHeight(context) - bottomGap - bottomMargin.toFloat()
        } else if (newY <= minTop) {
            newY = minTop.toFloat()
        }
        this.x = newX
        this.y = newY
    }

    private fun animateToEdge() {
        val parent = parent as? ViewGroup ?: return
        val targetY = computeSnapY(this.x, this.y)
        // The target is 0 if the card sits left of the midpoint of the free space, otherwise the
        // right side. Each frame still passes through setClampedPosition, so a target of 0
        // actually settles at horizontalMargin.
        val targetXAnimator = ValueAnimator.ofFloat(x, (if (x <= (parent.width - this.width * scaleX) / 2) 0 else parent.width - this.width * scaleX).toFloat()).apply {
            addUpdateListener {
                setClampedPosition(it.animatedValue as Float, y)
                requestLayout()
            }
        }
        val targetYAnimator = ValueAnimator.ofFloat(y, targetY).apply {
            addUpdateListener {
                setClampedPosition(x, it.animatedValue as Float)
                requestLayout()
            }
        }
        val animationSet = AnimatorSet().apply {
            // Both axes run together for 150 ms, and each update reads the other axis' current
            // value, so the two animators combine rather than overwrite each other.
            play(targetXAnimator).with(targetYAnimator)
            duration = 150L
        }

        animationSet.start()
        animationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                notifyPositionChanged()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
    }

    private fun notifyPositionChanged() {
        sudStateUpgradeListener?.updateX(x)
        sudStateUpgradeListener?.updateY(y)
    }


    /**
     * Moves the card to realHeight - offset - bottomGap when it is within offset of the bottom and
     * in the left half of the display. For example, with realHeight 2000, bottomGap 200, offset
     * 100 and y 1750, bottomDistance is 50, so x 100 on a 1080-wide display returns 1700.
     */
    private fun computeSnapY(x: Float, y: Float): Float {
        val height = offset
        val bottomDistance = (ViewUtil.getRealHeight(context) - y - bottomGap)
        return if (in0ToMax(bottomDistance, height) && in0ToMax(x, ViewUtil.getDisplayWidth(context) / 2f))
            ViewUtil.getRealHeight(context) - offset - bottomGap
        else
            y
    }

    /**
     * Clamps only while dragging is enabled; otherwise the coordinates are applied as given.
     */
    fun setPosition(x: Float, y: Float) {
        if (interceptTouch) {
            setClampedPosition(x, y)
        } else {
            this.x = x
            this.y = y
        }
        requestLayout()
    }

    private fun in0ToMax(value: Float, max: Float): Boolean {
        return (0 <= value && value <= max)
    }

    fun restorePosition() {


        // Applies the bottom snap to the saved panel position, with no lower bound on
        // bottomDistance, and writes the result back into the shared panelHeight.
        val bottomDistance = (ViewUtil.getRealHeight(context) - panelHeight - bottomGap)
        if (bottomDistance < offset && in0ToMax(panelWidth, (ViewUtil.getDisplayWidth(context) - sideGap) / 2f)) {
            panelHeight = (ViewUtil.getRealHeight(context) - offset - bottomGap)
        }

        // A saved x in the right half, up to the display width, is moved to displayWidth - sideGap
        // - bottomMargin and stored in panelWidth. The inequality skips the write when x is
        // already there.
        val halfWidth = (ViewUtil.getDisplayWidth(context) - sideGap) / 2f
        if (halfWidth <= panelWidth && panelWidth <= ViewUtil.getDisplayWidth(context)
                && ViewUtil.getDisplayWidth(context) - panelWidth != (sideGap + bottomMargin).toFloat()
        ) {
            panelWidth = (ViewUtil.getDisplayWidth(context) - sideGap - bottomMargin).toFloat()
        }
        this.x = panelWidth
        this.y = panelHeight
    }

}
