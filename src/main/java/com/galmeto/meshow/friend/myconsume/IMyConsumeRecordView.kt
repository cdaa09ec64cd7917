/*
 * Screen callbacks for paged consumption records: empty state, end of paging, or a page of
 * records.
 */
package com.galmeto.meshow.friend.myconsume

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.DateConsumeHistory

/**
 * 我的消费记录.
 */
interface IMyConsumeRecordView: BaseMVPView {

    fun showEmpty()

    fun showLoadEnd()

    fun showRecords(isFirstPage: Boolean, records: MutableList<DateConsumeHistory>)

}
