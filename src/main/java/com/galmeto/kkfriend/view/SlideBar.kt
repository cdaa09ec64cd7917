/*
 * Draws a vertical strip of letters, one row each, and turns presses and drags on it into letter
 * picks. onMeasure sets rowHeight, the row size that onDraw uses to place each circle and label
 * and that onTouchEvent uses to map a touch to a row; until the first measure it equals
 * itemHeight. currentIndex holds the row under the finger, is highlighted by onDraw and goes back
 * to -1 on release.
 */
package com.galmeto.kkfriend.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkfriend.R

class SlideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * item索引改变监听
     */
    var onIndexChangedListener: OnIndexChangedListener? = null

    /**
     * 字母列表
     */
    var characters = mutableListOf<String>()

    /**
     * 滑动条宽度（px）
     */
    private val barWidth = 25f.dpToPx()

    /**
     * 每个item的高度（px）
     */
    private val itemHeight = 20f.dpToPx()

    /**
     * 每个item实际高度
     */
    private var rowHeight = itemHeight

    /**
     * 字母画笔
     */
    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        // Sp converts to float pixels without truncation, and textHeight below is read once from
        // this size.
        textSize = 11f.spToPx()
    }
    private val circlePaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * 文字高度
     */
    private val fontMetrics = textPaint.fontMetrics
    private val textHeight = fontMetrics.bottom - fontMetrics.top

    var currentIndex = -1

    var currentCenterY = itemHeight / 2f
        get() {
            // Recomputed on each read from currentIndex and itemHeight alone, without padding, so
            // a write is lost on the next read: index 2 with a 60 px itemHeight gives 150, and
            // index -1 gives -30.
            field = currentIndex * itemHeight + (itemHeight / 2f)
            return field
        }

    /**
     * Copies into characters, then requests layout because the wrap-content height depends on the
     * row count; currentIndex is left as it is.
     */
    fun setData(characterList: List<String>) {
        characters.clear()
        characters.addAll(characterList)
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The selected row takes the selected colours and every other row the normal ones; colours
        // are looked up for each row on every draw.
        characters.forEachIndexed { index, s ->
            if (currentIndex == index) {
                circlePaint.color = ContextCompat.getColor(context, R.color.slide_bar_selected_bg)
                textPaint.color = ContextCompat.getColor(context, R.color.slide_bar_selected_text)
                // Circle centres use rowHeight and the top padding, like the text.
                canvas?.drawCircle(
                    barWidth / 2f,
                    paddingTop + (rowHeight * index) + (rowHeight / 2f),
                    ViewUtil.dpToPx(context, 17f) / 2f,
                    circlePaint
                )
            } else {
                circlePaint.color = ContextCompat.getColor(context, R.color.slide_bar_normal_bg)
                textPaint.color = ContextCompat.getColor(context, R.color.slide_bar_normal_text)
                canvas?.drawCircle(
                    barWidth / 2f,
                    paddingTop + (rowHeight * index) + (rowHeight / 2f),
                    ViewUtil.dpToPx(context, 17f) / 2f,
                    circlePaint
                )
            }
            val x = (width - textPaint.measureText(s)) / 2f
            // Baseline is the row bottom raised by half the spare height and by the font bottom:
            // rowHeight 60, textHeight 40, bottom 10 and no padding give row 0 a baseline of 40.
            val y = paddingTop + rowHeight * (index + 1) - (rowHeight - textHeight) / 2 -
                fontMetrics.bottom
            canvas?.drawText(s, x, y, textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Width in AT_MOST mode is the bar plus horizontal padding; other modes keep the given
        // size.
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 适配宽度
        widthSize = if (widthMode == MeasureSpec.AT_MOST) {
            (barWidth + paddingStart + paddingEnd).toInt()
        } else {
            widthSize
        }

        // 适配高度，保证每个item适配后高度一致
        heightSize = if (heightMode == MeasureSpec.AT_MOST) {
            // Wrap-content height uses the fixed itemHeight: 26 rows of 60 px plus 10 px padding
            // at top and bottom give 1580 px.
            rowHeight = itemHeight
            (rowHeight * characters.size + paddingTop + paddingBottom).toInt()
        } else {
            // An empty list keeps itemHeight. This is integer division, so the remainder is dropped: 500
            // px over 26 rows gives 19 px rows, with 6 px left unused at the bottom.
            rowHeight = if (characters.isEmpty()) itemHeight
            else (heightSize - paddingTop - paddingBottom) / characters.size
            heightSize
        }

        super.setMeasuredDimension(widthSize, heightSize)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event == null) {
            return true
        }

        val y = event.y - paddingTop

        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                if (y < 0) {
                    return true
                }

                // Float division then truncation picks the row: rowHeight 19 and y 45 give 2.37,
                // so row 2; a drag past the last row is ignored and keeps the selection.
                val index = (y / rowHeight).toInt().apply {
                    if (this < 0 || this >= characters.size) {
                        return true
                    }
                }

                // Haptics and the callback fire only when the row changes, and the flag makes the
                // vibration ignore the system setting.
                if (currentIndex != index) {
                    currentIndex = index
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                    onIndexChangedListener?.characterCallback?.invoke(characters[currentIndex])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Each up or cancel clears the highlight and calls releaseCallback, even when no
                // row was picked.
                currentIndex = -1
                onIndexChangedListener?.releaseCallback?.invoke()
                invalidate()
            }
        }

        return true
    }

    class OnIndexChangedListener(
        val releaseCallback: (() -> Unit)? = null,
        val characterCallback: ((index: String) -> Unit)? = null
    )

    /**
     * 转成px
     */
    private fun Float.dpToPx(): Int {
        /**
         * Truncates to whole pixels: 25 dp at density 2.625 is 65.625 and becomes 65.
         */
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
            .toInt()
    }

    /**
     * 转成px
     */
    private fun Float.spToPx(): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, resources.displayMetrics)
    }

}
