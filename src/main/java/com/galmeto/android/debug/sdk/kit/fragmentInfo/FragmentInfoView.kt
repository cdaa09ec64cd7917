/*
 * Full-screen overlay that holds a FragmentNameLayer for the top activity and keeps an off-screen
 * ARGB_8888 bitmap at least as large as the view. While the view is attached, a pre-draw listener
 * erases that bitmap and asks the layer to draw onto it using the root view. draw() then paints
 * the bitmap beneath the normal child drawing. refreshLayer rebuilds the layer for whichever
 * activity is on top and adds it only when MsKitManager.showFragmentInfo is set, while
 * setLayerVisible adds or removes the existing layer.
 */
package com.galmeto.android.debug.sdk.kit.fragmentInfo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.galmeto.android.debug.sdk.core.MsKitManager
import com.galmeto.android.debug.sdk.util.ActivityUtils
import com.galmeto.android.debug.sdk.util.BitmapCreator
import com.galmeto.android.debug.sdk.view.layer.FragmentNameLayer
import kotlin.jvm.JvmOverloads

class FragmentInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Off-screen buffer, null until the first onSizeChanged; draw and clearBitmap skip it until
     * then.
     */
    private var cacheBitmap: Bitmap? = null
    /**
     * Once cacheBitmap exists, this canvas stays pointed at it, so layer drawing in pre-draw lands
     * in the bitmap.
     */
    private val bitmapCanvas: Canvas = Canvas()

    private var nameLayer: FragmentNameLayer? = null

    /**
     * Returning true lets every pre-draw pass go ahead, so the bitmap is redrawn before each frame
     * while attached.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            drawLayers(bitmapCanvas)
            return true
        }
    }

    init {
        // The layer is bound to the activity that is on top when this view is constructed.
        val activity: Activity = ActivityUtils.getTopActivity()
        nameLayer = FragmentNameLayer(activity)
    }

    private fun clearBitmap() {
        if (null != cacheBitmap && !cacheBitmap!!.isRecycled) {
            cacheBitmap!!.eraseColor(Color.TRANSPARENT)
        }
    }

    /**
     * Erasing first keeps the previous frame's pixels from showing under the new layer output.
     */
    private fun drawLayers(canvas: Canvas) {
        clearBitmap()
        nameLayer?.drawLayer(canvas, rootView)
    }

    fun refreshLayer() {
        // Drops the old layer before building one for the current top activity; the new one is
        // attached only when the fragment-info switch is on.
        removeView(nameLayer)
        val activity: Activity = ActivityUtils.getTopActivity()
        nameLayer = FragmentNameLayer(activity)
        if (MsKitManager.showFragmentInfo) {
            addView(nameLayer, nameLayer?.createLayoutParams(generateDefaultLayoutParams()))
        }
    }

    override fun draw(canvas: Canvas) {
        if (null != cacheBitmap && !cacheBitmap!!.isRecycled) {
            canvas.drawBitmap(cacheBitmap!!, 0f, 0f, null)
        }
        // The bitmap is painted first so the view's own content and its children draw on top of
        // it.
        super.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // FrameLayout skips draw by default, and clearing that flag lets draw run so the cached
        // bitmap is shown.
        setWillNotDraw(false)

        // 监听预绘制事件，在显示之前绘制图层
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    /**
     * The listener is removed before detaching so the observer stops calling drawLayers for a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 当控件大小改变的时候，需要对缓存的bitmap进行相应的更新
        // 当缓存bitmap实例为null的时候，或者长宽小于控件最新长宽的时候更新缓存bitmap
        // 对控件长宽相应缓小的时候不作处理
        if (null == cacheBitmap || cacheBitmap!!.width < w || cacheBitmap!!.height < h) {
            // For example, going from 1080x1920 to 1080x1000 keeps the larger bitmap, but a later
            // width of 1200 allocates a new one.
            cacheBitmap = BitmapCreator.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmapCanvas.setBitmap(cacheBitmap)
        }
    }

    /**
     * Attaches or detaches the current layer without rebuilding it, unlike refreshLayer.
     */
    fun setLayerVisible(visible: Boolean) {
        if (visible) {
            addView(nameLayer, nameLayer?.createLayoutParams(generateDefaultLayoutParams()))
        } else {
            removeView(nameLayer)
        }
    }

}
