/*
 * Fetches the invite info once per loadInviteInfo call and passes the outcome to the attached
 * view. After a successful parse the view gets the InviteInfo value, which may be null; otherwise
 * it is told to show an error.
 */
package com.galmeto.meshow.friend.invite

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.GetInviteInfoReq
import com.galmeto.meshow.struct.InviteInfo

class FriendInvitePresenter : BasePresenter<IFriendInviteView>() {

    fun loadInviteInfo() {
        HttpTaskManager.getInstance().submit(
            GetInviteInfoReq(context) { onInviteInfoLoaded(this, it) }
        )
    }

    private fun onInviteInfoLoaded(presenter: FriendInvitePresenter, parser: DataValueParser<InviteInfo>) {
        if (parser.isSuccess) {
            presenter.view.showInviteInfo(parser.value as InviteInfo?)
        } else {
            presenter.view.showInviteError()
        }
    }
}
