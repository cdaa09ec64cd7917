/*
 * Holds two nullable lists: record entries and day-aggregate KGoldDateList items.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class KGoldRecordBean(
    val list: MutableList<KGoldRecordList>?,
    val dayAggregateList: List<KGoldDateList>?,
)
