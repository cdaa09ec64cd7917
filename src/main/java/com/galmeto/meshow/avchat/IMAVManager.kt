/*
 * Keeps one process-wide record of the current audio or video call and fans call events out to the
 * registered IMAVListener views. AV signalling messages arrive through the companion's handler.
 * parseAction turns each custom payload into an IMAVAction. onActionReceived then copies the
 * action's call id, media type, rate and violation state, notifies listeners and may start the
 * paid-time countdown. startMediaCall, the report methods and release move the call through its
 * status codes, which listeners receive through onStateChanged. The remaining setters store values
 * that the call screens read back; release resets most call flags and replaces callState.
 */
package com.galmeto.meshow.avchat

import android.content.Intent
import android.os.CountDownTimer
import android.view.ViewGroup
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkchat.NormalRtcEngine
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.kkim.filter.IMMessageHandler
import com.galmeto.meshow.avchat.model.IMAVAction
import com.galmeto.meshow.avchat.model.MediaCallData
import com.galmeto.meshow.avchat.request.StartMediaCallRequest
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Holds the state of the current audio (mediaType 1) or video call and passes call events to the
 * registered IMAVListener views. The call media itself runs on the device engine; this class only
 * keeps the flags the call screens read and write.
 */
class IMAVManager private constructor() {

    companion object {
        /**
         * Created on first access under a lock, so every accessor returns the same manager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMAVManager() }

        val instance: IMAVManager
            get() = lazyInstance.value

        @JvmName("getSharedInstance")
        fun getInstance(): IMAVManager = lazyInstance.value

        /**
         * A single handler object serves all callers; each message it accepts is applied to the
         * singleton instance.
         */
        private val messageHandler = object : IMMessageHandler {
            override fun handleMessage(messageInfo: V2TIMMessage?) {
                // Messages that are not AV actions, or that fail to parse, are dropped here.
                val action = parseAction(messageInfo) ?: return
                instance.onActionReceived(action)
            }
        }

        /** The handler for AV signalling messages that KV2TIMMessageEvent routes here. */
        fun getHandler(): IMMessageHandler = messageHandler

        /** Reads an "audioAndVideo" custom payload (UTF-8, URL-encoded JSON) into an IMAVAction. */
        private fun parseAction(message: V2TIMMessage?): IMAVAction? {
            val data = message?.customElem?.data ?: return null
            return try {
                // The payload bytes are read as UTF-8 and then URL-decoded, so %7B becomes {,
                // before any JSON parsing.
                val json = URLDecoder.decode(String(data, Charsets.UTF_8), "UTF-8")
                // A plain JSONObject checks the message type first, so other custom messages are
                // rejected before Gson maps the whole object.
                if (JSONObject(json).optString("pushMsgType") != "audioAndVideo") return null
                Gson().fromJson(json, IMAVAction::class.java)
            } catch (e: Exception) {
                // Malformed encoding or JSON is treated as "not an AV action" instead of
                // propagating the exception.
                null
            }
        }
    }

    /** Timing and control flags of the current call. */
    class CallState {
        /** Chronometer base of the call timer (elapsedRealtime millis). */
        var timeMillis: Long = 0L
        var base: Long = 0L
        var startTime: Long = 0L
        var isControlsShown = false
        val audio = AudioState()

        class AudioState {
            var isMuted = false
        }
    }

    /**
     * Kept in registration order; addListener prevents duplicates.
     */
    private val listeners = ArrayList<IMAVListener>()

    /**
     * release replaces this with a fresh CallState, so a reference held from before release no
     * longer tracks the call.
     */
    var callState = CallState()
        private set

    var counterListener: IMCounterListener? = null

    private var engineListener: NormalRtcEngine.Listener? = null

    var peerUserInfo: KV2TIMUserInfo? = null

    /** 1 audio call, 2 video call. */
    var mediaType: Int = 0

    var callStatus: Int = 0
        private set

    var cid: String? = null
        private set

    /**
     * onActionReceived keeps goldPerTwoMinute at twice this value: 30 per minute gives 60.
     */
    var goldPerMinute: Int = 0
    var goldPerTwoMinute: Int = 0

