/*
 * A draggable call widget that holds a video surface, an avatar, an audio panel, a call timer and
 * status and violation views. It places itself in one of two ways: in normal mode by margins
 * inside its parent, otherwise by WindowManager.LayoutParams x/y applied through updateViewLayout.
 * TouchProxy feeds drags to onTouchMove, which shifts the position and clamps it each step. On
 * release, snapToEdge animates the view to a horizontal edge and then saves the position to
 * IMAVManager. onAttachedToWindow reads that saved position back, so setNormalMode must be set
 * before attach for the right restore path to run.
 */
package com.galmeto.meshow.avchat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.TouchProxy
import com.galmeto.meshow.avchat.model.IMAVState
import com.galmeto.meshow.room.R

class TouchContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TouchProxy.OnTouchEventListener {

    /**
     * Gets every touch through the listener set in init and calls back onTouchMove, onTouchUp,
     * onTouchDown and onTouchClick on this view.
     */
    private val touchProxy = TouchProxy(this)
    /**
     * True places the view by margins in its parent; false moves it with window x/y through
     * windowManager. Every positioning method branches on this flag.
     */
    private var normalMode: Boolean = true
    /**
     * Nullable, so window-mode layout updates are skipped without error when no WindowManager is
     * returned.
     */
    private val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

    private val horizontalMargin: Int
    private val verticalMargin: Int
    /**
     * Smallest topMargin allowed in normal mode: the status bar height plus 44dp.
     */
    private val topMarginBoundary: Int
    private lateinit var videoContainer: ViewGroup
    private lateinit var avatarView: ImageView
    private lateinit var avatarContainer: View
    /**
     * The surface last added; setVideoVisible resizes it and clearSurface sets it back to null.
     */
    private var surfaceView: SurfaceView? = null
    private lateinit var audioContainer: View
    private lateinit var chronometer: Chronometer

    private lateinit var statusContainer: View
    private lateinit var progressBar: ProgressBar
    private lateinit var statusText: TextView
    private lateinit var violationContainer: View
    /**
     * Read once at construction. It is added when restoring topMargin and subtracted when storing
     * it, so stored vertical values leave out the status bar in normal mode.
     */
    var statusBarHeight = Util.getStatusBarHeight(context)

    init {
        horizontalMargin = Util.dpToPx2(15f)
        verticalMargin = Util.dpToPx2(15f)
        // Computed from statusBarHeight only here, so assigning statusBarHeight later does not
        // move this boundary.
        topMarginBoundary = statusBarHeight + Util.dpToPx2(44f)
        setOnTouchListener { _, event ->
            touchProxy.onTouchEvent(this, event)
        }
        // Inflating into this must come before the findViewById calls below, which look up
        // children of the inflated layout.
        inflate(context, R.layout.touch_container_view, this)
        videoContainer = findViewById(R.id.video_container)
        avatarView = findViewById(R.id.avatar)
        avatarContainer = findViewById(R.id.avatar_container)
        audioContainer = findViewById(R.id.audio_container)
        chronometer = findViewById(R.id.chronometer)
        statusContainer = findViewById(R.id.status_container)
        progressBar = findViewById(R.id.progress)
        statusText = findViewById(R.id.status_tv)
        violationContainer = findViewById(R.id.violation_container)
    }

    /**
     * Only the non-normal branch changes visibility; setting normal back to true leaves the views
     * as they were.
     */
    fun setNormalMode(normal: Boolean) {
        normalMode = normal
        if (!normal && IMAVManager.instance.mediaType == 1) {
            videoContainer.visibility = GONE
            avatarContainer.visibility = GONE
            audioContainer.visibility = VISIBLE
        }
    }

    /**
     * Upper caps run before lower floors, so when the allowed range is smaller than the view the
     * floor wins. For example, if getGlobalStatus() gives 1080, getSmallWidth() gives 300 and
     * horizontalMargin is 45px, an x of 900 becomes 735.
     */
    private fun clampToScreen(params: ViewGroup.LayoutParams) {
        if (!normalMode) {
            // Params of another type are left unchanged.
            if (params !is WindowManager.LayoutParams) return
            if (params.y >= Util.getGlobalFlagValue() - IMAVState.getLargeWidth() - verticalMargin) {
                params.y = Util.getGlobalFlagValue() - IMAVState.getLargeWidth() - verticalMargin
            }
            if (params.x >= Util.getGlobalStatus() - IMAVState.getSmallWidth() - horizontalMargin) {
                params.x = Util.getGlobalStatus() - IMAVState.getSmallWidth() - horizontalMargin
            }

            // In window mode the top floor is 0, not topMarginBoundary.
            if (params.y <= 0) {
                params.y = 0
            }

            if (params.x <= horizontalMargin) {
                params.x = horizontalMargin
            }
            return
        }
        if (params !is ViewGroup.MarginLayoutParams) return

        if (params.topMargin >= (Util.getGlobalFlagValue() - IMAVState.getLargeWidth() - verticalMargin)) {
            params.topMargin =
                (Util.getGlobalFlagValue() - IMAVState.getLargeWidth() - verticalMargin)
        }
        if (params.leftMargin >= (Util.getGlobalStatus() - IMAVState.getSmallWidth() - horizontalMargin)) {
            params.leftMargin =
                (Util.getGlobalStatus() - IMAVState.getSmallWidth() - horizontalMargin)
        }

        if (params.topMargin <= topMarginBoundary) {
            params.topMargin = topMarginBoundary
        }

        if (params.leftMargin <= horizontalMargin) {
            params.leftMargin = horizontalMargin
        }
    }

