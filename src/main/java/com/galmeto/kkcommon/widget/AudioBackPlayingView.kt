/*
 * Renders the floating audio playback bubble: a round avatar that spins while shown, a
 * SimpleVideoView that plays the stream link with sound on, and a close button. bindRoomInfo picks
 * the avatar image and setVideoPath starts playback. show and hide toggle visibility and the spin.
 * reset also releases the player and clears the shared back-playing room state in Global and
 * UserMicRoomInfoManager.
 */
package com.galmeto.kkcommon.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.ijkplayer.widget.media.SimpleVideoView
import com.galmeto.kkcommon.room.UserMicRoomInfoManager
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.ViewUtil

class AudioBackPlayingView : FrameLayout {

    private val videoView: SimpleVideoView
    private val avatarView: CircleImageView
    private val closeView: View
    private var rotateAnimator: ObjectAnimator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.audio_back_playing_view, this)
        videoView = findViewById(R.id.video_view)
        avatarView = findViewById(R.id.civ_avatar)
        closeView = findViewById(R.id.iv_close)
        videoView.setMuted(false)

        // One full turn every 8000 ms with a linear interpolator gives a steady 45 degrees per
        // second, repeating until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(avatarView, "rotation", 0f, 360f).apply {
            duration = 8000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            repeatMode = ObjectAnimator.RESTART
        }

        closeView.setOnClickListener {
            // Tapping close only posts an asynchronous message to BackPlayingMgr; the view does
            // not hide itself here.
            HttpMessageDump.getInstance().sendAsync<Any>("BackPlayingMgr", -65463)
        }
    }

    fun setVideoPath(link: String?) {
        videoView.visibility = View.VISIBLE
        videoView.setVideoPath(link)
    }

    fun show() {
        // The 85 dp size is written into the existing layout params, so sizing is skipped while
        // the view has none. BackPlayingView reads this width to place its window.
        layoutParams?.apply {
            width = ViewUtil.dpToPx(context, 85f)
            height = ViewUtil.dpToPx(context, 85f)
        }
        visibility = View.VISIBLE
        rotateAnimator?.start()
    }

    fun hide() {
        visibility = View.GONE
        rotateAnimator?.cancel()
    }

    fun reset() {
        // The player is released only while it reports playing. The global room id and the mic
        // room info are cleared in every case.
        if (videoView.isPlaying) {
            videoView.visibility = View.GONE
            videoView.releaseAll()
            videoView.releaseOnDetachNow()
        }
        Global.backPlayingRoomId = 0
        UserMicRoomInfoManager.instance.setRoomInfo(null)

        visibility = View.GONE
        rotateAnimator?.cancel()
    }

    fun bindRoomInfo(roomInfo: RoomInfo?) {
        if (roomInfo != null) {
            // Rooms whose source is 1 prefer the notice field and fall back to the cover only when
            // the notice is null. An empty result falls back to the 256 portrait, and then to the
            // app_icon drawable. A null roomInfo leaves the avatar unchanged.
            val imageUrl = if (roomInfo.getRoomSource() == 1) {
                roomInfo.roomNotice ?: roomInfo.roomCover
            } else roomInfo.roomCover
            val finalImageUrl = if (TextUtils.isEmpty(imageUrl)) roomInfo.getPortrait256Url() else imageUrl
            if (!TextUtils.isEmpty(finalImageUrl)) {
                GlideUtil.loadImageWithConfig(avatarView, finalImageUrl, { modifier ->
                    modifier.setAdjustedSize(45)
                }, { load ->
                    load.setPlaceholderDrawable(ResourceUtil.getDrawableByName("app_icon"))
                })
            } else {
                avatarView.setImageDrawable(ResourceUtil.getDrawableByName("app_icon"))
            }
        }
    }
}
