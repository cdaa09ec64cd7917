/*
 * One fee option; allType is a var so PrivateMessageFeePop can overwrite it before rows are bound.
 */
package com.galmeto.meshow.friend.center.pop

import androidx.annotation.Keep

@Keep
data class PrivateMsgFeeInfo(val type: Int, val num: Int,var allType:String)
