/*
 * Shows welfare dialog content in a full-window popup. getView inflates the root, sizes the
 * container and lets a tap outside the content dismiss through the pop stack. showContent asks an
 * IWelfareDialogManager for a layout, inflates that layout into contentContainer and lets the
 * manager bind it. When an SVGA asset name is given, the content starts hidden and the asset is
 * parsed and cached in videoItem. One of three entrance animations then plays along with the
 * background SVGA. getView must run before showContent, because contentContainer and bgSvgaView
 * are lateinit and are assigned only there.
 */
package com.galmeto.meshow.welfare.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Full-screen popup that plays an SVGA background and animates the content supplied by an
 * [IWelfareDialogManager] into its content container.
 */
class WelfareDialogPop(private val context: Context?, private val popStack: RoomPopStack?) :
    RoomPopableWithWindow() {

    private lateinit var containerLayout: FrameLayout
    private lateinit var bgSvgaView: SVGAImageView
    /**
     * Stays null until a parse completes. Once it is set, later showContent calls skip parsing and
     * reuse this entity.
     */
    private var videoItem: SVGAVideoEntity? = null
    /**
     * Assigned in getView. Reading it before getView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentContainer: ViewGroup

    override fun getAnimStyle() = 0

    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getPosition() = 0

    override fun isShowing2() = true

    override fun getTag() = ""

    override fun getPriority() = 0

    override fun getBackground(): Drawable {
        return KKCommonApplication.getInstance().resources.getDrawable(R.color.transparent)
    }


    override fun getView(): View {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.welfare_dialog_pop, null)
        containerLayout = root.findViewById(R.id.container)
        // Integer arithmetic that scales the value by 638/375, multiplying first so less is lost
        // to truncation. For example, 375 gives 638 and 750 gives 1276.
        containerLayout.layoutParams.height =
            Util.getGlobalStatus() * 638 / 375
        bgSvgaView = root.findViewById(R.id.bg_svga_view)
        contentContainer = root.findViewById(R.id.content_container)

        // Tapping outside closes the popup only once the background animation has finished
        root.setOnClickListener {
            if (popWindow.isOutsideTouchable && !bgSvgaView.isAnimating) {
                popStack?.dismissCurrent()
            }
        }
        return root
    }

    /**
     * Starts the background SVGA at once, while the content waits at half scale. After 1480 ms the
     * content grows from 0.5 through 0.75 to 1.0 over 320 ms and fades in during the first 160 ms.
     * inflateContent set alpha to 0, so the content stays invisible for the whole delay.
     */
    private fun playPopInWithLongDelay(view: View) {
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        bgSvgaView.setVideoItem(videoItem)
        bgSvgaView.startAnimation()
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 0.75f, 1.0f)
        scaleXAnimator.duration = 320
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 0.75f, 1.0f)
        scaleYAnimator.duration = 320
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alphaAnimator.duration = 160
        val scaleAnimator = AnimatorSet()
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        scaleAnimator.startDelay = 1480
        scaleAnimator.start()
    }


    /**
     * Plays with no delay. Scale moves through evenly spaced keyframes 0, 1.1, 1.0, 0.9, 1.0,
     * about 166 ms apart, so the content overshoots, dips and settles while it fades in over 250
     * ms.
     */
    private fun playBounceIn(view: View) {
        view.scaleX = 0f
        view.scaleY = 0f
        bgSvgaView.setVideoItem(videoItem)
        bgSvgaView.startAnimation()
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.1f, 1.0f, 0.9f, 1.0f)
        scaleXAnimator.duration = 666
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.1f, 1.0f, 0.9f, 1.0f)
        scaleYAnimator.duration = 666
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alphaAnimator.duration = 250
        val scaleAnimator = AnimatorSet()
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        scaleAnimator.start()
    }

    /**
     * Uses the same curve as playPopInWithLongDelay but with a 1080 ms delay, so the content
     * appears 400 ms sooner relative to the background.
     */
    private fun playPopInWithShortDelay(view: View) {
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        bgSvgaView.setVideoItem(videoItem)
        bgSvgaView.startAnimation()
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 0.75f, 1.0f)
        scaleXAnimator.duration = 320
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 0.75f, 1.0f)
        scaleYAnimator.duration = 320
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alphaAnimator.duration = 160
        val scaleAnimator = AnimatorSet()
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        scaleAnimator.startDelay = 1080
        scaleAnimator.start()
    }

    /**
     * Any other animType plays nothing. The content then keeps alpha 0 and the background SVGA
     * never starts.
     */
    private fun playAnimationForType(view: View, animType: Int) {
        when (animType) {
            ANIM_TYPE_BOUNCE -> playBounceIn(view)
            ANIM_TYPE_SHORT_DELAY -> playPopInWithShortDelay(view)
            ANIM_TYPE_LONG_DELAY -> playPopInWithLongDelay(view)
        }
    }

    /**
     * Inflating with attachToRoot false applies the container's layout params, and removeAllViews
     * replaces any earlier content. A null or empty svgaUrl skips every animation, so the content
     * shows at full alpha and the background stays idle.
     */
    private fun inflateContent(@LayoutRes layoutResId: Int, svgaUrl: String?, animType: Int): View {
        val contentView = LayoutInflater.from(context).inflate(layoutResId, contentContainer, false)
        contentContainer.removeAllViews()
        contentContainer.addView(contentView)
        if (!TextUtils.isEmpty(svgaUrl)) {
            contentView.alpha = 0f
            // The first parsed item is cached and reused by every later call on this popup. If
            // context is null, the content keeps alpha 0; if parsing fails, it shows at once.
            if (videoItem == null){
                context?.let {
                    // svgaUrl is read as a path in the app's assets. The non-null assertion holds
                    // because TextUtils.isEmpty returns true for null.
                    SVGAParser(it).decodeFromAssets(
                        svgaUrl!!, object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                this@WelfareDialogPop.videoItem = videoItem
                                playAnimationForType(contentView, animType)
                            }
                            override fun onError() {
                                contentView.alpha = 1f
                            }
                        }
                    )
                }
            }else{
                playAnimationForType(contentView, animType)
            }
        }
        return contentView
    }

    /**
     * Inflation comes before binding, so the manager receives a view that is already attached to
     * contentContainer. The same view is returned to the caller.
     */
    fun showContent(manager: IWelfareDialogManager, svgaUrl: String?, animType: Int): View {
        val contentView = inflateContent(manager.getLayoutResId(), svgaUrl, animType)
        manager.bindContent(contentView)
        return contentView
    }
}
