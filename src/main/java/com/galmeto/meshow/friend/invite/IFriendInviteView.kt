/*
 * View side of the invite-info screen, receiving either parsed info or an error signal.
 */
package com.galmeto.meshow.friend.invite

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.InviteInfo

interface IFriendInviteView : BaseMVPView {
    fun showInviteInfo(inviteInfo: InviteInfo?)
    fun showInviteError()
}