    var isCallRequested = false
        private set
    var isCallConnected = false
        private set
    var isEngineStarted = false
        private set

    var isVideoCall = false
    val isVideoCallMode: Boolean
        get() = isVideoCall

    var displayTitle: String? = null
    var isViolating = false
        private set
    var timeDesc: String? = null
        private set

    /** Position of the floating call window (x, y), kept between windows. */
    var callSeconds: Int = 0
        private set
    var sessionId: Int = 0
        private set

    var isMicrophoneBlocked = false
        private set
    var isCameraBlocked = false
        private set
    private var audioMuted = false
    /**
     * Derived from audioMuted, which muteAudio sets, not from the microphone flag.
     */
    val isSpeaking: Boolean
        get() = !audioMuted
    val isCameraOn: Boolean
        get() = !isCameraBlocked
    val isVoiceEnabled: Boolean
        get() = !callState.audio.isMuted
    /**
     * True from a successful startMediaCall until reportCallAnswered or reportCallEnded.
     */
    val isInSetupPhase: Boolean
        get() = isCallRequested && !isCallConnected

    /**
     * Last mute state for each remote engine uid, written by setRemoteMuted and cleared by
     * release.
     */
    private val remoteMuted = HashMap<Int, Boolean>()

    // Beauty settings chosen during a video call.
    private val beautyValues = HashMap<Int, Int>()
    private var filterIndex = 0
    private var filterMode = 0
    var isEngineMuted = false
        private set
    var engineToken: String? = null
    private val makeupValues = HashMap<String, Int>()

    private var previewStatus = 0
    private var previewFlag = 0

    private var timer: CountDownTimer? = null
    var isTimerRunning = false
        private set
    var remainingMillis: Long = 0L
        private set

    fun addListener(listener: IMAVListener) {
        // contains uses equals, so adding the same view again does not double its events.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: IMAVListener) {
        listeners.remove(listener)
    }

    private fun onActionReceived(action: IMAVAction) {
        // A field is applied only when it is present (positive or non-null), so an action that
        // omits it keeps the value from earlier messages.
        if (action.mediaType > 0) mediaType = action.mediaType
        if (action.cid != null) cid = action.cid
        if (action.showMoneyPerMinute > 0) {
            goldPerMinute = action.showMoneyPerMinute
            goldPerTwoMinute = action.showMoneyPerMinute * 2
        }
        // onMuteChanged fires only when the violation flag changes; timeDesc is updated together
        // with it.
        if (action.isViolate != isViolating) {
            isViolating = action.isViolate
            timeDesc = action.timeDesc
            // Iterating over a copy lets a listener add or remove listeners during the callback
            // without a ConcurrentModificationException.
            ArrayList(listeners).forEach { it.onMuteChanged(isViolating) }
        }
        ArrayList(listeners).forEach { it.onAction(action) }
        // A positive millis restarts the countdown from that value and replaces any running timer.
        if (action.millis > 0) startTimer(action.millis)
    }

    /**
     * Status codes used in this class: audio 1 requested, 2 ringing, 4 answered, 5 ended; video
     * uses 6, 7, 9 and 10 for the same steps.
     */
    private fun updateStatus(status: Int) {
        callStatus = status
        ArrayList(listeners).forEach { it.onStateChanged(status) }
    }

