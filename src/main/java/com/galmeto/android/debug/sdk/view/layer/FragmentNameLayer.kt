/*
 * Debug overlay layer that outlines the fragments of the top activity. On attach it keeps that
 * activity if it is a FragmentActivity. Each drawLayer call walks the fragment manager tree from
 * depth 0 to 2. For each visible fragment with a view it tints that view's bounds, draws corner
 * marks and a cross, and centers the fragment's class name in the box. Detaching drops the
 * activity reference.
 */
package com.galmeto.android.debug.sdk.view.layer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.galmeto.android.debug.sdk.util.ActivityUtils

class FragmentNameLayer(context: Context) : AbsLayer(context) {

    /**
     * Set only by onLayerAttached; while it is null, drawLayer draws no fragments.
     */
    private var activity: FragmentActivity? = null

    /**
     * Translucent fill laid under each fragment's box before its outline.
     */
    private var fillPaint = Paint().apply { color = Color.argb(0x3f, 0xff, 0x00, 0xff) }

    /**
     * Stroke used for the corners and the cross; drawLabel also copies it as the base for its text
     * paint.
     */
    private var borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dp2px(10f).toFloat()
        color = Color.RED
        strokeWidth = dp2px(1f).toFloat()
    }

    private var cornerSize = dp2px(8f)

    /**
     * Fragments are drawn only at depths from minDepth to maxDepth. drawLayer resets both before
     * every pass.
     */
    private var minDepth = 0
    private var maxDepth = 2

    /** 划叉 */
    private fun drawCross(canvas: Canvas, l: Int, t: Int, width: Int, height: Int) =
        canvas.run {
            // The first diagonal runs top-left to bottom-right, and the one below runs top-right
            // to bottom-left.
            drawLine(
                l.toFloat(),
                t.toFloat(),
                (l + width).toFloat(),
                (t + height).toFloat(),
                borderPaint
            )
            drawLine(
                (l + width).toFloat(),
                t.toFloat(),
                l.toFloat(),
                (t + height).toFloat(),
                borderPaint
            )
        }

    /** 绘制碎片 */
    private fun drawFragments(canvas: Canvas, fragmentManager: FragmentManager, depth: Int) {
        val fragments = fragmentManager.fragments
        // With maxDepth 2, levels 0, 1 and 2 are drawn, and the call for depth 3 returns at once.
        if (fragments.isNullOrEmpty() || depth > maxDepth) return
        // Fragments shallower than minDepth are not drawn, but the second loop still descends into
        // their children.
        if (depth >= minDepth) fragments.forEach { fragment ->
            // 父 Fragment 不可见时跳过
            if (fragment.parentFragment?.isVisible == false || fragment.parentFragment?.userVisibleHint == false) return@forEach
            if (!fragment.isVisible || !fragment.userVisibleHint) return@forEach
            val view = fragment.view ?: return@forEach
            val pos = IntArray(2)
            // This layer's own screen origin, subtracted below to move the bounds into this
            // canvas's coordinates. Indices 0 to 3 are used as left, top, width and height.
            getLocationOnScreen(pos)
            val bounds = findViewBounds(view) ?: return@forEach
            bounds[0] -= pos[0]
            bounds[1] -= pos[1]
            canvas.drawRect(
                bounds[0].toFloat(),
                bounds[1].toFloat(),
                (bounds[0] + bounds[2]).toFloat(),
                (bounds[1] + bounds[3]).toFloat(),
                fillPaint
            )
            drawBox(
                canvas, bounds[0], bounds[1], bounds[2], bounds[3], fragment.javaClass.name
            )
        }
        // Recursion runs only after all siblings are drawn, so child boxes paint over their
        // parent's box. It only descends into visible fragments that have a view.
        fragments.forEach { fragment ->
            if (!fragment.isVisible || !fragment.userVisibleHint) return@forEach
            fragment.view ?: return@forEach
            drawFragments(canvas, fragment.childFragmentManager, depth + 1)
        }
    }

    /** 绘制标签 */
    private fun drawLabel(canvas: Canvas, l: Int, t: Int, width: Int, height: Int, name: String) {
        // A copy, so the larger text size does not change the stroke paint.
        val textPaint = TextPaint(borderPaint).apply { textSize = dp2px(13f).toFloat() }
        // This translation and the later scale are not undone here; drawBox's save and restore
        // undo them.
        canvas.translate(l.toFloat(), t.toFloat())
        val spannableString = SpannableString(name).apply {
            setSpan(
                BackgroundColorSpan(0x99ffffff.toInt()),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Text wraps at 80% of the box width and is centered per line.
        val staticLayout = StaticLayout(
            spannableString, textPaint, (width * 0.8).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
        )

        val layoutWidth = staticLayout.width
        val layoutHeight = staticLayout.height
        // Tall text is shrunk to 80% of the box height. For example, with height 100 and
        // layoutHeight 200, the scale is 0.4, so the text is 80 high and offset 10 from the top.
        if (layoutHeight > 0 && layoutHeight > (height * 0.8)) {
            val scale = height * 0.8f / layoutHeight.toFloat()
            canvas.translate(
                ((width - (layoutWidth * scale).toInt()) / 2).toFloat(),
                ((height - (layoutHeight * scale).toInt()) / 2).toFloat()
            )
            canvas.scale(scale, scale)
        } else {
            canvas.translate(
                ((width - layoutWidth) / 2).toFloat(),
                ((height - layoutHeight) / 2).toFloat()
            )
        }
        staticLayout.draw(canvas)
    }

    /** 绘制边框 */
    private fun drawCorners(canvas: Canvas, l: Int, t: Int, width: Int, height: Int) =
        canvas.run {
            // left-top
            drawLine(l.toFloat(), t.toFloat(), (l + cornerSize).toFloat(), t.toFloat(), borderPaint)
            // Each corner gets two strokes of cornerSize along its two edges, eight lines in all.
            drawLine(l.toFloat(), t.toFloat(), l.toFloat(), (t + cornerSize).toFloat(), borderPaint)
            // right-top
            drawLine(
                (l + width).toFloat(),
                t.toFloat(),
                (l + width - cornerSize).toFloat(),
                t.toFloat(),
                borderPaint
            )
            drawLine(
                (l + width).toFloat(),
                t.toFloat(),
                (l + width).toFloat(),
                (t + cornerSize).toFloat(),
                borderPaint
            )
            // left-bottom
            drawLine(
                l.toFloat(),
                (t + height).toFloat(),
                (l + cornerSize).toFloat(),
                (t + height).toFloat(),
                borderPaint
            )
            drawLine(
                l.toFloat(),
                (t + height).toFloat(),
                l.toFloat(),
                (t + height - cornerSize).toFloat(),
                borderPaint
            )
            // right-bottom
            drawLine(
                (l + width).toFloat(),
                (t + height).toFloat(),
                (l + width - cornerSize).toFloat(),
                (t + height).toFloat(),
                borderPaint
            )
            drawLine(
                (l + width).toFloat(),
                (t + height).toFloat(),
                (l + width).toFloat(),
                (t + height - cornerSize).toFloat(),
                borderPaint
            )
        }

    private fun drawBox(canvas: Canvas, l: Int, t: Int, width: Int, height: Int, name: String) {
        // The save/restore pair scopes drawLabel's translate and scale. Without it, every later
        // box and the rest of the layer would be drawn shifted.
        canvas.save()
        drawCorners(canvas, l, t, width, height)
        drawCross(canvas, l, t, width, height)
        drawLabel(canvas, l, t, width, height, name)
        canvas.restore()
    }

    override fun drawLayer(canvas: Canvas, root: View?) {
        super.drawLayer(canvas, root)
        // A finishing activity is skipped. The depth window is reset to 0..2 on every frame.
        activity?.takeIf { !it.isFinishing }?.let { act ->
            minDepth = 0
            maxDepth = 2
            drawFragments(canvas, act.supportFragmentManager, 0)
        }
    }

    override fun onLayerAttached(root: View?) {
        super.onLayerAttached(root)
        // A top activity that is not a FragmentActivity leaves the field unchanged.
        ActivityUtils.getTopActivity()?.let { if (it is FragmentActivity) activity = it }
    }

    override fun onLayerDetached(root: View?) {
        super.onLayerDetached(root)
        // Clearing it stops the layer from holding the activity after it is removed.
        activity = null
    }
}
