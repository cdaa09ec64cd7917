/*
 * Wraps a required, non-null mutable list of KGoldOutRecord entries.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class KGoldOutRecordList(
    val list: MutableList<KGoldOutRecord>
)
