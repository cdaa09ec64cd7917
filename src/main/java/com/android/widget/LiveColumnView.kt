/*
 * Draws a row of rounded vertical bars that pulse in height, filled with a top-to-bottom gradient.
 * The attributes read in init set the bar count, the colours and the sizes, and from these the
 * content size that onMeasure reports for wrap_content. Each bar has its own endless animator,
 * which writes that bar's scale into barScales and invalidates the view, and onDraw turns each
 * scale into a rectangle height. Attaching to a window starts the animators with staggered delays,
 * and detaching cancels them.
 */
package com.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt

class LiveColumnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var started = false

    private var columnCount = 3

    private var paint: Paint = Paint()

    @ColorInt
    private var defaultColor: Int = Color.WHITE


    @ColorInt
    private var startColor: Int = Color.WHITE


    @ColorInt
    private var endColor: Int = Color.WHITE


    /**
     * Holds the raw layout_width and layout_height values: WRAP_CONTENT, MATCH_PARENT or a pixel
     * size. Each stays 0 if reading it throws, and onMeasure then uses that 0 as an exact size.
     */
    private var layoutWidth = 0

    private var layoutHeight = 0

    private var barWidth = 0

    private var barMaxHeight = 0

    private var contentWidth = 0

    private var contentHeight = 0

    private lateinit var bars: Array<RectF>

    private lateinit var barScales: Array<Float>

    private var gradient: LinearGradient? = null

    private lateinit var animators: Array<ValueAnimator>

    init {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveColumnView)
        try {
            layoutWidth = a.getLayoutDimension(R.styleable.LiveColumnView_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutHeight = a.getLayoutDimension(R.styleable.LiveColumnView_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (ignore: Exception) {
        }
        columnCount = a.getInt(R.styleable.LiveColumnView_columnCount, 3)
        defaultColor = a.getColor(R.styleable.LiveColumnView_defaultColor, Color.WHITE)
        startColor = a.getColor(R.styleable.LiveColumnView_startColor, defaultColor)
        endColor = a.getColor(R.styleable.LiveColumnView_endColor, defaultColor)
        barWidth = a.getDimensionPixelSize(R.styleable.LiveColumnView_barWidth, dp2px(2f))
        barMaxHeight = a.getDimensionPixelSize(R.styleable.LiveColumnView_barMaxHeight, dp2px(12f))
        a.recycle()

        // Bars and gaps are both barWidth wide, with a gap at each edge, so 3 columns of 2px bars
        // take 2 * 7 = 14px.
        contentWidth = barWidth * ((columnCount * 2) + 1)
        contentHeight = barMaxHeight

        bars = Array(columnCount) { RectF() }
        barScales = Array(columnCount) { 1f }
        // Each animator moves the scale from 1 down to 1/columnCount and back over 800ms,
        // repeating without end, so with 3 columns a bar shrinks to a third of barMaxHeight.
        animators = Array(columnCount) { i ->
            ValueAnimator.ofFloat(1f, 1 / columnCount.toFloat(), 1f).apply {
                duration = 800
                addUpdateListener {
                    barScales[i] = it.animatedValue as Float
                    invalidate()
                }
                repeatCount = ValueAnimator.INFINITE
            }
        }
    }

    private fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.displayMetrics).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startColumnAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopColumnAnimation()
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)

        paint.style = Paint.Style.FILL

        // The gradient is built once, on the first draw, and spans from 0 to the measured height,
        // with startColor at the top and endColor at the bottom.
        if (gradient == null) {
            gradient = LinearGradient(0f, 0f, 0.toFloat(), measuredHeight.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        }

        paint.shader = gradient

        // Centres the content block inside the view's own bounds.
        var startX: Int = ((right - left) / 2) - contentWidth / 2
        var startY: Int = ((bottom - top) / 2) - contentHeight / 2
        for ((i, rect) in bars.withIndex()) {
            // Bar i spans x from barWidth*(2i+1) to barWidth*(2i+2) past startX, which gives 2..4,
            // 6..8 and 10..12 for 2px bars. Its top drops by barMaxHeight*(1 - scale), so a scale
            // of 1 gives a full-height bar.
            rect.set((startX + barWidth * (1 + i * 2)).toFloat(), startY + (barMaxHeight * (1 - barScales[i])), (startX + barWidth * (i + 1) * 2).toFloat(), (startY + barMaxHeight).toFloat())
            canvas?.drawRoundRect(rect, barWidth.toFloat(), barWidth.toFloat(), paint)
            // square off the bottom corners up to the minimum bar height
            rect.set((startX + barWidth * (1 + i * 2)).toFloat(), (startY + barWidth + barMaxHeight * (1 - (1 / columnCount.toFloat()))), (startX + barWidth * (i + 1) * 2).toFloat(), (startY + barMaxHeight).toFloat())
            canvas?.drawRect(rect, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are read only for MATCH_PARENT. WRAP_CONTENT takes the computed
        // content size, and any other value is used directly as pixels.
        var width: Int = when (layoutWidth) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> contentWidth
            ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.getSize(widthMeasureSpec)
            else -> layoutWidth
        }
        var height: Int = when (layoutHeight) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> contentHeight
            ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.getSize(heightMeasureSpec)
            else -> layoutHeight
        }
        setMeasuredDimension(width, height)
    }

    fun setStart(start: Boolean) {
        started = start
    }

    fun startColumnAnimation() {
        started = true
        // Each bar starts 300ms after the one before it, at 0, 300 and 600ms for three bars, so
        // the bars move out of step.
        animators.forEachIndexed { index, animator ->
            animator.startDelay = (300 * index).toLong()
            animator.start()
        }
        invalidate()
    }

    /**
     * Cancelling leaves barScales at their last values, so the next draw shows the bars frozen
     * where they stopped.
     */
    fun stopColumnAnimation() {
        started = false
        animators.forEach {
            it.cancel()
        }
        invalidate()
    }
}