    /**
     * Animates to 0 or to the far edge, whichever is nearer to the current left position. With
     * screenWidth 1080 and width 300 the midpoint is 390, so a startX of 500 targets 780.
     * clampToScreen runs on every frame, so the final position is the clamped one: a target of 0
     * ends at horizontalMargin.
     */
    private fun snapToEdge() {
        if (!normalMode) {
            val params = layoutParams as? WindowManager.LayoutParams ?: return
            val startX = params.x
            val width = width
            val screenWidth = Util.getGlobalStatus()
            // An unmeasured view or an unknown width means no animation and no stored position.
            if (width <= 0 || screenWidth <= 0) return

            val targetX = if (startX > (screenWidth - width) / 2) {
                screenWidth - width
            } else {
                0
            }

            ValueAnimator.ofInt(startX, targetX).apply {
                duration = 150
                addUpdateListener { animation ->
                    params.x = animation.animatedValue as Int
                    clampToScreen(params)
                    // Window updates are sent only while attached, because the animation can
                    // outlive the view.
                    if (isAttachedToWindow) {
                        windowManager?.updateViewLayout(this@TouchContainerView, params)
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The position is saved only once the snap ends, so a drag that is never
                        // released, or that hits an early return, is not stored.
                        this@TouchContainerView.storePosition()
                    }
                })
                start()
            }
            return
        }
        // Normal mode snaps within the parent's width rather than the screen width.
        val parent = parent as? ViewGroup ?: return
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val startX = params.leftMargin
        val width = width
        val parentWidth = parent.width
        if (width <= 0 || parentWidth <= 0) return

        val targetX = if (startX > (parentWidth - width) / 2) {
            parentWidth - width
        } else {
            0
        }

