/*
 * Holds the server's fee option lists, one per charge type: audio, plcs and video.
 */
package com.galmeto.meshow.friend.setting

import androidx.annotation.Keep

import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo

@Keep
data class ChargeListBean(
    val audio: List<PrivateMsgFeeInfo>,
    val plcs: List<PrivateMsgFeeInfo>,
    val video: List<PrivateMsgFeeInfo>
)
