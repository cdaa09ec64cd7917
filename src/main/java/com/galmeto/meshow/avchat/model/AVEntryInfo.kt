/*
 * Mutable record of voice and video entry flags with nullable price description texts.
 */
package com.galmeto.meshow.avchat.model

import androidx.annotation.Keep

@Keep
data class AVEntryInfo(
        var showState: Int,
        var allowType: Int,
        var canVoice: Int,
        var canVideo: Int,
        var voicePriceDesc: String?,
        var videoPriceDesc: String?
)
