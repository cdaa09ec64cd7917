/*
 * Replaces requestGiftBasicInfo with a GetMoneyGiftBasicInfoReq for userId. The parsed
 * CheckMoneyGiftInfo is stored in giftInfo and its isHave flag in haveGift.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.room.sns.req.GetMoneyGiftBasicInfoReq
import com.galmeto.meshow.room.struct.CheckMoneyGiftInfo

class MetaRoomOneMoneyGiftManager(
    context: Context,
    root: View,
    popStack: RoomPopStack?,
    listener: RoomOneMoneyGiftManager.IRoomOneMoneyGiftManagerListener?,
    activityFunctionListener: RoomActivityFunctionManager.IActivityFunctionListener?
) : RoomOneMoneyGiftManager(context, root, popStack, listener,activityFunctionListener) {

    override fun requestGiftBasicInfo() {
        HttpTaskManager.getInstance().addTask(GetMoneyGiftBasicInfoReq(context, userId) { parser ->
            if (!parser.isSuccess) return@GetMoneyGiftBasicInfoReq
            // A failed parse returns early and keeps the old giftInfo. A successful parse with a
            // null value sets giftInfo to null and skips the steps below.
            giftInfo = parser.value as CheckMoneyGiftInfo?
            giftInfo?.let { info ->
                haveGift = info.isHave
                // onPopDismissed fires whenever info arrives. The banner and onGiftInfoReady
                // follow only when haveGift is false.
                listener?.onPopDismissed()
                if (!haveGift) {
                    showBanner()
                    listener?.onGiftInfoReady()
                }
            }
        })
    }

}
