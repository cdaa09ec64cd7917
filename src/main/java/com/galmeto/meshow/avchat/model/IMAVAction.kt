/*
 * Mutable record of one call-related message: ids, per-minute prices in two currencies, content,
 * timing, type codes and flags. Sender is the only non-null string.
 */
package com.galmeto.meshow.avchat.model

import androidx.annotation.Keep

@Keep
data class IMAVAction(

        var pushMsgType: String?,
        var type: Int,
        var cid: String?,
        var appId: String?,
        var showMoneyPerMinute: Int,    // 一分钟秀币
        var kGoldPerMinute: Int,    // 一分钟 K 币
        var engineType: Int,
        var content: String?,
        var show: Int,
        var msgType: Int,
        var millis: Long,
        var mediaType: Int,
        var sender: String,
        var isViolate: Boolean,
        var timeDesc: String?,
        var skip: Int
)
