/*
 * Call id plus an engine type that defaults to 1 when omitted.
 */
package com.galmeto.meshow.avchat.model

import androidx.annotation.Keep

@Keep
data class MediaCallData(
        var cid: String?,
        var engineType: Int = 1,
)
