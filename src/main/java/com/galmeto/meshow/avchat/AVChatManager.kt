/*
 * Drives the start of a one-to-one voice (callType 1) or video (callType 2) call. showActionSheet
 * checks the rules in entryInfo and offers a sheet, whose choice runs beforeVoice or beforeVideo
 * to collect runtime permissions. showPriceDialog then confirms the price, and requestCall starts
 * the call through IMAVManager. entryInfo and userId must be set first: with entryInfo null
 * nothing happens, and with userId 0 no call is requested. When the user is in a live room,
 * confirming first releases that room.
 */
package com.galmeto.meshow.avchat

import android.content.Context
import android.view.Gravity
import com.galmeto.bangim.app.common.ImUtil
import com.galmeto.kkcommon.CommonRoom
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkim.common.KV2TIMFriendShipManager
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.getDefaultType
import com.galmeto.meshow.avchat.model.AVEntryInfo
import com.galmeto.meshow.avchat.pop.IMAVActionSheetPop
import com.galmeto.meshow.room.R
import com.tencent.imsdk.v2.V2TIMFriendInfo

/**
 * A null popStack means the action sheet is never shown.
 */
class AVChatManager(private var context: Context?, val popStack: RoomPopStack?) {
    /**
     * Created on the first showActionSheet and then reused, so its callbacks keep the showDialog
     * and listener values of that first call.
     */
    private var actionSheetPop: IMAVActionSheetPop? = null
    /**
     * Peer user id; 0 means unset, and requestCall then does nothing.
     */
    var userId: Long = 0
    /**
     * Passed to IMDetailUtil.isNotSpecialType to decide whether the window is dimmed behind the
     * action sheet.
     */
    var mode=getDefaultType()
    var entryInfo: AVEntryInfo? = null

