/*
 * Runs a date/song room: it owns one RTC engine built by createEngine, joins its channel, and
 * turns stream push, the anchor or audience role and local video on or off as stream ids and mic
 * choices arrive. Seat actions from the UI callback and lifecycle events become requests on
 * msgRequestor. PK info and results set pkState (-1 after reset, 1 in battle, 2 in the punish
 * phase) and drive one CountDownTimer that feeds remaining time to the UI control. Gift packets
 * are spaced about one second apart and mapped to seats before they are animated. The engine
 * callback sets engineJoined on join success, which updatePushUrl needs, and sends every failure
 * callback to one reusable retry/cancel dialog.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View

import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.IFrag2MainAction
import com.galmeto.kkcommon.sns.http.parser.GetRoomPushUrlParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomPushUrlReq
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser
import com.galmeto.kkcommon.struct.CpPlaySeat
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.struct.GiftCpInfo
import com.galmeto.kkcommon.struct.Region
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.TaskThread
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkpush.agora.date.AgoraEngineCallback
import com.galmeto.kkpush.agora.date.DateSongAgoraEngine
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateRoomUIControl
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongModel
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateUICallBack
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel
import com.galmeto.meshow.room.struct.CpDataInfo
import com.galmeto.meshow.room.struct.DateSongPKInfo
import com.galmeto.meshow.room.struct.DateSongPKResult
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo
import com.galmeto.meshow.room.struct.RoomWarData
import com.galmeto.meshow.room.struct.RoomWarHelpRank
import com.galmeto.meshow.room.struct.RoomWarInviteInfo
import com.galmeto.meshow.room.struct.RoomWarResult

import io.agora.rtc2.IRtcEngineEventHandler

/**
 *  自定义房间的manager
 */

open class CustomDateRoomManager(context: Context?, action: IFrag2MainAction?, root: View, stack: RoomPopStack?,msgRequest: DateSongMsgRequestor,listener: RoomListener.DateRoomListener?) : BaseDateRoomManager<DateSongAgoraEngine>(context) {

    /**
     * True once a push URL has been applied for an open stream, or after resumeEngine;
     * stopEngineStream and resetRoomState clear it. onStreamPublished reads it to pick between
     * resuming and closing video.
     */
    private var playerOpen = false

    /**
     * Last PK info taken by onPkInfo. onPkResult reads its pkType as the punish length in seconds,
     * and mergePkTeams writes merged team scores into it.
     */
    private var pkInfo: DateSongPKInfo? = null

    /**
     * The single PK countdown. onPkInfo and onPkResult cancel and replace it, and resetRoomState
     * cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * When this is a UserProfile, its userId counts as the room owner for isSelfHost and for the
     * gift placeholder seats.
     */
    private var roomInfo: RoomInfo? = null

    /**
     * 主action
     */
    private var mainAction: IFrag2MainAction? = null

    /**
     * Arrival time in ms of the last handleGiftRecording call, used to space gift batches.
     */
    private var lastGiftRecordTime = 0L

    /**
     * Set by onJoinChannelSuccess or setEngineJoined and cleared in destroy; updatePushUrl does
     * nothing while it is false.
     */
    private var engineJoined = false

    /**
     * 界面根view
     */
    private val rootView: View

    /**
     * 弹窗栈
     */
    private var popStack: RoomPopStack? = null


    /**
     * 推流地址id
     */
    private var currentStreamId: Long = 0

    /**
     * 消息请求者
     */
    private var msgRequestor: DateSongMsgRequestor

    /**
     * 房间监听
     */
    private var roomListener: RoomListener.DateRoomListener? = null

    /**
     * Built lazily by postShowExitDialog and reused for every later failure; destroy drops it.
     */
    private var exitDialog: KKDialog? = null

    /**
     * Built in init from the context and the root view.
     */
    private var giftPlayControl: DateSongGiftPlayControl

    private var songModel = DateSongModel()

    /**
     * ui回调
     */
    private var uiCallBack: IDateUICallBack = object : IDateUICallBack {
        override fun onUserClick(userId: Long) {
            roomListener?.onUserChanged(userId)
        }

        // Second argument is 0 when the seat mode is 1 and 1 otherwise; third is 2 for a locked
        // seat and 0 otherwise. For example, a locked seat in mode 1 sends
        // requestSeatStatus(userId, 0, 2). A null seat sends nothing.
        override fun onSeatOccupied(seatInfo: DateSeat?) {
            seatInfo?.run {
                msgRequestor.requestSeatStatus(userId, if (seatInfo.mode == 1) 0 else 1, if (isLocked()) 2 else 0)
            }
        }

        // A seat with status 2 triggers a refresh of the whole song seat list instead of a leave
        // request for its user.
        override fun onSeatVacated(seatInfo: DateSeat?) {
            if (seatInfo != null) {
                if (seatInfo.status == 2) {
                    msgRequestor.requestSongSeats()
                } else {
                    val userId = seatInfo.userId
                    msgRequestor.requestSeatLeave(userId)
                }
            }
        }

        // Forwarded only when isSelfHost() is true and the seat holds a positive userId. A null
        // seat or an empty seat (userId 0) is dropped.
        override fun onSeatUpdated(seatInfo: DateSeat?) {
            seatInfo?.takeIf {
                isSelfHost()
            }?.takeIf {
                it.userId > 0L
            }?.run {
                createUiControl().onSeatUpdated(this)
            }
        }
    }

