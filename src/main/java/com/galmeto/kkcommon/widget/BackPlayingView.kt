/*
 * Hosts the audio or video playback bubble in its own draggable overlay window. The owner sets a
 * type (1 for video, 2 for audio), binds the player or room data, then calls show, which adds this
 * view to the WindowManager and shows the matching child. releaseAndDismiss or hideAndDismiss
 * later clears the saved floating flag, stops the child and removes the window. Dragging moves the
 * window by editing its WindowManager.LayoutParams. Short, still taps become clicks that post a
 * message to BackPlayingMgr.
 */
package com.galmeto.kkcommon.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.ijkplayer.IFloatVideoManager
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.ViewUtil

class BackPlayingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class TouchState { STATE_MOVE, STATE_STOP }

    private val videoView: VideoBackPlayingView
    private val audioView: AudioBackPlayingView
    private var touchState = TouchState.STATE_STOP
    private var lastX = 0
    private var lastY = 0
    private var downX = 0
    private var downY = 0
    /**
     * Only 1 (video) and 2 (audio) select a mode. Any other value makes show do nothing and makes
     * the dismiss methods skip the children.
     */
    private var type = 0
    private val touchSlopDp = 4
    private val clickMaxDuration = 1000
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    interface DismissListener {
        fun onDismiss()
    }

    var dismissListener: DismissListener? = null

    init {
        inflate(context, R.layout.back_playing_view, this)
        videoView = rootView.findViewById(R.id.video_back_view)
        audioView = rootView.findViewById(R.id.audio_back_view)

        setOnClickListener { HttpMessageDump.getInstance().sendAsync<Any>("BackPlayingMgr", -65401) }
    }

    private fun showVideoWindow() {
        videoView.show()
        val wl = WindowManager.LayoutParams()
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older releases use a legacy type. Either way, overlay permission is needed before
        // addView.
        if (Build.VERSION.SDK_INT >= 26) {
            wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            wl.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        wl.format = PixelFormat.RGBA_8888
        wl.gravity = Gravity.START or Gravity.TOP
        // Not focusable, so key input stays with the window behind. Not touch modal, so touches
        // outside the bubble reach other windows.
        wl.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // The window starts at the right edge, halfway down: on a 1080 px wide display with a 255
        // px wide child, x is 825.
        wl.x = ViewUtil.getDisplayWidth(context) - videoView.layoutParams.width // 初始坐标
        wl.y = ViewUtil.getDisplayHeight(context) / 2
        if (parent != null) {
            (parent as? ViewGroup)?.removeView(this)
        }
        windowManager.addView(this, wl)
        visibility = View.VISIBLE
    }

    private fun showAudioWindow() {
        // audioView.show must run first because it sets the 85 dp width that the x position below
        // reads.
        audioView.show()
        val wl = WindowManager.LayoutParams()
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (Build.VERSION.SDK_INT >= 26) {
            wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            wl.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        wl.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        wl.format = PixelFormat.TRANSPARENT
        wl.gravity = Gravity.START or Gravity.TOP
        wl.x = ViewUtil.getDisplayWidth(context) - audioView.layoutParams.width // 初始坐标
        wl.y = ViewUtil.getDisplayHeight(context) / 2
        if (parent != null) {
            (parent as? ViewGroup)?.removeView(this)
        }
        windowManager.addView(this, wl)
        visibility = View.VISIBLE
    }

    fun setVideoPath(link: String?) {
        // The link is played by the audio child; the video child gets its player through setPlayer
        // instead.
        audioView.visibility = View.VISIBLE
        audioView.setVideoPath(link)
    }

    fun setType(type: Int) {
        this.type = type
    }

    private fun setFloating(isFloating: Boolean) {
        // Stores the flag under the "backPlaying" key and mirrors it into
        // IFloatVideoManager.permissionRequested.
        val sp = KKSpUtil.getSp()
        sp.putBoolean("backPlaying", isFloating)
        IFloatVideoManager.permissionRequested = isFloating
    }

    private fun isFloatingSaved(): Boolean {
        val sp = KKSpUtil.getSp()
        return sp.getBoolean("backPlaying", false)
    }

    fun show() {
        if (isAudioMode()) {
            showAudioWindow()
        } else if (isVideoMode()) {
            showVideoWindow()
        }
    }

    fun dismiss() {
        // show must have added the view first, since WindowManager.removeView throws for a view it
        // does not hold.
        windowManager.removeView(this)
        dismissListener?.onDismiss()
    }

    fun bindRoomInfo(roomInfo: RoomInfo?) {
        audioView.bindRoomInfo(roomInfo)
    }

    fun setPlayer(player: KKPullPlayer?) {
        videoView.setPlayer(player)
    }

    fun isAudioMode(): Boolean {
        return type == 2
    }

    fun isVideoMode(): Boolean {
        return type == 1
    }

    fun releaseAndDismiss() {
        // The child is torn down only while the saved flag is set, but the window is removed in
        // every case.
        if (isFloatingSaved()) {
            setFloating(false)
            if (isAudioMode()) {
                audioView.reset()
            } else if (isVideoMode()) {
                videoView.release()
            }
        }
        dismiss()
    }

    fun hideAndDismiss() {
        // Unlike releaseAndDismiss, the children are only hidden and their players are kept.
        if (isFloatingSaved()) {
            setFloating(false)
            visibility = View.GONE
            if (isAudioMode()) {
                audioView.hide()
            } else if (isVideoMode()) {
                videoView.hide()
            }
        }
        dismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The slop is 4 dp in pixels, for example 12 px when dpToPx(context, 1f) returns 3. Raw
        // screen coordinates are used because the window moves under the finger.
        val touchSlop = touchSlopDp * ViewUtil.dpToPx(context, 1f)
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                touchState = TouchState.STATE_STOP
                lastY = y
                lastX = x
            }

            MotionEvent.ACTION_MOVE -> {
                // Within the slop after a fresh press, the event is swallowed without moving the
                // window. Once the finger has left the slop, the state stays MOVE, so even small
                // steps drag the window.
                if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    if (touchState == TouchState.STATE_STOP) return true
                } else {
                    if (touchState != TouchState.STATE_MOVE) touchState = TouchState.STATE_MOVE
                }
                (layoutParams as? WindowManager.LayoutParams)?.apply {
                    this.x += x - lastX
                    this.y += y - lastY
                    clampToScreen(this)
                }
                windowManager.updateViewLayout(this, layoutParams)
                lastY = y
                lastX = x
                touchState = TouchState.STATE_MOVE
            }

            MotionEvent.ACTION_UP -> {
                // A release counts as a click only when the window was never dragged and the press
                // lasted under 1000 ms.
                if (touchState != TouchState.STATE_MOVE) {
                    if (event.eventTime - event.downTime < clickMaxDuration) {
                        performClick()
                    }
                }
                touchState = TouchState.STATE_STOP
            }
        }
        return true
    }

    private fun clampToScreen(wl: WindowManager.LayoutParams) {
        // Keeps the whole view on screen using its measured size: with a 1920 px tall display and
        // a 255 px tall view, y stays between 0 and 1665.
        if (wl.y >= ViewUtil.getDisplayHeight(context) - measuredHeight) {
            wl.y = ViewUtil.getDisplayHeight(context) - measuredHeight
        }
        if (wl.x >= ViewUtil.getDisplayWidth(context) - measuredWidth) {
            wl.x = ViewUtil.getDisplayWidth(context) - measuredWidth
        }
        if (wl.y <= 0) {
            wl.y = 0
        }
        if (wl.x <= 0) {
            wl.x = 0
        }
    }
}
