/*
 * Declares the callbacks the presenter uses to show friend info and fee options, and to refresh
 * the screen.
 */
package com.galmeto.meshow.friend.setting

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo
import com.galmeto.meshow.struct.MyFriendInfo

interface IChargeSettingView : BaseMVPView {
    fun showFriendInfo(myFriendInfo: MyFriendInfo)
    fun showChargeList(allType: String, list: List<PrivateMsgFeeInfo>?)
    fun refresh()
}