    private val taskThread = TaskThread(10)

    /**
     *  ui控制
     */

    open fun createUiControl(): BaseDateRoomUIControl {
        // The base version builds a fresh BaseDateRoomUIControl on each call, with null as its
        // fourth argument. Every UI update in this class goes through this method.
        return BaseDateRoomUIControl(context, rootView, popStack, null, msgRequestor)
    }

    /**
     * 重置房间状态
     */
    open fun resetRoomState() {
        // The timer is cancelled first so that no tick reaches the UI after the reset below.
        countDownTimer?.cancel()
        countDownTimer = null
        // Only the first matching case sends a request: on an open seat it leaves the seat, the
        // self host refreshes the song seats, and a user in the song seats leaves the mic. A plain
        // audience member sends nothing.
        if (getSongModel().isCurrentUserOnOpenSeat()) {
            //下麦操作
            msgRequestor.requestUserSeatLeave()
        } else if (HostModel.isSelfHost()) {
            msgRequestor.requestSongSeats()
        } else if (getSongModel().isUserInSongSeats(CommonSetting.getInstance().userId)) {
            msgRequestor.requestOutMic()
        }
        SponsorModel.clearSponsor()
        getSongModel().resetSongState()
        roomListener?.onDataReset()
        // The listener hears onPkSwitch(false) here, not onPkStateChanged, even though pkState is
        // set back to -1 below.
        roomListener?.onPkSwitch(false)
        createUiControl().resetPkState()
        createUiControl().onSeatListReset(null)
        playerOpen = false
        // With 0 stored, the next positive stream id in updatePushUrl is treated as new, and its
        // URL is requested.
        currentStreamId = 0
        getGiftPlayControl().clearAll()
        pkState = -1
    }

    /**
     *   CP礼物变更
     */
    open fun updateCpGift(giftInfo: GiftCpInfo?) {
        createUiControl().onCpGift(giftInfo)
    }

    /**
     * 开始pk
     */
    open fun startPkBattle() {
        pkState = 1
        createUiControl().startPkVs()
    }

    /**
     * 设置房间信息
     */
    open fun setRoomInfo(roomObj: RoomInfo?) {
        // Also kept locally, because isSelfHost and handleGiftRecordingList read it as a
        // UserProfile.
        this.roomInfo = roomObj
        getSongModel().setRoomInfo(roomObj)
    }

    /**
     * 更新播放地址
     */
    open fun updatePushUrl(streamId: Long, streamOpen: Boolean) {
        // Push changes are ignored until the engine exists and onJoinChannelSuccess has set
        // engineJoined.
        if (engine == null || (!engineJoined)) {
            return
        }
        // A non-positive id stops the stream. If a stream was active, its RTMP push is cleared
        // first. For example, with currentStreamId 5 and streamId 0, the push URL is set to null,
        // the video closes and currentStreamId becomes 0.
        if (streamId <= 0) {
            if (currentStreamId <= 0) {
                stopEngineStream()
            } else {
                currentStreamId = streamId
                Log.logVerbose("BaseDateRoomManager", "pushUrl = null")
                engine?.setPushRtmpUrl(false, null)
                stopEngineStream()
            }
            return
        }
        // Before any URL work, the engine is reconnected for an open stream or paused for a closed
        // one; each call only acts depending on isInChannel.
        if (streamOpen){
            resumeEngineStream()
        }else{
            pauseEngine()
        }
        // For the same id, resumeEngine and stopEngineStream each set playerOpen to streamOpen.
        // With the engine present, the check below therefore returns, and a repeated id does not
        // request the URL again.
        if (currentStreamId > 0 && currentStreamId == streamId) {
            if (streamOpen) {
                resumeEngine()
            } else {
                stopEngineStream()
            }
            if (playerOpen == streamOpen) {
                return
            }
        }
        // The id is stored before the async request. The callback applies only if currentStreamId
        // still equals streamId, so a newer id or a reset drops the stale response.
        currentStreamId = streamId
        HttpTaskManager.getInstance().submit(RoomPushUrlReq(streamId, 1, 0) { result: GetRoomPushUrlParser? ->
            result?.let {
                // Result code 0 is the only code that applies the URL.
                if (it.getResultCode() == 0L && currentStreamId == streamId) {
                    //先更新状态，打开连接
                    playerOpen = streamOpen
                    engine!!.openVideo()
                    Log.logVerbose("BaseDateRoomManager", "pushUrl = " + it.getStreamUrl())
                    // The transcoding seat layout is refreshed before the trimmed RTMP URL is set.
                    setSongSeats()
                    engine!!.setPushRtmpUrl(true, it.getStreamUrl()?.trim())
                }
            }
        })
    }

