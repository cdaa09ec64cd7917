/*
 * Loads consumption records 20 per page and reports each page, an empty state or the end of paging
 * to the view. The response value is unwrapped from a CommonBean to a CommonListBean, and a null
 * at either step counts as no list. page advances only after a non-empty page, and a refresh
 * resets it to 1.
 */
package com.galmeto.meshow.friend.myconsume

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.CommonListBean
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.DateConsumeHistoryReq
import com.galmeto.meshow.struct.DateConsumeHistory

/**
 * 我的消费记录 Presenter
 */
class MyConsumeRecordPresenter: BasePresenter<IMyConsumeRecordView>() {

    private var page: Int = 1

    companion object {
        private const val PAGE_SIZE = 20
    }

    fun requestRecords(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        HttpTaskManager.getInstance()
            .submit(DateConsumeHistoryReq(getContext(), page, PAGE_SIZE, this::handleResponse))
    }

    private fun handleResponse(result: ObjectValueParser<*>) {
        // A null value or null data passes through as null. A non-null object of another type
        // makes the cast throw ClassCastException.
        val parser = (result.value as CommonBean<*>?)?.data as CommonListBean<DateConsumeHistory>?

        handleRecords(parser)
    }

    private fun handleRecords(parser: CommonListBean<DateConsumeHistory>?) {

        val list = parser?.list
        if (list != null) {
            if (list.size == 0) {
                if (page == 1) {
                    view.showEmpty()
                } else {
                    view.showLoadEnd()
                }
            } else {
                // The view gets a copy of the list, with page == 1 flagging the first page. page
                // advances only after this.
                view.showRecords(page == 1, list.toMutableList())
                page++
            }
        } else {
            if (page == 1) {
                view.showEmpty()
            } else {
                view.showLoadEnd()
            }
        }
    }

}
