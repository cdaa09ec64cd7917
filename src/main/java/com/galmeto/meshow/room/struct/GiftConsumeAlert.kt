/*
 * Holds the consume-danmaku push switch and the minimum amount threshold.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class GiftConsumeAlert(
    var remindSwitch: Int,   //是否开启消费弹幕推送
    var remindAmount: Long  //最小推送阈值|需要开通消耗弹幕的金额
)
