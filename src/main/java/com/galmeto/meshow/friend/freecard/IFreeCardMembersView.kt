/*
 * Screen callbacks the presenter drives: paged rows with a refresh flag, the empty, no-more and
 * error states, and delete outcomes.
 */
package com.galmeto.meshow.friend.freecard

import com.galmeto.kkcommon.ui.BaseMVPView

interface IFreeCardMembersView: BaseMVPView {
    fun showEmpty()

    fun showLoadMoreError()

    fun onDeleteResult(result: Boolean, entity: FreeCardMemberItemEntity?, showFooter: Boolean)

    fun showNoMore()

    fun showError()

    fun showMembers(refresh: Boolean, members: List<FreeCardMemberItemEntity>)
}
