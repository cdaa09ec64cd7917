/*
 * Presenter for the friend center screen. It shows the user's friend info, reusing its own copy
 * unless a refresh is forced and otherwise loading through MyFriendInfoManager. It also submits
 * private-message fee changes and reports each outcome to the view.
 */
package com.galmeto.meshow.friend.center

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.friend.MyFriendInfoManager
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo
import com.galmeto.meshow.http.SetPrivateMsgFeeReq
import com.galmeto.meshow.struct.MyFriendInfo

import java.lang.ref.WeakReference

class FriendCenterPresenter : BasePresenter<IFriendCenterView>() {

    private var myFriendInfo: MyFriendInfo? = null
    private var privateMsgFeeList: MutableList<PrivateMsgFeeInfo> = mutableListOf()

    fun setPrivateMsgFee(privateMsgFeeInfo: PrivateMsgFeeInfo) {
        HttpTaskManager.getInstance().submit(
            SetPrivateMsgFeeReq(context, privateMsgFeeInfo.type, privateMsgFeeInfo.num)
            { response: SingleValueParser<Boolean> ->
                val isSuccess = if (response.isSuccess) {
                    // A successful response still yields false if the server's value is false; a
                    // failed request yields false as well.
                    response.value as Boolean
                } else {
                    false
                }
                view.showPrivateMsgFeeResult(isSuccess, privateMsgFeeInfo)
            }
        )
    }

    /**
     * Kept in a field so the WeakReference handed to MyFriendInfoManager stays reachable as long
     * as this presenter does.
     */
    private val friendInfoCallback = Callback1<MyFriendInfo> { info: MyFriendInfo? ->
        myFriendInfo = info
        info?.let { view.showFriendInfo(it) }
    }

    fun refreshFriendInfo(forceUpdate: Boolean) {
        // The local copy is shown directly only when no forced update is asked for; otherwise, or
        // when nothing is held yet, the manager is queried.
        myFriendInfo?.takeIf { !forceUpdate }?.let {
            view.showFriendInfo(it)
        } ?: run {
            MyFriendInfoManager.getInstance().fetchFriendInfo(
                forceUpdate, WeakReference(friendInfoCallback)
            )
        }
    }

    fun getMyFriendInfo(): MyFriendInfo? {
        return myFriendInfo
    }
}
