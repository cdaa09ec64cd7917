/*
 * Carries one gift floating-screen effect: sender, gift, two user ids, text, duration, animation
 * URLs and color.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

/**
 * Only giftName and duration are non-null; every other field may be absent.
 */
@Keep
data class GiftDynamicEffect(
    val sUserId: Long?,
    val nickname: String?,
    val giftName: String,
    val sxmanId: Long?,
    val dxmanId: Long?,
    val giftType: Int?,     // 0 普通礼物  1 中奖礼物
    val des: String?,
    val duration: Long,
    /* 中奖飘屏动画 */
    val appCircleUrl: String?,
    val appStartUrl: String?,
    val appTopUrl: String?,
    /* 飘屏颜色 */
    val timeColor: String?
)
