/*
 * Draws a LinearLayout and its children through an offscreen layer whose paint carries a
 * saturation filter. setEnabled(false) renders the whole layout in grayscale, and setEnabled(true)
 * restores colour.
 */
package com.galmeto.kkcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

class CustomGrayLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The paint has no colour filter until updateGrayFilter first runs, so the layout draws in
     * normal colour before any setEnabled call.
     */
    private val grayPaint = Paint()

    /**
     * 更新灰度滤镜：根据 isEnabled 动态控制灰度效果
     */
    fun updateGrayFilter() {
        val colorMatrix = ColorMatrix()
        // 0 = 灰度, 1 = 原始颜色
        colorMatrix.setSaturation(if (isEnabled) 1f else 0f)
        // Replacing the filter does not trigger a redraw, so invalidate makes the next draw use
        // it.
        grayPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        invalidate()
    }


    override fun dispatchDraw(canvas: Canvas) {
        // 保存画布状态，应用灰度效果到后续绘制
        canvas.saveLayer(null, grayPaint)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        // 保存画布状态，应用灰度效果到后续绘制
        canvas.saveLayer(null, grayPaint)
        super.draw(canvas)
        canvas.restore()
    }

    /**
     * 重写 setEnabled：启用状态改变时，重新设置灰度滤镜
     *
     * @param enabled true=启用（显示彩色），false=禁用（显示灰色）
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateGrayFilter()
    }
}