    /** Requests a call of callType (1 audio, 2 video) to userId; done runs when the reply came. */
    fun startMediaCall(callType: Int, userId: Long, done: () -> Unit) {
        val context = KKCommonApplication.getInstance()
        // The callback calls done first, so the caller's waiting state is cleared even when the
        // request fails.
        HttpTaskManager.getInstance().submit(StartMediaCallRequest(context, userId, callType) {
                parser: ObjectValueParser<CommonBean<MediaCallData>> ->
            done()
            if (parser.isSuccess) {
                mediaType = callType
                // Any callType other than 1 counts as video: callType 2 gives isVideoCall true and
                // status 6.
                isVideoCall = callType != 1
                cid = parser.value?.data?.cid
                isCallRequested = true
                isCallConnected = false
                updateStatus(if (callType == 1) 1 else 6)
                // NEW_TASK is required because the application context, not an activity, starts
                // the call screen.
                context.startActivity(Intent(context, AVChatActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
    }

    fun reportCallAnswered() {
        isCallConnected = true
        // All three timing fields take one elapsedRealtime reading, so the call timer counts from
        // the moment of answering.
        callState.timeMillis = android.os.SystemClock.elapsedRealtime()
        callState.base = callState.timeMillis
        callState.startTime = callState.timeMillis
        updateStatus(if (mediaType == 1) 4 else 9)
    }

    fun reportCallRinging() {
        updateStatus(if (mediaType == 1) 2 else 7)
    }

    fun reportCallEnded() {
        isCallConnected = false
        isCallRequested = false
        updateStatus(if (mediaType == 1) 5 else 10)
    }

    fun initRtcEngine() {
        isEngineStarted = true
    }

    fun setEngineListener(listener: NormalRtcEngine.Listener?) {
        engineListener = listener
    }

    fun setRemoteMuted(uid: Int, muted: Boolean) {
        remoteMuted[uid] = muted
        // The change is stored and also forwarded to the engine listener when one is set.
        engineListener?.onAudioMuted(uid, muted)
    }

    fun muteMicrophone(muted: Boolean) {
        isMicrophoneBlocked = muted
    }

    fun setMicrophoneEnabled(enabled: Boolean) {
        // muteMicrophone and setMicrophoneEnabled write the same flag with opposite meaning.
        isMicrophoneBlocked = !enabled
    }

    fun setCameraEnabled(enabled: Boolean) {
        isCameraBlocked = !enabled
    }

    fun muteAudio(muted: Boolean) {
        audioMuted = muted
    }

    fun setAudioState(x: Int) {
        callSeconds = x
    }

    fun setCallStage(y: Int) {
        sessionId = y
    }

    fun setLocalPreview(container: ViewGroup, status: Int, flag: Int) {
        previewStatus = status
        previewFlag = flag
        container.requestLayout()
    }

    fun layoutCallViews(local: ViewGroup, remote: TouchContainerView) {
        remote.updateStatus(callStatus)
        local.requestLayout()
    }

    fun swapContainers(local: ViewGroup, remote: TouchContainerView) {
        // Each call flips isControlsShown and then asks both containers for a new layout pass.
        callState.isControlsShown = !callState.isControlsShown
        local.requestLayout()
        remote.requestLayout()
    }

    fun setEngineVolume(value: Int, key: Int) {
        beautyValues[key] = value
    }

    fun setPlaybackVolume(index: Int, mode: Int) {
        filterIndex = index
        filterMode = mode
    }

    fun setEngineMuted(muted: Boolean) {
        isEngineMuted = muted
    }

    fun setVideoEncoder(mode: Int, index: Int, value: Int, enabled: Boolean) {
        // Entries are keyed by mode and index: mode 2 with index 3 is stored under "2:3". A
        // disabled entry is stored as 0 rather than removed.
        makeupValues["$mode:$index"] = if (enabled) value else 0
    }

    private fun startTimer(millis: Long) {
        // The previous timer is cancelled so that only one countdown runs at a time.
        timer?.cancel()
        isTimerRunning = true
        remainingMillis = millis
        // Ticks every 1000 ms; remainingMillis mirrors the last tick so screens can read it
        // without holding the listener.
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                counterListener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                isTimerRunning = false
                remainingMillis = 0L
                counterListener?.onFinish()
            }
        }.start()
    }

    fun cancelTimer() {
        // onFinish is reported only while a countdown is still marked running, so cancelling twice
        // notifies once.
        timer?.cancel()
        timer = null
        if (isTimerRunning) {
            isTimerRunning = false
            counterListener?.onFinish()
        }
    }

    /** Ends the engine session and clears the call state. */
    fun release() {
        // cancelTimer runs first, so the counter listener gets onFinish before the call state is
        // cleared.
        cancelTimer()
        isEngineStarted = false
        isCallRequested = false
        isCallConnected = false
        isVideoCall = false
        isViolating = false
        timeDesc = null
        isMicrophoneBlocked = false
        isCameraBlocked = false
        audioMuted = false
        remoteMuted.clear()
        engineListener = null
        peerUserInfo = null
        cid = null
        callStatus = 0
        callState = CallState()
    }
}
