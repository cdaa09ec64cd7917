/*
 * Runs a date room whose scene, RTC engine and messaging come from the MetaEngine singleton, on
 * top of CustomDateRoomManager. Construction builds the UI control, asks for the CP background
 * config, and registers a room listener whose callbacks are posted to the main thread.
 * createEngine lends the meta RTC engine to the date engine and routes its events there. Going
 * offline resets the room and sets released; the host checks needReload and calls reload to enter
 * again. Seat state changes are sent to the engine as expression messages.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.galmeto.kkcommon.cfg.AnimationConfigs
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.meta.IMetaRoomListener
import com.galmeto.kkcommon.meta.MetaEngine
import com.galmeto.kkcommon.meta.msg.MetaMsgBody
import com.galmeto.kkcommon.meta.msg.send.MetaMsgSendExpression
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.IFrag2MainAction
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkpush.agora.NormalEngineWrap
import com.galmeto.kkpush.agora.date.DateSongAgoraEngine
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateRoomUIControl
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateUIControlListener
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateMsgRequest
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateRoomUIControl
import com.galmeto.meshow.room.poplayout.DateSongTrickPop
import io.agora.rtc2.IRtcEngineEventHandler

class MetaDateRoomManager(
    context: Context,
    action: IFrag2MainAction?,
    root: View, stack: RoomPopStack?,
    msgRequest: MetaDateMsgRequest,
    private var metaListener: RoomListener.MetaRoomListener?
) : CustomDateRoomManager(context, action, root, stack, msgRequest, metaListener), IMeshowVertMgr.IRoomState,
    IMeshowVertMgr.IKKState {

    //是否开始了交友模式
    private var mIsMetaStarted = false
    private val TAG = "MetaDateRoomManager"

    private var trickPop: DateSongTrickPop? = null

    /**
     * getGiftPlayControl returns this instance, so the base class uses meta seat positions.
     */
    private var giftPlayControl2 = MetaDateGiftPlayControl(context, root)

    /**
     * Entry requires the current user to be in the song seats, and permission requires
     * metaListener to report the seat as open; a null listener counts as closed. The control is
     * registered as an observer of songModel so that it receives song data changes.
     */
    private val roomUIControl = MetaDateRoomUIControl(
        context, root, stack,
        object : IDateUIControlListener {
            override fun canEnter(): Boolean = songModel.isCurrentUserInSongSeats()

            override fun isAllowed(): Boolean = metaListener?.isSeatOpen() == true

            override fun onHide() {
                metaListener?.onVisibleChanged(false)
            }

            override fun onShow() {
                metaListener?.onVisibleChanged(true)
            }

            override fun getDisplayMode(): Int {
                return 0
            }
        },
        msgRequest
    ).apply {
        uiCallback = getUiCallBack()
        songModel.addDataObserver(this)
    }

    /**
     * The room UI is first filled once the background config request calls back. The room listener
     * replaces any listener set earlier on the singleton.
     */
    init {
        msgRequest.requestCpBackgroundConfig {
            onRoomEnterTask()
        }

        MetaEngine.getInstance().setRoomListener(object : IMetaRoomListener {

            override fun onCurrentUserChanged(userId: Long) {
                runOnMain {
                    getUiCallBack().onUserClick(userId)
                }
            }

            override fun onFeatureStatusChanged(type: Int, enable: Boolean) {
                runOnMain {
                    when (type) {
                        // Only feature types 1 and 2 map to seat switches; other types are
                        // ignored.
                        1, 2 -> getRoomUIControlPublic().updateSeatSwitch(type, enable)
                    }
                }
            }

            // Only result 0 marks the room started and applies the audience mode as avatar
            // visibility. metaListener is told about every result.
            override fun onEnterResult(result: Int) {
                runOnMain {
                    if (result == 0) {
                        setMetaStarted(true)
                        val mode = MetaDateAudienceManager.instance.audienceMode
                        MetaEngine.getInstance().setAvatarVisible(mode)
                    }
                    metaListener?.onEnterResult(result)
                }
            }
        })
    }

    /** Events of the meta RTC engine (set in createEngine), handed on to the date engine callback. */
    private val rtcEventCallback = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            engineCallback.onJoinChannelSuccess(channel, uid)
        }

        override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            engineCallback.onAudioVolumeIndication(speakers, totalVolume)
        }
    }

    fun getMetaListener() = metaListener

    /**
     * Resets before flagging, so needReload reports true only once the reset has run.
     */
    private fun onRoomReleaseTask() {
        resetRoomState()
        released = true
    }

    /** Set when going offline released the room; the room is entered again once it is active. */
    private var released = false

    fun needReload() = released

    /**
     * The flag is cleared first, so a later needReload returns false even while the UI refresh
     * runs.
     */
    fun reload() {
        released = false
        onRoomEnterTask()
    }

    /** The meta room shows no pia (dubbing) views: its bottom line's pia hooks are empty. */
    fun restorePia() {}

    fun refreshPia() {}

    /** The scene behind the meta room is drawn by the engine; there is no background image. */
    fun refreshBackground() {}

    /**
     * Detaches the RTC callback from MetaEngine so that events stop reaching this room, and clears
     * the started flag.
     */
    override fun resetRoomState() {
        super.resetRoomState()
        MetaEngine.getInstance().setRtcEventCallback(null)
        mIsMetaStarted = false
    }

    private fun onRoomEnterTask() {
        roomUIControl.onRoomInfoChanged(getRoomInfo())
    }

    fun getRoomUIControlPublic() = roomUIControl

    /**
     * The user-into-room request is sent only when room info exists and the requestor is a
     * MetaDateMsgRequest.
     */
    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
        super.onRoomInfoChanged(roomInfo)
        getRoomInfo()?.let { profile ->
            (getMsgRequestor() as? MetaDateMsgRequest)?.requestUserIntoRoom(profile.getUserId())
        }
    }

    /**
     * The cast assumes the wrapped engine is a NormalEngineWrap; any other type throws
     * ClassCastException. If the date engine has no wrapped engine, neither the RTC engine nor the
     * callback is set.
     */
    override fun createEngine(userId: Long): DateSongAgoraEngine {
        val engine = super.createEngine(userId)
        engine.engine?.let { agoraEngine ->
            (agoraEngine as NormalEngineWrap).setRtcEngine2(MetaEngine.getInstance().getRtcEngine())
            MetaEngine.getInstance().setRtcEventCallback(rtcEventCallback)
        }
        return engine
    }

    fun isMetaStarted() = mIsMetaStarted

    fun setMetaStarted(start: Boolean) {
        mIsMetaStarted = start
    }

    /**
     * The emoji prefix is the absolute URL of the configured path, with "beta" appended in test
     * releases and then the type: prefix P, test release, type 3 gives "Pbeta/3/". The sender id
     * is the member's mysUserId when isMys, otherwise the user id; an unknown member also uses the
     * user id.
     */
    override fun updateSeatState(userId: Long, type: Int, state: Int) {
        val msgBody = MetaMsgBody(
            10021,
            MetaMsgSendExpression().apply {
                emoPref =
                    "${AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().emo_path_pref)}${if (ReleaseConfig.isTestRelease) "beta" else ""}/$type/"
                who = MetaDateAudienceManager.instance.findMember(userId)?.let { m ->
                    if (m.isMys()) m.mysUserId.toString() else userId.toString()
                } ?: userId.toString()
                resultId = state
            }
        )
        MetaEngine.getInstance().sendMessage(msgBody)
    }

    /**
     * 是否在比赛中
     */
    override fun isWarActive(): Boolean {
        return roomUIControl.isPkRunning()
    }


    override fun onOnline() {
        super.onOnline()
    }

    /**
     * The release is posted to the main thread, so the log line may be written before the reset
     * runs.
     */
    override fun onOffline() {
        runOnMain { onRoomReleaseTask() }
        Log.logDoTaskMsgIn(TAG, "offline")
    }

    override fun onMicStateChanged(open: Boolean, seatType: Long) {

    }

    override fun onKKLogin() {
        super.onKKLogin()
    }

    override fun onKKLogout() {
        super.onKKLogout()
    }

    /**
     * Each call returns the same prebuilt control, built before the base class asks for it.
     */
    override fun createUiControl(): BaseDateRoomUIControl = roomUIControl

    private fun createTrickItemClickListener(): DateSongTrickPop.TrickItemClickListener {
        return object : DateSongTrickPop.TrickItemClickListener() {
            override fun onTrickDisableChanged(isClick: Boolean) {
                metaListener?.onTrickDisableChanged(isClick)
            }
        }
    }

    /**
     * The pop is created once and reused. It is shown only when a pop stack exists, and it loads
     * for the room owner's id, or -1 when there is no room info.
     */
    fun showTrickPop() {
        if (trickPop == null) {
            trickPop = DateSongTrickPop(context, getPopStack(), createTrickItemClickListener())
        }
        getPopStack()?.setStackOptions(true, false)?.show(trickPop!!)
        trickPop?.load(getRoomInfo()?.getUserId() ?: -1L, true)
        getPopStack()?.showAtGravityOnly(80)
    }

    override fun getGiftPlayControl(): DateSongGiftPlayControl = giftPlayControl2

    /**
     * appId is taken from MetaEngine's getNickname and channelId from its room id. The channel is
     * joined only when both are non-empty; otherwise only a debug line is logged.
     */
    override fun requestJoinChannel(clientRole: Long, status: Int) {
        appId = MetaEngine.getInstance().getNickname()
        channelId = MetaEngine.getInstance().getRoomId()
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            Log.logDebug(TAG, "meta appId and channel id is null")
        } else {
            joinChannel()
        }
    }
}
