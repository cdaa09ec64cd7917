/*
 * Wraps one row for KGoldRecordAdapter. itemType picks the layout, and only the payload that
 * matches it, either the date header or the record, is read during binding.
 */
package com.galmeto.meshow.main.kgold.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.meshow.struct.KGoldDateList
import com.galmeto.meshow.struct.KGoldRecordList

class KGoldRecordItem(
    override val itemType: Int,
    private val dateList: KGoldDateList?,
    private val recordList: KGoldRecordList?
) : MultiItemEntity {
    fun getDateList(): KGoldDateList? = dateList

    fun getRecordList(): KGoldRecordList? = recordList

    companion object {
        /**
         * These values are the keys registered with addItemType.
         */
        const val TYPE_RECORD = 1
        const val TYPE_TITLE = 0
    }

    /**
     * Equality checks only the class and dateList, ignoring itemType and recordList. So any two
     * record rows whose dateList is null compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false

        other as KGoldRecordItem
        if (dateList != other.dateList)
            return false
        return true
    }

    /**
     * Like equals, the hash uses dateList alone, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        return dateList?.hashCode() ?: 0
    }
}