        ValueAnimator.ofInt(startX, targetX).apply {
            duration = 150
            addUpdateListener { animation ->
                params.leftMargin = animation.animatedValue as Int
                clampToScreen(params)
                // Margin changes take effect only after a new layout pass.
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@TouchContainerView.storePosition()
                }
            })
            start()
        }
    }

    /**
     * Works only in window mode. Listed states pick the argument for setVideoVisible: fixed true,
     * isCameraBlocked or isVoiceEnabled. Any other state leaves visibility untouched.
     */
    private fun updateAvatarVisibility(state: Int) {
        if (!normalMode) {
            when (state) {
                1, 2, 3, 4, 5, 10 -> {
                    setVideoVisible(true)
                }

                6, 7, 8 -> {
                    setVideoVisible(IMAVManager.instance.isCameraBlocked)
                }

                9 -> {
                    setVideoVisible(IMAVManager.instance.isVoiceEnabled)
                }
            }
        }
    }

    /**
     * Avatar and video visibility are set first. The chronometer, progress and status views are
     * then hidden, so in normal mode all three stay hidden whatever the state.
     */
    fun updateStatus(state: Int) {
        updateAvatarVisibility(state)
        // hide all status views initially
        chronometer.visibility = GONE
        progressBar.visibility = GONE
        statusContainer.visibility = GONE

        if (normalMode) return
        when (state) {
            1, 2, 6, 7 -> {
                statusText.text = ResourceUtil.getStringById(R.string.av_chat_status_waiting)
                statusContainer.visibility = VISIBLE
            }

            3, 8 -> {
                statusText.text = ResourceUtil.getStringById(R.string.av_chat_status_connecting)
                progressBar.visibility = VISIBLE
                statusContainer.visibility = VISIBLE
            }

            4, 9 -> {
                // Chronometer counts from a base in the SystemClock.elapsedRealtime timebase, so
                // timeMillis must use that clock for the elapsed time to be right.
                startTimer(IMAVManager.instance.callState.timeMillis)
                statusContainer.visibility = GONE
                chronometer.visibility = VISIBLE
            }

            5, 10 -> {
                // Stopping only halts ticking; the chronometer was already hidden above, and the
                // ended text replaces it.
                chronometer.stop()
                statusText.text =
                    ResourceUtil.getStringById(R.string.av_chat_status_ended)
                statusContainer.visibility = VISIBLE
            }
        }
    }

    fun setViolationVisible(visible: Boolean) {
        if (normalMode) return
        violationContainer.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * When mediaType is 1, only the audio container shows and the argument is ignored. Otherwise
     * true shows the avatar and shrinks the surface to 1x1 px; false hides the avatar and sizes
     * the surface to getSmallWidth() by getLargeWidth(). In both cases the surface stays in
     * videoContainer.
     */
    fun setVideoVisible(visible: Boolean) {
        if (IMAVManager.instance.mediaType == 1) {
            videoContainer.visibility = GONE
            avatarContainer.visibility = GONE
            audioContainer.visibility = VISIBLE
        } else {
            audioContainer.visibility = GONE
            videoContainer.visibility = VISIBLE
            avatarContainer.visibility = if (visible) VISIBLE else GONE
            if (visible) {
                // A surface with no layoutParams yet is skipped, but requestLayout is still
                // called.
                surfaceView?.layoutParams?.apply {
                    width = 1
                    height = 1
                }
                surfaceView?.requestLayout()
            } else {
                surfaceView?.layoutParams?.apply {
                    width = IMAVState.getSmallWidth()
                    height = IMAVState.getLargeWidth()
                }
                surfaceView?.requestLayout()
            }
        }
    }

    fun loadAvatar(url: String?, userId: Int) {
        // Loads the image into avatarView at a size of 56dp, passing userId on to GlideUtil.
        GlideUtil.loadImageSized(context, userId, Util.dpToPx2(56f), url, avatarView)
    }

    fun startTimer(base: Long) {
        chronometer.base = base
        chronometer.start()
    }

    /**
     * Restores the position saved by storePosition from callSeconds and sessionId, then clamps it.
     * In normal mode statusBarHeight is added back to the top.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (normalMode) {
            // Non-margin params return early, so nothing is clamped or laid out.
            val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
            params.leftMargin = IMAVManager.instance.callSeconds
            params.topMargin = IMAVManager.instance.sessionId + statusBarHeight
            clampToScreen(layoutParams)
            requestLayout()
        } else {
            val params = layoutParams as? WindowManager.LayoutParams
            params?.let {
                it.x = IMAVManager.instance.callSeconds
                it.y = IMAVManager.instance.sessionId
            }
            clampToScreen(layoutParams)
            // Called without an attach check, since the view is attached when this callback runs.
            windowManager?.updateViewLayout(this, layoutParams)
        }

    }

    /**
     * Mirrors onAttachedToWindow: setAudioState gets the horizontal value and setCallStage the
     * vertical one, so a save and a restore return to the same clamped spot.
     */
    private fun storePosition() {
        if (normalMode) {
            val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
            IMAVManager.instance.setAudioState(params.leftMargin)
            IMAVManager.instance.setCallStage(params.topMargin - statusBarHeight)
        } else {
            val params = layoutParams as? WindowManager.LayoutParams ?: return
            IMAVManager.instance.setAudioState(params.x)
            IMAVManager.instance.setCallStage(params.y)
        }

    }

    /**
     * A view can have only one parent, and addView throws if the child already has one, so the
     * surface is detached first. A position of -1 appends it, and the field is set even when
     * surface is null.
     */
    fun addSurfaceView(surface: SurfaceView?, position: Int) {
        val parent = surface?.parent
        if (parent is ViewGroup) {
            parent.removeView(surface)
        }
        surface?.let {
            videoContainer.addView(it, position)
        }
        this.surfaceView = surface
    }

    fun showVideoContainer() {
        videoContainer.visibility = VISIBLE
    }

    fun setSurfaceView(surfaceView: SurfaceView?) {
        addSurfaceView(surfaceView, -1)
    }

    fun clearSurface() {
        // Removes every child of videoContainer, not only the tracked surface.
        videoContainer.removeAllViews()
        this.surfaceView = null
    }

    /**
     * Each move shifts by the deltas and clamps right away. Nothing is stored until the touch is
     * released.
     */
    override fun onTouchMove(x: Int, y: Int, dx: Int, dy: Int) {
        if (normalMode) {
            val params = layoutParams as? ViewGroup.MarginLayoutParams
            params?.let {
                it.leftMargin += dx
                it.topMargin += dy
            }
            clampToScreen(layoutParams)
            requestLayout()
        } else {
            val params = layoutParams as? WindowManager.LayoutParams
            params?.let {
                it.x += dx
                it.y += dy
            }
            clampToScreen(layoutParams)
            if (isAttachedToWindow) {
                windowManager?.updateViewLayout(this, layoutParams)
            }
        }
    }

    override fun onTouchClick(x: Int, y: Int) {
    }

    override fun onTouchUp(x: Int, y: Int) {
        // Snapping on release is also what saves the position.
        snapToEdge()
    }

    override fun onTouchDown(x: Int, y: Int) {
    }

}
