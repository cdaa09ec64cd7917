/*
 * Shows an image clipped to a rounded rectangle whose corner radii are half the view's width and
 * height, so a square view draws as a circle and other sizes as an ellipse.
 */
package com.galmeto.android.debug.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class MainIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val path = Path()

    private val bounds = RectF()

    override fun onDraw(canvas: Canvas?) {
        try {
            // The RectF set operator fills the bounds with the full view size, recomputed each
            // frame so size changes are followed.
            bounds[0f, 0f, width.toFloat()] = height.toFloat()
            path.reset()
            path.addRoundRect(bounds, width / 2f, height / 2f, Path.Direction.CW)
            canvas?.clipPath(path)
            super.onDraw(canvas)
        } catch (e: Exception) {
            // Any exception from clipping or drawing is printed and swallowed, so that frame shows
            // nothing further.
            e.printStackTrace()
        }
    }
}