    open fun setVideoProfile(videoProfile: Int) {
        engine?.addTranscodingUser(videoProfile)
    }

    open fun setAudioProfile(videoProfile: Int) {
        engine?.removeRegion(videoProfile)
    }

    /**
     * Everything runs on the main thread: the seat list is redrawn from the song model, the
     * channel is joined again with the listener's room id and source (skipped when there is no
     * listener), and the host charm rank is requested.
     */
    open fun onOnline() {
        Log.logDoTaskMsgIn("BaseDateRoomManager", "online")
        runOnMain {
            createUiControl().onSeatListUpdated(getSongModel().getSeats())
            roomListener?.let {
                requestJoinChannel(it.getRoomId(), it.getSource())
            }
            msgRequestor.requestHostCharmRank()
        }
    }

    /**
     * 消息请求
     */
    fun getMsgRequestor(): DateSongMsgRequestor {
        return msgRequestor
    }

    /**
     * 加入频道
     */
    override fun joinChannel() {
        // Only one engine is built; a call while engine is set only logs and returns.
        if (engine != null) {
            Log.logDebug("BaseDateRoomManager", "joinChannel but mEngine has inited")
            return
        }
        // No engine is created without an appId.
        if (TextUtils.isEmpty(appId)) {
            return
        }
        // createEngine ignores its argument and reads the user id from CommonSetting itself.
        engine = createEngine(CommonSetting.getInstance().userId)
        engine?.getLocalView()
        val anUid = CommonSetting.getInstance().userId
        // The log shows the current time instead of the uid when the uid is not positive.
        Log.logDoTaskMsgIn("DateRoomManager", "uid = " + if (anUid <= 0) System.currentTimeMillis() else anUid)
        engine?.initEngine(appId, channelId)
        // Resetting to 0 makes the first updatePushUrl after this join request a URL.
        currentStreamId = 0

        engine?.startPushWithoutUrl()
    }

    /**
     * 停止音视频数据推送
     */
    open fun stopPublishing() {
        // Only local video is muted; audio and the channel are left as they are.
        engine?.muteLocalVideo()
    }

    /**
     * 是否已播放器播放
     */
    fun isOpenVideo():Boolean {
        return playerOpen
    }

    /**
     * 房间切换
     */
    open fun onRoomChange() {
        // Only leaves the channel; room state and PK state are not reset here.
        Log.logDoTaskMsgIn("BaseDateRoomManager", "onRoomChange")
        leaveChannel()

    }

    /**
     * Leaves the channel and clears listener data and the PK UI; nothing rejoins here.
     */
    override fun onViewReady() {
        super.onViewReady()
        leaveChannel()
        if (getRoomListener() != null) {
            getRoomListener()?.onDataReset();
        }
        createUiControl().resetPkState();
    }

    override fun createEngine(anUid: Long): DateSongAgoraEngine {
        return DateSongAgoraEngine(context, CommonSetting.getInstance().userId,true,true, engineCallback)
    }

    open fun updateSeatState(userId: Long, emojiId: Int, seatType: Int) {
        // The host uses the host seat. Anyone else uses their song seat, which may be null for a
        // user who is not seated. The war and active flags are passed through to the emoji
        // display.
        val seat = if (HostModel.isHost(userId)) HostModel.getHostSeat() else getSongModel().getSeatByUserId(userId)
        getGiftPlayControl().showSeatEmoji(seat, emojiId, seatType, isWarActive(), isActive())
    }

    /**
     *  开麦倒麦操作
     */
    open fun setMicEnabled(open: Boolean) {
        // With audio permission, the host song starts at once. Without it, permission is requested
        // with code 101, and the song starts whether it is granted or denied. Only a grant also
        // reports mic status through sendMicStatus. Turning the mic off refreshes the mute UI and
        // sets the engine to audience.
        if (open) {
            if (KKPermissions.hasPermission(context as Activity, Permission.Group.AUDIO)) {
                handleSongStart()
            } else {
                KKPermissions.with((context as Activity?)!!).addPermissionGroups(Permission.Group.AUDIO).setOptions(false, false).setRequestCode(101).request(object : OnPermission{
                    override fun onGranted(permissions: MutableList<String>?) {
                        invokeSongStart(this@CustomDateRoomManager)
                        sendMicStatusStatic(this@CustomDateRoomManager)
                    }

                    override fun onDenied(permissions: MutableList<String>?, isAlwaysDenied: Boolean) {
                        invokeSongStart(this@CustomDateRoomManager)
                    }
                })
            }

        } else {
            roomListener?.updateMicMuteState()
            engine?.setAudience()
        }

    }

