/*
 * Shows an AI profile card with a poster image and a name, and animates it between an expanded and
 * a minimized size. bind fills the card from an AIChatInfo or with a default create prompt, loads
 * the poster through Glide and rebinds both click listeners. minimize and expand drive the card's
 * layout params from two ValueAnimators that reuse one size formula and run in opposite
 * directions. The minimized flag and posterAspectRatio are shared by bind, the poster callbacks
 * and both animators, so poster height follows the current state. Call release when the card is
 * done with so that running animations stop.
 */
package com.galmeto.kkai.talk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.talk.model.AIChatInfo
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.ViewUtil

class AIProfileCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Expanded the card is 90 by 135 dp with an 8 dp radius; subtracting the shrink values gives
     * 40 by 40 dp with a 20 dp radius when minimized, a circle.
     */
    private val WIDTH_SHRINK = ViewUtil.dpToPx(context, 50f)
    private val HEIGHT_SHRINK = ViewUtil.dpToPx(context, 95f)
    private val EXPANDED_WIDTH = ViewUtil.dpToPx(context, 90f)
    private val EXPANDED_HEIGHT = ViewUtil.dpToPx(context, 135f)
    private val EXPANDED_RADIUS = ViewUtil.dpToPx(context, 8f)
    private val RADIUS_GROWTH = ViewUtil.dpToPx(context, 12f)
    private val MINI_IMAGE_HEIGHT = ViewUtil.dpToPx(context, 40f)

    private val cardContainer: CardView
    private val posterView: ImageView
    private val nameView: TextView
    private val minimizeButton: View
    private val contentView: View
    /**
     * Height over width of the current poster bitmap, so a 600 by 900 image gives 1.5 and a poster
     * 135 dp tall on the 90 dp expanded card. It stays 1 until the first poster is set.
     */
    private var posterAspectRatio = 1f

    /**
     * Set to true only when the minimize animation ends and to false only when the expand
     * animation ends, unless setMinimized changes it directly.
     */
    private var minimized = false
    private var minimizeAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null

    private var cachedDrawable: Drawable? = null
    private var posterTarget: CustomTarget<Bitmap>? = null
    /**
     * Whatever the poster view currently shows, which can still be the placeholder if the Glide
     * load has not finished.
     */
    val preLoadCacheDrawable: Drawable?
        get() = posterView.drawable

    init {
        inflate(context, R.layout.view_ai_profile_card, this)
        cardContainer = findViewById(R.id.ai_card_container)
        posterView = findViewById(R.id.ai_card_poster)
        nameView = findViewById(R.id.ai_card_name)
        minimizeButton = findViewById(R.id.ai_card_minimize)
        contentView = findViewById(R.id.ai_card_content)
    }

    /**
     * Hides the card, then cancels and drops both animators so the next minimize or expand builds
     * a new one.
     */
    fun release() {
        hide()
        minimizeAnimator?.cancel()
        minimizeAnimator = null
        expandAnimator?.cancel()
        expandAnimator = null
        cachedDrawable = null
    }

    /**
     * 最小化卡片，带动画
     */
    fun minimize() {
        // While the minimize animation runs, minimized is still false, so the running check stops
        // a second start.
        if (minimized) return
        if (minimizeAnimator?.isRunning == true) return

        // The animator is built once and reused on later calls, along with its listeners.
        if (minimizeAnimator == null) {
            minimizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 250
                addUpdateListener { animator ->
                    val progress = animator.animatedValue as Float
                    // At progress 0.5 the width is 90 - 25 = 65 dp and the height 135 - 47.5 =
                    // 87.5 dp.
                    val width = (EXPANDED_WIDTH - WIDTH_SHRINK * progress).toInt()
                    val height =
                        (EXPANDED_HEIGHT - HEIGHT_SHRINK * progress).toInt()
                    val radius = EXPANDED_RADIUS + RADIUS_GROWTH * progress

                    cardContainer.radius = radius
                    cardContainer.layoutParams.width = width
                    cardContainer.layoutParams.height = height

                    // Keeps the poster at the card's width and scales its height by the image's
                    // aspect ratio.
                    posterView.layoutParams.height = (width * posterAspectRatio).toInt()

                    requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The text area is hidden as soon as shrinking starts, so it never
                        // squeezes into the smaller card.
                        contentView.visibility = GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        minimized = true
                    }
                })
            }
        }
        minimizeAnimator?.start()
    }

    fun updateVisibility() {
        // The card shows only for a non-visitor, with AI enabled and a config type of 1.
        if (CommonSetting.getInstance().isVisitor || !AiConfig.getInstance().isAiEnabled || AiConfig.getInstance().type != 1) {
            hide()
        } else {
            visibility = VISIBLE
        }
    }

    fun bind(info: AIChatInfo?) {
        // Clears any earlier Glide request so a late load for a previous info cannot overwrite
        // this bind.
        posterTarget?.let { Glide.with(KKCommonApplication.getInstance()).clear(it) }
        posterTarget = null
        if (null == info) {
            nameView.layoutParams.width = LayoutParams.WRAP_CONTENT
            nameView.gravity = Gravity.START
            nameView.text = "去创建"
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ai_card_create_arrow, 0)

            // The default poster is used only if it is a BitmapDrawable; otherwise the poster view
            // keeps its current image.
            val drawable = ResourceUtil.getDrawableById(R.drawable.ai_card_default_poster)
            (drawable as? BitmapDrawable)?.let { drawable ->
                posterAspectRatio = drawable.bitmap.height.toFloat() / drawable.bitmap.width
                // A minimized card is 40 dp wide, so with a ratio of 1.5 the poster is 60 dp tall
                // rather than 135 dp.
                if (minimized) {
                    posterView.layoutParams.height =
                        (MINI_IMAGE_HEIGHT * posterAspectRatio).toInt()
                } else {
                    posterView.layoutParams.height =
                        (EXPANDED_WIDTH * posterAspectRatio).toInt()
                }
                posterView.setImageBitmap(drawable.bitmap)
            }
        } else {
            nameView.layoutParams.width = LayoutParams.MATCH_PARENT
            nameView.gravity = Gravity.CENTER
            nameView.text = info.aiNickname
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // Loaded through the application context, so the request is not tied to this view's
            // lifecycle and is cleared by hand at the next bind.
            posterTarget = Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(info.aiPicture)
                .placeholder(R.drawable.ai_card_default_poster)
                .error(R.drawable.ai_card_default_poster)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The ratio is recomputed for each loaded image before sizing the poster
                        // for the current state.
                        posterAspectRatio = resource.height.toFloat() / resource.width
                        if (minimized) {
                            posterView.layoutParams.height =
                                (MINI_IMAGE_HEIGHT * posterAspectRatio).toInt()
                        } else {
                            posterView.layoutParams.height =
                                (EXPANDED_WIDTH * posterAspectRatio).toInt()
                        }
                        posterView.setImageBitmap(resource)
                    }

                    // On failure the error drawable is used the same way as the default poster,
                    // but only if it is a BitmapDrawable.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        (errorDrawable as? BitmapDrawable)?.let { drawable ->
                            posterAspectRatio =
                                drawable.bitmap.height.toFloat() / drawable.bitmap.width
                            if (minimized) {
                                posterView.layoutParams.height =
                                    (MINI_IMAGE_HEIGHT * posterAspectRatio).toInt()
                            } else {
                                posterView.layoutParams.height =
                                    (EXPANDED_WIDTH * posterAspectRatio).toInt()
                            }
                            posterView.setImageBitmap(drawable.bitmap)
                        }
                    }

                    // When Glide releases the bitmap, the poster falls back to the placeholder so
                    // the view does not keep a recycled bitmap.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        posterView.setImageDrawable(placeholder)
                    }
                })
        }
        // Both listeners are replaced on every bind, so the card click always acts on the latest
        // info.
        minimizeButton.setOnClickListener {
            if (!minimized) {
                minimize()
            }
        }
        cardContainer.setOnClickListener {
            // Clicks are throttled under a shared key, so quick repeated taps do nothing.
            if (QuickClickHelper.canClick("ai_profile_card")) {
                if (minimized) {
                    expand()
                } else {
                    // A missing info or one without an AI opens the AI settings route instead of
                    // the chat.
                    if (null == info || !info.hasAi()) {
                        UrlChecker.open("KKComp://ai/aisetting")
                    } else {
                        // Caches the current poster before opening the chat route, which can be
                        // the placeholder if loading is still in progress.
                        AIChatInfoManager.instance
                            .cacheDrawableAsJpeg(preLoadCacheDrawable)
                        UrlChecker.open("KKComp://ai/aiTalk")
                    }
                }
            }
        }
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Only sets the flag without resizing or animating, so it affects the next bind's poster
     * height and which path a click takes.
     */
    fun setMinimized(minimized: Boolean) {
        this.minimized = minimized
    }

    fun isMinimized() = minimized

    private fun expand() {
        if (!minimized) return
        // Like minimize, it does nothing unless fully minimized and no expand animation is already
        // running.
        if (expandAnimator?.isRunning == true) return

        if (expandAnimator == null) {
            // Runs progress from 1 to 0 through the same formulas as minimize, so the card grows
            // back from 40 by 40 dp to 90 by 135 dp.
            expandAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 250
                addUpdateListener { animator ->
                    val progress = animator.animatedValue as Float
                    val width = (EXPANDED_WIDTH - WIDTH_SHRINK * progress).toInt()
                    val height =
                        (EXPANDED_HEIGHT - HEIGHT_SHRINK * progress).toInt()
                    val radius = EXPANDED_RADIUS + RADIUS_GROWTH * progress

                    cardContainer.radius = radius
                    cardContainer.layoutParams.width = width
                    cardContainer.layoutParams.height = height

                    posterView.layoutParams.height = (width * posterAspectRatio).toInt()

                    requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The text comes back and the state flips only after the card has reached
                        // its full size.
                        contentView.visibility = VISIBLE
                        minimized = false
                    }
                })
            }
        }
        expandAnimator?.start()
    }
}
