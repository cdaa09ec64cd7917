package com.android.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.BitmapDrawable
import android.os.Build

/**
 * A pre-rendered shadow bitmap for a view's overlay. The bitmap is larger than the view by
 * [shadowSize] on each side, so the drawable's bounds reach that far outside [viewBounds]; the
 * view's own rounded area (corner [radii]) is left out, so the shadow only shows around the view.
 */
class ShadowBitmapDrawable(
    res: Resources,
    bitmap: Bitmap,
    private val shadowSize: Point,
    private val viewBounds: Rect,
    private val radii: FloatArray
) : BitmapDrawable(res, bitmap) {

    private val clipPath = Path()

    init {
        setBounds(
            viewBounds.left - shadowSize.x,
            viewBounds.top - shadowSize.y,
            viewBounds.right + shadowSize.x,
            viewBounds.bottom + shadowSize.y
        )
        clipPath.addRoundRect(RectF(viewBounds), radii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
        }
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}