    /**
     * The parent releases first; then this class leaves the channel and resets the room.
     */
    override fun release2() {
        super.release2()
        leaveChannel()
        resetRoomState()
    }

    /**
     * Leaving and resetting are posted to the main thread, so the log line below runs before them.
     */
    open fun onOffline() {
        runOnMain {
            leaveChannel()
            resetRoomState()
        }
        Log.logDoTaskMsgIn("BaseDateRoomManager", "offline")
    }

    /**
     * engineJoined is cleared so that updatePushUrl ignores pushes until the next join success.
     */
    override fun destroy() {
        super.destroy();
        exitDialog = null
        engineJoined = false
        leaveChannel();
        resetRoomState();
    }

    /**
     * 申请录音权限
     */
    open fun requestPublishPermission() {
        // A grant does nothing. On a permanent denial, the seat status is reported as 0 when the
        // engine is locally muted and 1 otherwise, with third argument 2 for the self host and 0
        // for others.
        val context = this.context as Activity?
        KKPermissions.with(context!!).addPermissionGroups(Permission.Group.AUDIO).setOptions(true, false).request(object : OnPermission {
            override fun onGranted(permissions: MutableList<String>?) {
            }

            override fun onDenied(permissions: MutableList<String>?, isAlwaysDenied: Boolean) {
              if (isAlwaysDenied) {
                  val stat = if (HostModel.isSelfHost()) 2 else 0
                  if (engine?.isLocalMuted() == true) {
                      getMsgRequestor().requestSeatStatus(CommonSetting.getInstance().userId, 0, stat)
                  } else {
                      getMsgRequestor().requestSeatStatus(CommonSetting.getInstance().userId, 1, stat)
                  }
              }
            }

        })
    }

    /**
     * 暂停推流
     */
    open fun pauseEngine() {
        // Pauses only while the engine is in a channel; otherwise nothing happens.
        engine?.takeIf {
            it.isInChannel()
        }?.run {
            pause()
        }
    }

    open fun onKKLogin() {
        Log.logDoTaskMsgIn("BaseDateRoomManager", "onKKLogin 重新进声网")
        // On the main thread, the channel is left and then joined again only when channelId is not
        // empty.
        runOnMain {
            leaveChannel()
            if (!TextUtils.isEmpty(channelId)) {
                joinChannel()
            }
        }

    }


    /**
     * 处理礼物播放
     */
    open fun handleGiftRecording(packet: RoomGiftRecordingAllParser?) {
        // Example: with the last call at 10000 ms and this one at 10400, the batch is delayed 600
        // ms and runs at 11000. Calls 1 s or more apart, or with the clock moved back, run at
        // once. The stored time is the arrival time, so a third call at 10700 is delayed 700 ms.
        val currentTime = System.currentTimeMillis()
        // 距上一次不足1秒时，延后到满1秒再处理
        if (currentTime - 1000 < lastGiftRecordTime && currentTime > lastGiftRecordTime) {
            handlerCheck.postDelayed(Runnable { handleGiftRecordingList(packet) }, 1000 + lastGiftRecordTime - currentTime)
        } else {
            handleGiftRecordingList(packet)
        }
        lastGiftRecordTime = currentTime
    }

    /**
     * 恢复推流
     */
    protected open fun resumeEngine() {
        // Marks the player open and opens video; does nothing without an engine.
        engine?.let {
            playerOpen = true
            it.openVideo()
        }
    }


    open fun requestGiftList() {
        msgRequestor.requestCleanCp()
    }


