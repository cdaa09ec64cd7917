/*
 * Mutable pair of a charge result code and a show-money balance.
 */
package com.galmeto.meshow.avchat.model

import androidx.annotation.Keep

@Keep
data class ChargeData(
        var chargesResult: Int,
        var showMoneyBalance: Long
)
