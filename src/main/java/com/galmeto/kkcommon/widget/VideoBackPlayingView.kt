package com.galmeto.kkcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer

/**
 * Small floating video window for back playing: it takes over the room's player view and shows
 * it in a 90 x 160 dp portrait frame.
 */
class VideoBackPlayingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var player: KKPullPlayer? = null

    /** Moves [player] out of its current parent into this window. */
    fun setPlayer(player: KKPullPlayer?) {
        if (this.player === player) return
        this.player?.let { removeView(it) }
        this.player = player
        if (player != null) {
            (player.parent as? ViewGroup)?.removeView(player)
            addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun show() {
        val density = resources.displayMetrics.density
        layoutParams?.apply {
            width = (WIDTH_DP * density).toInt()
            height = (HEIGHT_DP * density).toInt()
        }
        visibility = View.VISIBLE
    }

    /** The window is removed next: its player, kept across its move into the window, is let go with it. */
    fun hide() {
        player?.releaseOnDetach = false
        visibility = View.GONE
    }

    /** Stops the player and lets it go. */
    fun release() {
        player?.let {
            it.releaseAll()
            removeView(it)
        }
        player = null
        visibility = View.GONE
    }

    private companion object {
        const val WIDTH_DP = 90f
        const val HEIGHT_DP = 160f
    }
}
