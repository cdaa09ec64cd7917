/*
 * Loads free-card members page by page and turns each response into flat rows for the view. The
 * row order is an optional valid title, the valid rows, an optional expired title, then the
 * expired rows. The title flags, the page number and the expired count persist across pages, so
 * each title is inserted once per listing. loadMembers(true) starts a fresh listing. Deletions
 * adjust the expired count so the view can decide whether to show its footer.
 */
package com.galmeto.meshow.friend.freecard

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.DeleteCardMemberReq
import com.galmeto.meshow.http.GetFreeCardMembersReq
import com.galmeto.meshow.struct.FreeCardMembersInfo

class FreeCardMembersPresenter: BasePresenter<IFreeCardMembersView>() {

    companion object {
        private const val PAGE_SIZE = 10;
    }

    /**
     * Each flag records that its title was already emitted, so later pages append rows without
     * repeating the heading.
     */
    private var effectTitleAdded = false
    private var expireTitleAdded = false
    private var total: Int = 0
    /**
     * Running number of expired members received since the last reset. deleteMember lowers it.
     */
    private var expireCount: Int = 0
    /**
     * Next page to request, starting at 1. It advances only after a page yields rows.
     */
    private var page: Int = 1
    /**
     * A single shared title instance. Its expiring count is set on the page where the title is
     * first added.
     */
    private val validTitleEntity = FreeCardMemberItemEntity(FreeCardMemberItemType.vilidTitle.ordinal)
    val expireTitleEntity = FreeCardMemberItemEntity(FreeCardMemberItemType.expireTitle.ordinal)

    private fun renderMembers(info: FreeCardMembersInfo?) {
        info?.let {
            this.total = info.total
            // A zero total means there is nothing to list, so the empty state is shown whatever
            // the page.
            if (this.total == 0) {
                view.showEmpty()
            } else {
                val memberList = ArrayList<FreeCardMemberItemEntity>()
                it.effectList?.let {
                    if (!effectTitleAdded && it.size > 0) {
                        validTitleEntity.beAboutToExpireCount = info.beAboutToExpireCount
                        memberList.add(validTitleEntity)
                        effectTitleAdded = true
                    }
                    it.forEach { member ->
                        memberList.add(FreeCardMemberItemEntity(FreeCardMemberItemType.validContent.ordinal, member))
                    }
                }
                it.expireList?.let {
                    if (!expireTitleAdded && it.size > 0) {
                        memberList.add(expireTitleEntity)
                        expireTitleAdded = true
                    }
                    expireCount += it.size;
                    it.forEach { member ->
                        memberList.add(FreeCardMemberItemEntity(FreeCardMemberItemType.expireContent.ordinal, member))
                    }
                }
                // For example, a first page with 2 valid and 1 expired member gives valid title, 2
                // valid rows, expired title and 1 expired row, with refresh true. The page becomes
                // 2 and expireCount becomes 1. A second page with 3 expired members adds just
                // those 3 rows, and expireCount becomes 4.
                if (memberList.size > 0) {
                    view.showMembers(page == 1, memberList)
                    page++
                } else {
                    // A page that yields no rows means an empty list on the first request and the
                    // end of the data after that.
                    if (page == 1) {
                        view.showEmpty()
                    } else {
                        view.showNoMore()
                    }
                }
            }
        } ?: run {
            // A null response, which includes every failed request, is a full error on the first
            // page and a load-more error on later pages.
            if (page == 1) {
                view.showError()
            } else {
                view.showLoadMoreError()
            }
        }
    }

    fun loadMembers(reset: Boolean) {
        // Reset clears the paging and title state before the request, so page 1 is rendered as a
        // refresh. The total is simply overwritten by the response.
        if (reset) {
            page = 1
            effectTitleAdded = false
            expireTitleAdded = false
            expireCount = 0
        }
        HttpTaskManager.getInstance().submit(GetFreeCardMembersReq(context, page, PAGE_SIZE) {
            // Failed responses reach renderMembers as null.
            if (it.isSuccess) {
                renderMembers(it.value as FreeCardMembersInfo?)
            } else {
                renderMembers(null)
            }
        })
    }


    fun deleteMember(entity: FreeCardMemberItemEntity) {
        entity.member?.let {
            HttpTaskManager.getInstance().submit(DeleteCardMemberReq(context, it.userId) {
                if (it.isSuccess) {
                    // Each successful delete lowers expireCount by one, never below zero, and
                    // tells the view to show its footer once the count reaches zero. A failed
                    // delete passes no entity.
                    if (expireCount > 0) {
                        expireCount--
                    }
                    view.onDeleteResult(true, entity, expireCount <= 0)
                } else {
                    view.onDeleteResult(false, null, false)
                }
            })
        }
    }
}
