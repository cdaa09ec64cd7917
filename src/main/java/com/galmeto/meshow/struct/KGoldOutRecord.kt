/*
 * Holds one immutable record of image URL, description, amount, time and integer state.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class KGoldOutRecord(
    val imgUrl: String,
    val describe: String,
    val amount: Float,
    val time: Long,
    val state: Int
)