    /**
     * A null info is ignored, and pkState is left as it was.
     */
    open fun onPkInfo(info: DateSongPKInfo?, start: Boolean) {
        if (info == null) {
            return
        }
        // The state is worked out from scratch on each call and stays -1 when no rule matches.
        pkState = -1
        pkInfo = info

        // Start packets enter battle only when round > 0. Other packets check in order: mode > 0
        // gives battle, status > 0 gives punish, and an endTime in the past gives punish.
        if (start) {
            if (info.round > 0) {
                pkState = 1
            }
        } else {
            if (info.mode > 0) {
                pkState = 1
            } else if (info.status > 0) {
                pkState = 2
            } else if (info.endTime < System.currentTimeMillis()) {
                pkState = 2
            }
        }
        // The listener is notified of every result, including -1.
        roomListener?.onPkStateChanged(pkState)
        if (isPkActive()) {
            if (pkState == 1) {
                startPkBattle()
            } else if (pkState == 2) {
                startPunishPhase()
            }
            showPkStatus()
            createUiControl().onPkReady()
            countDownTimer?.cancel()
            countDownTimer = null
            var timeLong: Long = 0
            if (pkState == 1) {
                // Durations are in seconds: start packets use round for battle and pkType for
                // punish, other packets use mode and status. For example, a start packet with
                // round 90 gives a 90000 ms timer that ticks each second. In the endTime branch
                // status is not positive, so no timer starts.
                timeLong = ((if (start) info.round else info.mode) * 1000).toLong()
            } else if (pkState == 2) {
                timeLong = ((if (start) info.pkType else info.status) * 1000).toLong()
            }
            if (timeLong > 0) {
                countDownTimer = object : CountDownTimer(timeLong, 1000) {
                    // Each tick reads the current pkState, so a timer that outlives a phase change
                    // updates whichever phase is current at that moment.
                    override fun onTick(millisUntilFinished: Long) {
                        if (getPkState() == 1) {
                            createUiControl().setPkTime(millisUntilFinished)
                        } else if (getPkState() == 2) {
                            createUiControl().updatePunishTime(millisUntilFinished)
                        }
                    }

                    override fun onFinish() {
                    }
                }
                if (timeLong >= 1000) {
                    countDownTimer?.start()
                }
            }
            // Team scores are merged only while PK is active.
            mergePkTeams(info.teamA, info.teamB)
        }

    }


    override fun getSongModel(): DateSongModel {
        return songModel
    }

    /**
     * 设置合屏坑位
     */
    open fun setSongSeats() {
        // Passes the current seat list to the engine's transcoding layout.
        engine?.updateSeatTranscoding(getSongModel().getSeats())
    }

    /**
     * 在麦上开播
     */
    private fun startSeatSong() {
        // Prepares the listener, makes the engine anchor and resumes the local stream. Only a user
        // who holds a seat gets onSongSeatChanged: a free seat resumes the stream again and
        // reports true, any other seat mutes local video and reports false.
        roomListener?.onSongPrepare()
        engine?.setAnchor()
        engine?.resumeLocalStream()
        val userId = CommonSetting.getInstance().getUserId()
        if (getSongModel().hasUserOnSeat(userId)) {
            if (getSongModel().getSeatByUserId(userId)!!.isFree()) {
                releaseEngine()
                roomListener?.onSongSeatChanged(true)
            } else {
                stopPublishing()
                roomListener?.onSongSeatChanged(false)
            }
        }
    }

    /**
     * 主播开播
     */
    private fun handleSongStart() {
        // Same as startSeatSong but for the host seat, and the local stream is resumed only when
        // that seat is free.
        roomListener?.onSongPrepare()
        engine?.setAnchor()
        if (HostModel.getHostSeat()!!.isFree()) {
            releaseEngine()
            roomListener?.onSongSeatChanged(true)
        } else {
            stopPublishing()
            roomListener?.onSongSeatChanged(false)
        }
    }

    /**
     * 本地已静音时上报麦位状态
     */
    private fun sendMicStatus() {
        // Reports only a muted mic, with second argument 0; an unmuted mic sends nothing.
        val stat = if (HostModel.isSelfHost()) 2 else 0
        if (engine?.isLocalMuted() == true) {
            msgRequestor.requestSeatStatus(CommonSetting.getInstance().userId, 0, stat)
        }
    }

    /**
     *  是否属于自己
     */
    fun isSelfHost(): Boolean {
        // A RoomInfo that is not a UserProfile counts only through HostModel.isSelfHost().
        return HostModel.isSelfHost() || ((roomInfo as? UserProfile)?.userId ==
                CommonSetting.getInstance().userId)
    }


    /**
     *   获取监听
     */
    fun getRoomListener(): RoomListener.DateRoomListener? {
        return roomListener;
    }

    fun getUiCallBack(): IDateUICallBack {
        return uiCallBack
    }

    /**
     * The gift layer is shown again when the keyboard hides and hidden in onKeyboardShown.
     */
    override fun onKeyboardHidden() {
        getGiftPlayControl().show()
    }

    /**
     * When cancel is true, this follows the same permission flow as setMicEnabled but starts the
     * seat song through startSeatSong. When it is false, the mute UI is refreshed and the engine
     * set to audience.
     */
    open fun setSongAudio(cancel: Boolean) {
        if (cancel) {
            if (KKPermissions.hasPermission(context as Activity, Permission.Group.AUDIO)) {
                startSeatSong()
            } else {
                KKPermissions.with((context as Activity?)!!).addPermissionGroups(Permission.Group.AUDIO).setOptions(false, false).setRequestCode(101).request(object : OnPermission{
                    override fun onGranted(permissions: MutableList<String>?) {
                        invokeSeatSong(this@CustomDateRoomManager)
                        sendMicStatusStatic(this@CustomDateRoomManager)
                    }

                    override fun onDenied(permissions: MutableList<String>?, isAlwaysDenied: Boolean) {
                        invokeSeatSong(this@CustomDateRoomManager)
                    }
                })
            }
        } else {
            roomListener?.updateMicMuteState();
            engine?.setAudience()
        }

    }

