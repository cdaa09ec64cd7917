/*
 * Pages through invite records, requesting either the earning list or the member list according to
 * earningMode, ten rows per request. pageIndex is the only state. Refresh resets it to 1, and each
 * non-empty page advances it. The result handler reads it to choose between replacing rows,
 * appending them, showing an empty state or ending paging.
 */
package com.galmeto.meshow.friend.invite

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.GetInviteEarningListReq
import com.galmeto.meshow.http.GetInviteMemberListReq
import com.galmeto.meshow.struct.InviteDetailListInfo

class MyInviteDetailRecordPresenter(private val earningMode: Boolean) : BasePresenter<IMyInviteRecrodView>() {
    private var pageIndex = 1
    fun loadList(refresh: Boolean) {
        if (refresh) {
            pageIndex = 1
        }
        if (earningMode) {
            HttpTaskManager.getInstance().submit(
                GetInviteEarningListReq(context, pageIndex, PAGE_SIZE) {
                    onEarningListLoaded(this, it)
                }
            )

        } else {
            HttpTaskManager.getInstance().submit(
                GetInviteMemberListReq(context, pageIndex, PAGE_SIZE) {
                    onMemberListLoaded(this, it)
                }
            )
        }
    }

    companion object {
        private const val PAGE_SIZE = 10;
    }

    /**
     * Both list callbacks forward only the parsed value, and a null value is handled like an empty
     * page.
     */
    private fun onMemberListLoaded(presenter: MyInviteDetailRecordPresenter, parser: DataValueParser<InviteDetailListInfo>) {
        presenter.handleListResult(parser.value as InviteDetailListInfo?)
    }

    private fun onEarningListLoaded(presenter: MyInviteDetailRecordPresenter, parser: DataValueParser<InviteDetailListInfo>) {
        presenter.handleListResult(parser.value as InviteDetailListInfo?)
    }

    private fun handleListResult(info: InviteDetailListInfo?) {
        val list = info?.list
        if (list == null || list.size == 0) { // 空/结束
            if (pageIndex == 1) {
                view.showEmpty()
            } else {
                view.showLoadMoreEnd()
            }
        } else {
            view.showDetailList(pageIndex == 1, list)
            // Advanced only after rows arrive, so an empty or null result makes the next
            // loadList(false) ask for the same page again. For example, page 1 with 10 rows
            // replaces the list, and the next call requests page 2.
            pageIndex++
        }
    }
}
