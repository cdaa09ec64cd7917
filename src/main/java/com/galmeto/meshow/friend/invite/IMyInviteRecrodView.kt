/*
 * Callbacks for a paged record list: a first-page empty state, the end of paging, a page of rows
 * flagged as replace or append, and the root View.
 */
package com.galmeto.meshow.friend.invite

import android.view.View
import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.InviteDetailInfo

interface IMyInviteRecrodView : BaseMVPView {
    fun showEmpty()
    fun showLoadMoreEnd()
    fun showDetailList(refresh: Boolean, inviteDetailList: MutableList<InviteDetailInfo>)
    fun getView() : View
}
