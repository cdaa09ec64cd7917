/*
 * Display contract for the friend center screen. It receives friend info and the result of a
 * private-message fee change, together with the fee that was requested.
 */
package com.galmeto.meshow.friend.center

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo
import com.galmeto.meshow.struct.MyFriendInfo

interface IFriendCenterView : BaseMVPView {
    fun showPrivateMsgFeeResult(
        isSuccess: Boolean,
        privateMsgFeeInfo: PrivateMsgFeeInfo?
    )

    fun showFriendInfo(myFriendInfo: MyFriendInfo)
}