    /**
     * The state is set before onPkStart, so isPkActive and the timer ticks see phase 2.
     */
    open fun startPunishPhase() {
        pkState = 2
        createUiControl().onPkStart()
    }


    open fun onCpSeatUpdate(playSeats: ArrayList<CpPlaySeat?>?, isStart: Boolean) {
    }

    /**
     * Nothing plays without a sender or with no receivers. Each receiver that is not null gets its
     * own animation, and the sender's seat is looked up again for each one.
     */
    open fun handleGiftRecordingList(packet: RoomGiftRecordingAllParser?) {
        packet?.let {
            val senderProfile: UserProfile? = it.senderMember
            if (senderProfile == null) {
                return
            }
            val receivers: List<RoomMember?>? = it.receiverMembers
            if (receivers == null || receivers.size <= 0) {
                return
            }
            for (receiver in receivers) {
                if (receiver == null) {
                    continue
                }
                var sender: DateSeat? = songModel.getSeatByUserId(senderProfile.userId)
                var receiverSeat: DateSeat? = songModel.getSeatByUserId(receiver.userId)
                // An unseated sender uses the host seat if it is the host. Otherwise it gets a
                // placeholder with userId 0, whose seatType is 2147483645 for the room owner and
                // 2147483646 for anyone else.
                if (sender == null) {
                    if (HostModel.isHost(senderProfile.userId)) {
                        sender = HostModel.getHostSeat()
                    } else {
                        val ownUserProfile = roomInfo as? UserProfile
                        // 房间主人与其他不在麦上的用户使用不同的占位坑位
                        sender = if (ownUserProfile != null && senderProfile.userId == ownUserProfile.userId) {
                            DateSeat().apply {
                                userId = 0
                                seatType = 2147483645
                            }
                        } else {
                            DateSeat().apply {
                                userId = 0
                                seatType = 2147483646
                            }
                        }
                    }
                }
                if (receiverSeat == null) {
                    if (HostModel.isHost(receiver.userId)) {
                        receiverSeat = HostModel.getHostSeat()
                    } else {
                        val ownUserProfile = roomInfo as? UserProfile
                        // isFriend is true only when the receiver is the room owner from roomInfo.
                        val isFriend = ownUserProfile != null && receiver.userId == ownUserProfile.userId
                        receiverSeat = if (isFriend) {
                            DateSeat().apply {
                                userId = 0
                                seatType = 2147483645
                            }
                        } else {
                            DateSeat().apply {
                                userId = 0
                                seatType = 2147483646
                            }
                        }
                    }
                }
                getGiftPlayControl().playGiftAnimation(sender, receiverSeat, it.giftStock, it.giftId, it.giftCount, isPkActive(), isActive())
            }
        }
    }

    override fun onKeyboardShown(height: Int) {
        getGiftPlayControl().hide()
    }

    fun getPopStack(): RoomPopStack? {
        return popStack
    }

    /**
     * Resumes the local stream; does nothing without an engine.
     */
    open fun releaseEngine() {
        engine?.let {
            it.resumeLocalStream()
        }
    }

