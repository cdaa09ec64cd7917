/*
 * Carries account details, float amounts and a fee rate, all as mutable, non-null var properties.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class KGoldOutInfo(
    var zf8Account: String,
    var bindPhone: String,
    var name: String,
    var canTx: Int,
    var txAmount: Float,
    var txMin: Float,
    var txMax: Float,
    var handFeeRate: Float,
    var ruleDescribe: String
)
