/*
 * Turns each gift message received in a date room into a gift message for MetaEngine.
 * onReceiveGift drops null packets and stops while paused, and it may close an open gift panel. It
 * then maps the sender and receiver to the ids to show, adds the gift icon and animation URLs from
 * GiftDataManager, and sends the result. The id mapping depends on the members
 * MetaDateAudienceManager holds at that moment.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.meta.MetaEngine
import com.galmeto.kkcommon.meta.msg.MetaMsgBody
import com.galmeto.kkcommon.meta.msg.send.MetaMsgSendGift
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.ICommonAction
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.util.Log
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener
import com.galmeto.meshow.room.chat.MessageSendGift
import com.galmeto.meshow.room.poplayout.BaseRoomGiftPop
import com.galmeto.meshow.room.poplayout.DateVertGiftPop
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop

class MetaDateVertRoomGiftManager(
    private var context: Context?,
    private var view: View?,
    private var listener: RoomListener.RoomGiftListener?,
    private var popStack: RoomPopStack?,
    private var giftDialog: Dialog?,
    private var roomId: Long,
    private var micType: Int,
    private var commonAction: ICommonAction?
) : DateSongVertRoomGiftManager(context, view, listener, popStack, giftDialog, roomId, micType, commonAction) {

    private val tag = MetaDateVertRoomGiftManager::class.java.simpleName

    override fun onReceiveGift(packet: MessageSendGift?) {
        if (packet == null) {
            return
        }
        // This log runs before the paused check, so packets that arrive while paused still appear
        // in the log.
        Log.logHttpReturn(tag, "Receive Gift hitTimes=" + packet.hitTimes);

        if (paused) {
            return
        }

        // 关闭礼物面板
        if (packet.canSend()) {
            // Only a showing popup that is a BaseRoomGiftPop is closed, and other popups stay
            // open.
            val currentPopup = popStack?.getCurrentPopable()
            if (currentPopup is BaseRoomGiftPop && popStack?.isCurrentShowing() == true) {
                popStack?.dismissCurrent()
            }
        }

        val giftMessage = MetaMsgSendGift();

        // 神秘人使用其对应的 id
        var sender = MetaDateAudienceManager.instance.findMember(packet.senderUserId)
        // A member found with isMys set is sent under mysUserId. An unknown id or a normal member
        // keeps the packet's own id, and this holds for both sender and receiver.
        giftMessage.fromId = if (sender != null && sender.isMys) sender.mysUserId.toString() else packet.senderUserId.toString()

        var receiver = MetaDateAudienceManager.instance.findMember(packet.receiverId)
        giftMessage.toId = if (receiver != null && receiver.isMys) receiver.mysUserId.toString() else packet.receiverId.toString()
        giftMessage.giftPic = GiftDataManager.getInstance().getGiftIconUrl(packet.giftId.toInt())

        val giftAni = GiftDataManager.getInstance().getPlayUrl(packet.giftId.toInt())
        // In test releases, a non-empty play URL gets a time parameter with the current
        // milliseconds, so each send differs. TextUtils.isEmpty treats null as empty, so a missing
        // URL becomes an empty string in both branches.
        giftMessage.giftAni = if (ReleaseConfig.isTestRelease) {
            if (!TextUtils.isEmpty(giftAni)) "${GiftDataManager.getInstance().getPlayUrl(packet.giftId.toInt())}&time=${System.currentTimeMillis()}" else ""
        } else {
            if (TextUtils.isEmpty(giftAni)) "" else giftAni
        }

        val metaMessageBody = MetaMsgBody<MetaMsgSendGift>(10010, giftMessage)
        MetaEngine.getInstance().sendMessage(metaMessageBody)
    }

    override fun createVertGiftPop(): VertRoomGiftPop {
        // If popStack is null, the popup gets a null anchor view.
        return DateVertGiftPop(context, popStack?.getAnchorView())
    }

}