    /**
     * The timer is always cancelled. The punish phase starts only when the stored pkType is
     * positive and the result is present and not finished; for example, pkType 30 gives a 30000 ms
     * countdown. In every other case pkState becomes -1.
     */
    open fun onPkResult(result: DateSongPKResult?) {
        countDownTimer?.cancel()
        countDownTimer = null
        if ((pkInfo?.pkType ?: 0) > 0 && result != null && !result.isFinished) {
            startPunishPhase()
            createUiControl().onPkReady()
            var timeLong: Long = 0
            if (pkState == 2) {
                timeLong = ((pkInfo?.pkType ?: 0) * 1000).toLong()
            }
            if (timeLong > 0) {
                countDownTimer = object : CountDownTimer(timeLong, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        createUiControl().updatePunishTime(millisUntilFinished)
                    }

                    override fun onFinish() {}
                }
                if (timeLong >= 1000) {
                    countDownTimer?.start()
                }
            }
        } else {
            pkState = -1
        }
        showPkStatus()
        roomListener?.onPkStateChanged(pkState)
        // A null result resets the PK UI; any other result plays its animation, even when pkState
        // is now -1.
        if (result == null) {
            createUiControl().resetPkState()
        } else {
            createUiControl().startPKResultAnimation(result)
        }
    }

    /**
     * Both teams and a stored pkInfo are needed. A missing stored team adopts the incoming object.
     * An existing one keeps only the higher score: with 120 stored, 100 leaves 120 and 150 gives
     * 150. Other fields of the incoming team are ignored.
     */
    open fun mergePkTeams(teamA: DateSongPKTeamInfo?, teamB: DateSongPKTeamInfo?) {
        if (teamA == null || teamB == null) return;
        val pkInfo: DateSongPKInfo = this.pkInfo ?: return;
        val teamAInfo = pkInfo.teamA;
        if (teamAInfo == null) {
            pkInfo.teamA = teamA;
        } else {
            teamA.score.takeIf {
                it > teamAInfo.score;
            }?.run {
                teamAInfo.score = this;
            }
        }
        val teamBInfo = pkInfo.teamB;
        if (teamBInfo == null) {
            pkInfo.teamB = teamB;
        } else {
            teamB.score.takeIf {
                it > teamBInfo.score;
            }?.run {
                teamBInfo.score = this;
            }
        }
        createUiControl().updatePkProgress(pkInfo.teamA, pkInfo.teamB);
    }

    fun getPkState(): Int {
        return pkState
    }

    fun setEngineJoined(joined: Boolean) {
        this.engineJoined = joined
    }

    open fun onMicStateChanged(opened: Boolean, micId: Long) {}

    open fun isCpPlaying(): Boolean = false

    fun getRoomInfo(): RoomInfo? {
        return roomInfo;
    }

    /**
     * Same flow as onKKLogin: leave, then rejoin when channelId is set.
     */
    open fun onKKLogout() {
        Log.logDoTaskMsgIn("BaseDateRoomManager", "onKKLogout")
        runOnMain {
            leaveChannel()
            if (!TextUtils.isEmpty(channelId)) {
                joinChannel()
            }
        }
    }

    /**
     * -1 after reset or with no PK, 1 in battle, 2 in the punish phase; isPkActive is true only
     * for 1 and 2.
     */
    private var pkState = -1

    open fun isWarPending(): Boolean = false

    /**
     *  声音管理
     */
    protected val engineCallback: AgoraEngineCallback = object : AgoraEngineCallback() {
        // The engine's uid is reported to the listener as a remote user that has joined.
        override fun onStateChanged(uid: Int) {
            super.onStateChanged(uid)
            roomListener?.onRemoteUserJoined(uid.toLong())
        }

        // After each publish report, the video state is set again from playerOpen; errorCode is
        // not checked.
        override fun onStreamPublished(streamId: String?, errorCode: Int) {
            super.onStreamPublished(streamId, errorCode)
            Log.logVerbose("BaseDateRoomManager", "onStreamPublished---isOpenVideo = " + isOpenVideo())
            if (isOpenVideo()) {
                resumeEngine()
            } else {
                stopEngineStream()
            }
        }

        // This and the connection-lost, engine-error, join-failed, rejoin-failed and retry
        // callbacks all open the same exit dialog.
        override fun onFatalError() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onSnapshot(bitmap: Bitmap?, errorCode: Int) {
        }

        fun onConnectionState(state: Int) {
            roomListener?.onConnectionChanged(state)
        }

        // Only the host's remote video is passed to the UI, on the main thread.
        override fun onRemoteVideoReady(streamId: Long, videoView: SurfaceView?) {
            runOnMain {
                if (HostModel.isHost(streamId)) {
                    //远端视频
                    createUiControl().onRemoteVideo(streamId, videoView)
                }

            }
        }


        // Null or empty speaker arrays are dropped; volume updates are posted to handlerCheck.
        override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            speakers?.takeIf {
                it.isNotEmpty()
            }?.run {
                handlerCheck.post {
                    getSongModel().updateAudioVolumes(speakers, totalVolume)
                }
            }

        }

        override fun onConnectionLost() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onEngineError() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onJoinChannelFailed() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onRejoinFailed() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onRetryRequired() {
            requestExitDialog(this@CustomDateRoomManager)
        }

        override fun onVideoSurfaceAdded(streamId: Long, videoView: SurfaceView?) {
            runOnMain {
                //本地视频
                createUiControl().onLocalVideo(streamId, videoView)
            }
        }

        // engineJoined becomes true here, which lets updatePushUrl act, and the listener is told
        // the engine is ready.
        override fun onJoinChannelSuccess(channelId: String?, joinTime: Int) {
            super.onJoinChannelSuccess(channelId, joinTime)
            engineJoined = true
            roomListener?.onEngineReady()
        }

        // No region is supplied for any uid.
        override fun getRegion(uid: Long): Region? {
            return null
        }
    }


    open fun onWarHelpRank(rank: RoomWarHelpRank?) {

    }

    open fun onCpData(cpData: CpDataInfo?) {

    }

    override fun getPriority(): Int {
        return 10
    }

    open fun onPkTimeChanged(pkTimer: Int) {

    }

    open fun onRoomWarData(data: RoomWarData?, receive: Boolean) {

    }

    open fun onWarInviteReceived(inviteInfo: RoomWarInviteInfo?) {

    }

    open fun onWarBegin() {

    }

    open fun onWarReset() {

    }

    open fun onWarEnd() {

    }

    open fun onWarResult(warResult: RoomWarResult?) {

    }

    open fun onCpStart() {

    }

    open fun isCpActive(): Boolean {
        return false;
    }

    open fun isWarActive(): Boolean {
        return false;
    }

    /**
     * Only while PK is active. A user on an open seat sees the first and second tips, swapped when
     * that user is not seated. Everyone else sees the audience tips.
     */
    open fun showPkStatus() {
        if (isPkActive()){
            if (getSongModel().isCurrentUserOnOpenSeat()){
                if(getSongModel().isCurrentUserSeated()){
                    createUiControl().updatePkNames(context.getString(R.string.date_song_pk_tip_first), context.getString(R.string.date_song_pk_tip_second))
                }else{
                    createUiControl().updatePkNames(context.getString(R.string.date_song_pk_tip_second), context.getString(R.string.date_song_pk_tip_first))

                }
            }else{
                createUiControl().updatePkNames(context.getString(R.string.date_song_pk_audience_tip_first), context.getString(R.string.date_song_pk_audience_tip_second))
            }
        }
    }

    open fun isPkActive(): Boolean {
        return pkState == 1 || pkState == 2
    }

    open fun getGiftPlayControl(): DateSongGiftPlayControl {
        return giftPlayControl
    }

    /**
     * 停止推流
     */
    protected open fun stopEngineStream() {
        // Marks the player closed and closes video; does nothing without an engine.
        engine?.let {
            playerOpen = false
            it.closeVideo()
        }
    }

    /**
     * 恢复，摄像头资源恢复
     */
    open fun resumeEngineStream() {
        // Only when the engine is out of the channel: it reconnects and binds the local view to
        // the current user's id again.
        engine?.let {
            if (!it.isInChannel()) {
                it.onConnected()
                createUiControl().onLocalVideo(CommonSetting.getInstance().userId, it.getLocalView())
            }
        }
    }

    /**
     * pk重置状态
     */
    open fun resetPkState() {
        // Unlike resetRoomState, this notifies the listener through onPkStateChanged(-1); the
        // countdown timer is left as it is.
        pkState = -1
        roomListener?.onPkStateChanged(pkState)
        createUiControl().resetPkState()
    }

    /**
     * 获取请求者
     */
    open fun getBaseMsgRequestor(): BaseDateMsgRequestor {
        // Returns the same requestor as getMsgRequestor, typed as its base.
        return msgRequestor
    }

    /**
     * Only logs; the engine is not paused here.
     */
    override fun pause() {
        Log.logDoTaskMsgIn("BaseDateRoomManager", "onExitRoom")
    }

    /**
     * The constructor arguments are stored here; uiCallBack and engineCallback are already built
     * by then. The gift control is created on the root view, and chat is turned on in the main
     * action.
     */
    init {
        rootView = root
        popStack = stack
        msgRequestor = msgRequest
        roomListener = listener
        mainAction = action
        giftPlayControl = DateSongGiftPlayControl(context, rootView);
        mainAction?.setChatEnabled(true)
    }

    /**
     * 提示
     */
    private fun postShowExitDialog() {
        // On the main thread, the dialog is built once and shown only when it is not already
        // showing, so repeated failures give one dialog. Retry joins the channel again with the
        // listener's room id and source; the neutral button calls onExitCancelled.
        runOnMain {
            if (exitDialog == null || !exitDialog!!.isShowing) {
                if (exitDialog == null) {
                    exitDialog = KKDialog.Builder(context).setMessage(R.string.date_song_engine_error_message).setPositiveButton(R.string.date_song_engine_error_retry) {
                        roomListener?.let {
                            requestJoinChannel(it.getRoomId(), it.getSource())
                        }
                    }.setNeutralButton(R.string.date_song_engine_error_cancel) {
                        roomListener?.onExitCancelled()
                    }.create2()
                }

                exitDialog?.show()
            }
        }
    }

    /**
     * Static helpers that forward to a manager's private methods; the permission and engine
     * callbacks pass this@CustomDateRoomManager.
     */
    companion object {
        private fun requestExitDialog(manager: CustomDateRoomManager) {
            manager.postShowExitDialog()
        }

        private fun sendMicStatusStatic(manager: CustomDateRoomManager) {
            manager.sendMicStatus();
        }

        private fun invokeSongStart(manager: CustomDateRoomManager) {
            manager.handleSongStart();
        }

        private fun invokeSeatSong(manager: CustomDateRoomManager) {
            manager.startSeatSong();
        }
    }


}
