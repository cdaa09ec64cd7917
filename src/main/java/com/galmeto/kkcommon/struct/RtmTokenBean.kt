package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

/**
 *data: {
 *stmToken: string  stm token
 *}
 */
@Keep
data class RtmTokenBean(val stmToken: String)
