/*
 * A vertically scrollable linear layout that cooperates with nested scrolling parents through
 * NestedScrollingChild3. onLayout stacks children top to bottom, and they may overflow the view
 * height; that overflow is the scroll range. Drags flow from onInterceptTouchEvent and
 * onTouchEvent into three passes: a pre-scroll offered to the parent, the view's own clamped
 * scroll, then a post-scroll of the remainder. A fast enough release starts an OverScroller fling,
 * which computeScroll advances frame by frame through the same passes with the non-touch type. All
 * nested calls go through one NestedScrollingChildHelper, and touch and fling nested scrolls are
 * started and stopped separately by type.
 */
package com.galmeto.kkcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.OverScroller

import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.max

class NestedLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NestedScrollingChild3 {

    companion object


    /**
     * This is true once a vertical move passes touchSlop, or when a touch lands during a running
     * fling; while it is true the layout takes moves away from its children.
     */
    private var isBeingDragged = false
    /**
     * Holds the total vertical shift of this view in the window caused by nested parents during
     * the current gesture. It is added to copies of events so velocity tracking sees finger motion
     * in stable coordinates.
     */
    private var nestedYOffset = 0
    /**
     * Holds the scroller position at the previous frame; computeScroll uses it to turn the
     * absolute currY into a per-frame delta.
     */
    private var lastScrollY = 0
    private var velocityTracker: VelocityTracker? = null
    /**
     * Holds the last Y of the active pointer, adjusted for parent offsets; the next move's delta
     * is measured from it.
     */
    private var lastMotionY = 0
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private val childHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)
    /**
     * These output arrays are reused for nested dispatch; index 1 receives the vertical pixels a
     * parent consumed, or the window offset it caused.
     */
    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)
    private val scroller: OverScroller
    private val touchSlop: Int
    private val minimumFlingVelocity: Int
    private val maximumFlingVelocity: Int

    init {
        // This calls the overridden setter, which needs childHelper; that property is declared
        // above this block, so it is already constructed.
        isNestedScrollingEnabled = true
        scroller = OverScroller(context)
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        minimumFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity
        maximumFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity
    }

    /**
     * Aborting also ends the non-touch nested scroll opened by startFlingScroll, so the parent is
     * not left in a fling that gets no more deltas.
     */
    private fun stopFling() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
    }

    /**
     * When the active pointer lifts, tracking moves to the other of the first two pointers. The
     * velocity tracker is cleared so the switch does not register as a jump.
     */
    private fun onPointerUp(ev: MotionEvent) {
        val actionIndex = ev.actionIndex
        if (ev.getPointerId(actionIndex) == activePointerId) {
            // Pick a new pointer to pick up the slack.
            val newPointerIndex = if (actionIndex == 0) 1 else 0
            lastMotionY = ev.getY(newPointerIndex).toInt()
            activePointerId = ev.getPointerId(newPointerIndex)
            if (velocityTracker != null) {
                velocityTracker!!.clear()
            }
        }
    }

    /**
     * Returns how far the content can scroll: the last child's bottom plus its bottom margin,
     * minus the visible bottom. For example, child bottom 1500, margin 20, height 1000 and
     * paddingBottom 0 give 520; shorter content gives 0. It expects at least one child.
     */
    private fun getScrollRange(): Int {
        val child = getChildAt(childCount - 1)
        val lp = child.layoutParams as MarginLayoutParams
        return max(0, child.bottom + lp.bottomMargin
                - (height - paddingBottom))
    }

    private fun releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    private fun fling(velocityY: Float) {
        // The Y bounds are unlimited, so the scroller never stops at an edge by itself;
        // computeScroll clamps to the scroll range and passes leftovers to the parent.
        scroller.fling(0, scrollY, 0, velocityY.toInt(), 0, 0, Int.MIN_VALUE, Int.MAX_VALUE)
        startFlingScroll()
    }

    private fun endDrag() {
        isBeingDragged = false
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    /**
     * This is used on down so each gesture starts with an empty history, whereas
     * initVelocityTrackerIfNeeded keeps any existing samples.
     */
    private fun resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.clear()
        } else {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun initVelocityTrackerIfNeeded() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun startFlingScroll() {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        // Seeding with the current scrollY makes the first frame's delta relative to where the
        // view is now, and the invalidate schedules the first computeScroll.
        lastScrollY = scrollY
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Runs on each animation frame of a fling. For example, dy 50 with a parent that pre-consumes
     * 10 leaves 40. With scrollY 480 and range 500 the view scrolls 20, leaving 20. If the parent
     * consumes none of that in the post pass, 20 remains and the fling stops.
     */
    override fun computeScroll() {
        if (scroller.isFinished) {
            return
        }
        scroller.computeScrollOffset()
        val y = scroller.currY
        val dy = y - lastScrollY
        lastScrollY = y

        // Nested Scrolling Pre Pass
        scrollConsumed[1] = 0
        dispatchNestedPreScroll(0, dy, scrollConsumed, null,
            ViewCompat.TYPE_NON_TOUCH)
        var unconsumed = dy - scrollConsumed[1]
        val range = getScrollRange()
        if (unconsumed != 0) {
            // Internal Scroll
            val oldScrollY = scrollY
            // Overscroll is set to zero, so scrollY is clamped to the range 0..range and
            // onOverScrolled applies the clamped value.
            overScrollBy(
                0, unconsumed, 0, oldScrollY, 0, range, 0,
                0, false
            )
            val scrolledByMe = scrollY - oldScrollY
            unconsumed -= scrolledByMe

            // Nested Scrolling Post Pass
            scrollConsumed[1] = 0
            dispatchNestedScroll(
                0, scrolledByMe, 0, unconsumed, null,
                ViewCompat.TYPE_NON_TOUCH, scrollConsumed
            )

            unconsumed -= scrollConsumed[1]
        }
        if (unconsumed != 0) {
            // Abort animation if we've reached any boundary
            stopFling()
        }
        // Frames keep being requested until the scroller finishes, and then the non-touch nested
        // scroll is closed.
        if (!scroller.isFinished) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
    }

    override fun computeVerticalScrollOffset(): Int {
        // The scrollbar offset is kept from going below 0.
        return max(0, super.computeVerticalScrollOffset())
    }

    override fun computeVerticalScrollRange(): Int {
        val child = getChildAt(childCount - 1)
        val lp = child.layoutParams as MarginLayoutParams
        // The scrollbar range is the content extent from the top, the last child's bottom plus its
        // margin, and ignores bottom padding.
        return child.bottom + lp.bottomMargin
    }

    /**
     * The NestedScrollingChild methods delegate to childHelper, which finds the cooperating parent
     * and keeps a separate nested scroll for each type.
     */
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * The legacy overloads that take no type forward as TYPE_TOUCH.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        // Once a drag is under way, every move is taken from the children without further checks.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true
        }
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                val activePointerId = activePointerId
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // If we don't have a valid id, the touch down wasn't on content.
                    return isBeingDragged
                }
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) {
                    return isBeingDragged
                }
                val y = ev.getY(pointerIndex).toInt()
                val yDiff = abs(y - lastMotionY)
                // Past the slop, the layout claims the gesture: the parent is told not to
                // intercept, and this move becomes the first tracked sample.
                if (yDiff > touchSlop) {
                    isBeingDragged = true
                    initVelocityTrackerIfNeeded()
                    velocityTracker!!.addMovement(ev)
                    nestedYOffset = 0
                    lastMotionY = y
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                lastMotionY = ev.y.toInt()
                activePointerId = ev.getPointerId(0)
                resetVelocityTracker()
                velocityTracker!!.addMovement(ev)
                scroller.computeScrollOffset()
                // A down during a running fling is intercepted at once, so the touch stops the
                // fling instead of reaching a child.
                isBeingDragged = !scroller.isFinished
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isBeingDragged = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                releaseVelocityTracker()
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(ev)
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return isBeingDragged
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are stacked vertically from paddingTop, ignoring gravity and weights, and the
        // stack may extend past the view height. For example, with paddingTop 10, a child with top
        // margin 5, height 100 and bottom margin 5 spans 15 to 115, and the next child starts at
        // 120.
        var childTop = paddingTop
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val layoutParams = child.layoutParams as MarginLayoutParams
            val childLeft = paddingLeft + layoutParams.leftMargin
            val childRight = childLeft + child.measuredWidth
            childTop += layoutParams.topMargin
            val childBottom = childTop + child.measuredHeight
            child.layout(childLeft, childTop, childRight, childBottom)
            childTop += child.measuredHeight + layoutParams.bottomMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // After the normal measure, each child is remeasured against the full parent spec with no
        // height used, so its height does not depend on its siblings; onLayout uses these sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChildWithMargins(
                child, widthMeasureSpec, 0, heightMeasureSpec, 0
            )
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // overScrollBy calls this with the position already clamped, and scrollTo applies it
        // directly.
        super.scrollTo(scrollX, scrollY)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0
        }
        // The copy is shifted by nestedYOffset so the velocity tracker sees motion as if parents
        // had not moved the view; positions are still read from the original event.
        var event = MotionEvent.obtain(ev)
        event.offsetLocation(0f, nestedYOffset.toFloat())
        when (action) {
            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                if (velocityTracker != null) {
                    // Velocity is computed in pixels per second and capped at the maximum fling
                    // velocity.
                    velocityTracker!!.computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
                    // 检测Fling
                    val initialVelocity = velocityTracker!!.getYVelocity(activePointerId).toInt()
                    if (abs(initialVelocity) > minimumFlingVelocity) {
                        // The value is negated because scrolling runs opposite to the finger. A
                        // finger moving up at 2000 px/s reads -2000 and gives a fling of +2000
                        // toward larger scrollY.
                        val flingVel = -initialVelocity.toFloat()
                            // The parent may take the whole fling in the pre-fling; otherwise it
                            // is notified and this view flings itself.
                            if (!dispatchNestedPreFling(0f, flingVel)) {
                                dispatchNestedFling(0f, flingVel, true)
                                fling(flingVel)
                            }
                    }
                }
                endDrag()
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    return true
                }
                val y = ev.getY(activePointerIndex).toInt()
                var deltaY = lastMotionY - y
                if (!isBeingDragged && abs(deltaY) > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    isBeingDragged = true
                    // The slop is removed so the content does not jump by it; with a slop of 8, a
                    // first delta of 20 scrolls 12.
                    deltaY = if (deltaY > 0) {
                        deltaY - touchSlop
                    } else {
                        deltaY + touchSlop
                    }
                }
                if (isBeingDragged) {
                    // Scroll to follow the motion event
                    if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                        deltaY -= scrollConsumed[1]
                        nestedYOffset += scrollOffset[1]
                    }
                    // The touch Y is shifted by how far the parent moved the view, so the next
                    // delta measures only finger motion.
                    lastMotionY = y - scrollOffset[1]
                    val oldY = scrollY
                    val range = getScrollRange()
                    // This is true when the scroll was clamped at 0 or at range. Without a nested
                    // parent the velocity is then reset, so a release at the edge does not fling.
                    if (overScrollBy(
                            0, deltaY, 0, scrollY,
                            0, range,
                            0, 0, true
                        ) && !hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
                    ) {
                        // Break our velocity if we hit the maximum.
                        velocityTracker?.clear()
                    }
                    val scrolledY = scrollY - oldY
                    val unconsumedY = deltaY - scrolledY
                    scrollConsumed[1] = 0
                    // Whatever this view could not scroll is offered to the parent after its own
                    // scroll.
                    dispatchNestedScroll(
                        0, scrolledY, 0, unconsumedY,
                        scrollOffset, ViewCompat.TYPE_TOUCH, scrollConsumed
                    )
                    lastMotionY -= scrollOffset[1]
                    nestedYOffset += scrollOffset[1]
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // Request interception to make sure we get the touch events
                if (isBeingDragged) {
                    val parent = parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // A down stops any running fling, so the touch catches the content where it is.
                stopFling()
                // Simply record the down Y, then start a nested scrolling
                activePointerId = ev.getPointerId(0)
                lastMotionY = ev.y.toInt()
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            // A new finger becomes the active pointer, and the next delta is measured from its
            // position.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val idx = ev.actionIndex
                lastMotionY = ev.getY(idx).toInt()
                activePointerId = ev.getPointerId(idx)
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                endDrag()
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(ev)
        }
        // The tracker gets the offset copy after the action is handled, and then the copy is
        // recycled. Returning true keeps the whole gesture in this view.
        if (velocityTracker != null) {
            velocityTracker!!.addMovement(event)
        }
        event.recycle()
        return true
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    /**
     * LinearLayout params are margin params, so the MarginLayoutParams casts in layout and range
     * code succeed for children created here.
     */
    override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LinearLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): LinearLayout.LayoutParams {
        return LayoutParams(lp)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed: IntArray) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type,consumed)
    }


}
