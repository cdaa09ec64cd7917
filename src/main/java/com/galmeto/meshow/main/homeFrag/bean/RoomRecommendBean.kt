/*
 * Carries one recommended room's fields; @Keep stops code shrinking from removing or renaming
 * them.
 */
package com.galmeto.meshow.main.homeFrag.bean

import androidx.annotation.Keep

@Keep
data class RoomRecommendBean(
    var roomId: Long,
    var avatar: String?,
    var gameType: Int,
    var nickname: String,
    var roomTheme: String?,
    var hot: Int,
    var roomSource: String,
    var gender: Int,
    var icon: String
)
