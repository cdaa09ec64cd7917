/*
 * Runs the charge screen's network requests and hands the results to the view. Friend info feeds
 * the rows, the charge list feeds the fee popup, and a fee change triggers a view refresh that
 * reloads friend info. Each callback acts only on success; failures pass silently, except for fee
 * changes, which show a toast.
 */
package com.galmeto.meshow.friend.setting

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.http.ChargeListReq
import com.galmeto.meshow.http.SetChargeFeeReq
import com.galmeto.meshow.room.sns.req.GetMyFriendInfoReq
import com.galmeto.meshow.struct.MyFriendInfo

class ChargeSettingPresenter : BasePresenter<IChargeSettingView>() {

    fun loadFriendInfo() {
        HttpTaskManager.getInstance().submit(
            GetMyFriendInfoReq { t ->
                if (t.isSuccess) {
                    view.showFriendInfo(t.value as MyFriendInfo)
                }
            }
        )
    }

    /**
     * type, num and flag go to the request unchanged; on success the view refreshes before the
     * success toast.
     */
    fun setChargeFee(type: Int, num: Int, flag: Int) {
        HttpTaskManager.getInstance().submit(
            SetChargeFeeReq(context, type, num, flag) {
                if (it.isSuccess) {
                    view.refresh()
                    Util.showToastById(R.string.kk_friend_fee_set_success)
                } else {
                    Util.showToastById(R.string.kk_friend_fee_set_failed)
                }
            }
        )
    }

    /**
     * Fetches all the fee lists and picks one by key; an unknown key yields null, which the view
     * ignores.
     */
    fun loadChargeList(type: String) {
        HttpTaskManager.getInstance().submit(
            ChargeListReq(context) {
                if (it.isSuccess) {
                    view.showChargeList(type, when (type) {
                        "audio" -> (it.value as ChargeListBean).audio
                        "video" -> (it.value as ChargeListBean).video
                        "plcs" -> (it.value as ChargeListBean).plcs
                        else -> null
                    })
                }
            }
        )
    }
}
