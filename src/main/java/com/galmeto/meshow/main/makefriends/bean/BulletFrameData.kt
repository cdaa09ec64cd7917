/*
 * Immutable snapshot of one room for a bullet frame; only portrait, roomTheme and poster may be
 * null.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class BulletFrameData(
    val portrait: String?,
    val nickname: String,
    val roomId: Long,
    val roomSource: Int,
    val screenType: Int,
    val roomTheme: String?,
    val roomMode: Int,
    val liveType: Int,
    val poster: String?,
    val onlineCount: Int)
