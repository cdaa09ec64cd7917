/*
 * Keeps mutable UI state for an audio/video chat view: a mode, a time value, expand and panel
 * flags, and separate voice and video sub-states. Top-bar height and content width are computed in
 * pixels once per instance.
 */
package com.galmeto.meshow.avchat.model

import android.os.Build
import com.gyf.immersionbar.ImmersionBar
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.Util

class IMAVState {

    var mode: Int = 1

    /**
     * 状态栏高度加 44dp（API 21 以下仅 44dp）
     */
    var topBarHeight: Int = if (Build.VERSION.SDK_INT >= 21)
        ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance()) + Util.dpToPx2(44f)
    else
        Util.dpToPx2(44f)

    var contentWidth: Int =
            Util.getScreenWidth() - Util.dpToPx2(15f) - smallWidth

    var timeMillis: Long = 0L

    val voiceState: AVState = AVState()

    val videoState: AVState = AVState()

    var isExpanded = false

    var isPanelShown = false

    class AVState {

        var enabled = false

        var muted = false

        var visible = false
    }

    companion object {
        /**
         * Companion values exist before any instance is built, so contentWidth can subtract
         * smallWidth.
         */
        private val smallWidth: Int = Util.dpToPx2(90f)
        private val largeWidth: Int = Util.dpToPx2(160f)

        fun getLargeWidth(): Int {
            return largeWidth
        }

        fun getSmallWidth(): Int {
            return smallWidth
        }
    }
}