    @JvmOverloads
    fun beforeVoice(showDialog:Boolean = true) {
        // Nothing happens if audio permission is denied.
        AVPermissionUtil.checkAudioPermission(
            1,
            object : OnPermission {
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    showPriceDialog(1,showDialog)
                }

                override fun noPermission(denied: MutableList<String>) {
                }
            })
    }

    @JvmOverloads
    fun beforeVideo(showDialog:Boolean = true) {
        // Video needs camera and audio. If the camera is denied, the user gets a second request
        // with a camera explanation, and a grant there goes straight to the price dialog. If the
        // camera is granted, the audio check must also pass.
        AVPermissionUtil.checkVideoPermission(
            2,
            object : OnPermission {
                override fun noPermission(denied: MutableList<String>) {
                    val failDialogTip = Permission.buildMessage(Permission.Group.camera)
                    AVPermissionUtil.checkPermissionWithTip(failDialogTip, 2,
                        object : OnPermission {
                            override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                                showPriceDialog(2,showDialog)
                            }
                            override fun noPermission(denied: MutableList<String>) {
                            }
                        })
                }

                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    AVPermissionUtil.checkAudioPermission(
                        2,
                        object : OnPermission {
                            override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                                showPriceDialog(2,showDialog)
                            }
                            override fun noPermission(denied: MutableList<String>) {
                            }
                        })
                }
            })
    }

    /**
     * callType 1 picks voicePriceDesc and any other value picks videoPriceDesc; the message is the
     * price prefix string followed by that description.
     */
    private fun showPriceDialog(callType: Int, showDialog: Boolean) {
        entryInfo?.let {
            val callPrice = (if (callType == 1) it.voicePriceDesc else it.videoPriceDesc)
            val msg = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.av_call_price_prefix) + callPrice

            // Inside a room the confirmation is always shown, whatever showDialog says, because
            // confirming leaves the room; the title wording depends on whether the app is in the
            // foreground.
            if (Global.currentRoomId != 0L) {
                val title = ResourceUtil.getStringById(if (KKCommonApplication.getInstance().isForeground) R.string.av_call_leave_room_foreground else R.string.av_call_leave_room)
                Util.showTwoButtonDialog(context, title, msg, R.string.av_call_confirm, {
                    val activity = KKCommonApplication.getInstance().commonRoomActivity
                    activity?.let { act ->
                        (act as CommonRoom<*>).releaseRoom()
                        if (!KKCommonApplication.getInstance().hasRoomId()) {
                            act.finish()
                        }
                    }
                    requestCall(callType)
                }, R.string.av_call_cancel, {})
            } else if (showDialog) {
                Util.showTwoButtonDialog(
                    context,
                    ResourceUtil.getStringById(if (callType == 1) R.string.av_voice_call_title else R.string.av_video_call_title),
                    msg,
                    R.string.av_call_confirm,
                    {
                        requestCall(callType)
                    }, R.string.av_call_cancel,
                    {}
                )
            } else {
                // With showDialog false and no current room, the call starts without any
                // confirmation.
                requestCall(callType)
            }
        }
    }

    private fun requestCall(callType: Int) {
        if (userId != 0L) {
            // Starting a call removes the peer from the friend list on both sides if they are
            // friends, and a toast tells the user.
            removeFriendByUserId(userId)
            // A loading dialog covers the request until startMediaCall's callback dismisses it.
            KKDialog.showDefault(context)
            IMAVManager.getInstance().startMediaCall(callType,userId){
                KKDialog.dismissActive()
            }
        }
    }

    private fun removeFriendByUserId(userId: Long) {
        val identify = ImUtil.formatBangId(userId)
        if (KV2TIMFriendShipManager.instance.isFriend(identify)) {
            KV2TIMFriendShipManager.instance.deleteFromFriendList(identify, V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH)
            Util.showToastById(com.galmeto.bangim.R.string.removed_preferred_friend)
        }
    }

    @JvmOverloads
    fun showActionSheet(showDialog:Boolean=true,listener:IMAVActionSheetPop.IMActionSheetListener?=null) {
        entryInfo?.let {
            // allowType 0 and 2 each show their own refusal toast. Any other allowType opens the
            // sheet only if canVideo or canVoice is 1; otherwise the call-disabled toast is shown.
            when {
                it.allowType == 0 -> {
                    Util.showToastById(R.string.av_allow_task_tip)
                }
                it.allowType == 2 -> {
                    Util.showToastById(R.string.av_allow_price_tip)
                }
                it.canVideo==1||it.canVoice==1 -> {
                    if (actionSheetPop == null) {
                        actionSheetPop = IMAVActionSheetPop(context, object : IMAVActionSheetPop.IMActionSheetListener {
                            override fun dismiss() {
                                // Each option first dismisses the sheet through popStack, then
                                // runs the permission flow, then forwards to the caller's
                                // listener.
                                popStack?.dismissCurrent()
                                listener?.dismiss()
                            }

                            override fun onVideoCall() {
                                popStack?.dismissCurrent()
                                beforeVideo(showDialog)
                                listener?.onVideoCall()
                            }

                            override fun onAudioCall() {
                                popStack?.dismissCurrent()
                                beforeVoice(showDialog)
                                listener?.onAudioCall()
                            }
                        })
                    }

                    popStack?.setStackOptions(true, false)?.show(actionSheetPop!!)?.showAtGravityOnly(Gravity.BOTTOM)
                    // Rebinding on every show refreshes the reused sheet with the current
                    // entryInfo.
                    actionSheetPop?.bindEntryInfo(entryInfo)
                    // Resets the window alpha to 1 when the stack dismisses, undoing the 0.5
                    // dimming applied below.
                    popStack?.setOnDismissListener { Util.setWindowAlpha(context, 1f) }
                    // 设置透明度
                    if(IMDetailUtil.isNotSpecialType(mode)){
                        Util.setWindowAlpha(context, 0.5f)
                    }
                }
                else -> {
                    Util.showToastById(R.string.av_call_disabled)
                }
            }
        }
    }
}
