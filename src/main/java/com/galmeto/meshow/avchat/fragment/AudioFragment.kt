/*
 * Drives the screen for a one-to-one audio call, with the call itself held by the IMAVManager
 * singleton. On each state change or playback start, updateChatViews hides every control and then
 * shows only the set for the current callStatus. Button clicks toggle the microphone and the audio
 * output through the manager. An RTC listener feeds mute and audio-route events back into the same
 * button helpers. The RECORD_AUDIO permission is checked before checkLiveState runs, and a denial
 * goes through a settings dialog and refreshContent.
 */
package com.galmeto.meshow.avchat.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmeto.kkchat.NormalRtcEngine
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.protect.TeenagerManager
import com.galmeto.kkcommon.struct.Region
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkcommon.util.permission.PermissionSettingPage
import com.galmeto.meshow.avchat.FloatAVWindowManager
import com.galmeto.meshow.avchat.IMAVManager
import com.galmeto.meshow.room.R
import java.util.ArrayList

/**
 * Several views set in initData (chatNarrow, chatMore, chatTitleUserNickName) are not declared
 * here, so they come from BaseAVFragment.
 */
class AudioFragment : BaseAVFragment(), View.OnClickListener {

    private lateinit var chatUserNickName: TextView
    private lateinit var chatUserAvatar: ImageView
    private lateinit var chatStatus: TextView
    private lateinit var chatVoice: View
    private lateinit var chatOff: View
    private lateinit var avBackground: ImageView
    private lateinit var chatLoading: ProgressBar
    private lateinit var chatOffText: TextView
    /**
     * The comment marks the answer button.
     */
    private lateinit var chatUp: View//接听按钮
    private lateinit var chatFee: TextView
    private lateinit var chatMicText: TextView
    private lateinit var chatVoiceText: TextView
    private lateinit var chatUpText: TextView
    /**
     * The comment marks the loading indicator shown on the answer button.
     */
    private lateinit var chatUpLoading: View//接听LOADING
    private lateinit var chatMic: View
    private lateinit var chronometer: Chronometer
    private lateinit var chatCounterContainer: View
    /**
     * Tags the audio permission request so onRequestPermissionsResult can tell its own result
     * apart from others.
     */
    private val requestCode = 0x01

    override fun getLayoutId() = R.layout.fragment_audio_chat

    /**
     * Binds every view from the inflated layout, then routes clicks on six of them to onClick; any
     * view bound here must exist in fragment_audio_chat.
     */
    override fun initData() {
        avBackground = mFragmentView.findViewById(R.id.av_background)
        chatNarrow = mFragmentView.findViewById(R.id.kk_chat_narrow)
        chatStatus = mFragmentView.findViewById(R.id.kk_chat_status)
        chatLoading = mFragmentView.findViewById(R.id.kk_chat_loading)
        chatTitleUserNickName = mFragmentView.findViewById(R.id.kk_chat_title_user_nick_name)
        chatCounterContainer = mFragmentView.findViewById(R.id.kk_chat_counter_container)
        chronometer = mFragmentView.findViewById(R.id.kk_chat_chronometer)
        chatMore = mFragmentView.findViewById(R.id.kk_chat_more)
        chatMic = mFragmentView.findViewById(R.id.chat_mic)
        chatMicText = mFragmentView.findViewById(R.id.chat_mic_text)
        chatOff = mFragmentView.findViewById(R.id.chat_off)
        chatOffText = mFragmentView.findViewById(R.id.chat_off_text)
        chatUp = mFragmentView.findViewById(R.id.chat_up)
        chatUpText = mFragmentView.findViewById(R.id.chat_up_text)
        chatUpLoading = mFragmentView.findViewById(R.id.chat_up_loading)
        chatVoice = mFragmentView.findViewById(R.id.chat_voice)
        chatVoiceText = mFragmentView.findViewById(R.id.chat_voice_text)
        chatFee = mFragmentView.findViewById(R.id.kk_chat_fee)
        chatUserAvatar = mFragmentView.findViewById(R.id.kk_chat_user_avatar)
        chatUserNickName = mFragmentView.findViewById(R.id.kk_chat_user_nick_name)

        chatNarrow.setOnClickListener(this)
        chatMore.setOnClickListener(this)
        chatMic.setOnClickListener(this)
        chatUp.setOnClickListener(this)
        chatOff.setOnClickListener(this)
        chatVoice.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.kk_chat_narrow -> {
                requestOverlayPermission()
            }

            R.id.kk_chat_more -> {
                showMorePop()
            }

            // The blocked flag is read before toggling, so a mic that is not blocked (false) gets
            // muteMicrophone(true) and updateMicButton(true), showing the mic-off text; the event
            // parameter is "0" when the mic becomes blocked and "1" when it is unblocked.
            R.id.chat_mic -> {
                val isMicBlocked = IMAVManager.instance.isMicrophoneBlocked
                IMAVManager.instance.muteMicrophone(!isMicBlocked)
                updateMicButton(!isMicBlocked)
                MeshowUtilActionEvent.postParamList(
                    "818",
                    "81801",
                    if (!isMicBlocked) "0" else "1",
                    userInfo?.userId.toString(), "1")
            }

            // The toast is chosen from the state before the toggle: not speaking leads to voice on
            // and the on toast.
            R.id.chat_voice -> {
                val isSpeaking = IMAVManager.instance.isSpeaking
                setVoiceOn(!isSpeaking)
                updateVoiceButton(!isSpeaking)
                if (!isSpeaking) {
                    Util.showToastById(R.string.kk_chat_voice_on_toast)
                } else {
                    Util.showToastById(R.string.kk_chat_voice_off_toast)
                }
            }

            R.id.chat_up -> {
                // In teenager mode the click shows a toast and returns before any dialog is shown.
                if (TeenagerManager.isTeenagerMode()) {
                    Util.showToastById(R.string.kk_teenager_mode_toast)
                    return
                }
                showExitDialog()
            }

            R.id.chat_off -> {
                IMAVManager.instance.reportCallEnded()
            }

        }
    }

    /**
     * Runs checkLiveState only once RECORD_AUDIO is granted; otherwise it requests the audio
     * group, and the flow continues in onRequestPermissionsResult.
     */
    override fun onLiveStatus(status: Int) {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            syncMicButton()
            checkLiveState()
        } else {
            ActivityCompat.requestPermissions(
                activity, Permission.Group.audio, requestCode
            )
        }

    }

    override fun startFloatWindow() {

        // The mode flag is set before the activity finishes, so the float window manager has its
        // mode when the call screen closes.
        FloatAVWindowManager.instance.setFlagInMode2()
        activity?.finish()
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        updateChatViews()
    }

    override fun onPlayingStart() {
        registerRtcListener()
        updateChatViews()
    }

    /**
     * Initializes the RTC engine first, then installs the listener on the manager.
     */
    override fun onWaitingStart() {
        IMAVManager.instance.initRtcEngine()
        registerRtcListener()
    }

    private fun registerRtcListener() {
        IMAVManager.instance.setEngineListener(object : NormalRtcEngine.Listener() {

            override fun onJoinSuccess(uid: Int) {
            }

            // When a remote view appears, both the remote uid and the local user's id are set
            // remote-muted; onUserChanged reverses both calls.
            override fun onRemoteViewCreated(uid: Int, view: SurfaceView?) {
                IMAVManager.instance.setRemoteMuted(uid, true)
                IMAVManager.instance.setRemoteMuted(CommonSetting.getInstance().userId.toInt(), true)
            }

            override fun onRemoteViewChanged(uid: Int, view: SurfaceView?) {

            }

            // The callback is posted to the main looper so the button update runs on the UI
            // thread; only mute events for the local user's id change the mic button.
            override fun onAudioMuted(uid: Int, muted: Boolean) {
                super.onAudioMuted(uid, muted)
                Handler(Looper.getMainLooper()).post {
                    if (uid == CommonSetting.getInstance().userId.toInt()) {
                        updateMicButton(muted)
                    }
                }
            }
            // Re-enables the voice button at the start of every callback, so only routing 2 leaves
            // it disabled. Routing 0 sets the audio state to muted and shows the button as on;
            // routing 1 and 2 clear it and show the button as off. Any other value changes nothing
            // but the enabled flag.
            override fun onAudioRouteChanged2(routing: Int) {
                chatVoice.isEnabled = true
                when (routing) {
                    0 -> {
                        IMAVManager.instance.callState.audio.isMuted = true
                        updateVoiceButton(true)
                    }

                    1 -> {
                        IMAVManager.instance.callState.audio.isMuted = false
                        updateVoiceButton(false)
                    }

                    2 -> {
                        IMAVManager.instance.callState.audio.isMuted = false
                        updateVoiceButton(false)
                        chatVoice.isEnabled = false
                    }

                    else -> {}
                }
            }


            override fun computeRegions(callUserId: Long, remoteUsers: ArrayList<Int>?, count: Int): List<Region>? {
                return null
            }

        })
    }


    /**
     * Undoes the remote mutes set in onRemoteViewCreated for the new user and for the local user,
     * then turns the voice output off.
     */
    override fun onUserChanged(mUserId: Int) {
        IMAVManager.instance.setRemoteMuted(mUserId, false)
        IMAVManager.instance.setRemoteMuted(CommonSetting.getInstance().userId.toInt(), false)
        setVoiceOn(false)
    }


    /**
     * Resetting every control first means each status branch only turns on what it needs. Nothing
     * stays visible from an earlier status. chatFee uses INVISIBLE rather than GONE, so its layout
     * space is kept.
     */
    private fun updateChatViews() {
        chatMic.visibility = View.GONE
        chatVoice.visibility = View.GONE
        chatUp.visibility = View.GONE
        chatUp.isEnabled = false
        chatUpLoading.visibility = View.GONE
        chatStatus.visibility = View.GONE
        chatLoading.visibility = View.GONE
        chatMore.visibility = View.GONE
        chatTitleUserNickName.visibility = View.GONE
        chatCounterContainer.visibility = View.GONE
        chatUserNickName.visibility = View.VISIBLE
        chatFee.visibility = View.INVISIBLE

        // The button reads cancel only while a requested call is not yet connected; in every other
        // case it reads hang up.
        if (!IMAVManager.instance.isCallRequested) {
            chatOffText.text = ResourceUtil.getStringById(R.string.kk_chat_hang_up)
        } else {
            chatOffText.text = if (IMAVManager.instance.isCallConnected)
                ResourceUtil.getStringById(R.string.kk_chat_hang_up)
            else ResourceUtil.getStringById(R.string.kk_cancel)
        }

        when (IMAVManager.instance.callStatus) {
            1 -> {
                chatMic.visibility = View.VISIBLE
                chatVoice.visibility = View.VISIBLE
                chatStatus.visibility = View.VISIBLE
                chatStatus.text = ResourceUtil.getStringById(R.string.kk_chat_calling)
            }

            // In this status the answer button is enabled and the fee shown. A call in video mode
            // reports ringing and has isVideoCall set to false.
            2 -> {
                chatUp.visibility = View.VISIBLE
                chatUp.isEnabled = true
                chatStatus.visibility = View.VISIBLE
                chatFee.visibility = View.VISIBLE
                chatStatus.text = ResourceUtil.getStringById(R.string.kk_chat_waiting_answer)
                if (IMAVManager.instance.isVideoCallMode) {
                    IMAVManager.instance.reportCallRinging()
                    //设置会话模式为音频通话模式
                    IMAVManager.instance.isVideoCall = false
                }
            }

            3 -> {
                chatUp.visibility = View.VISIBLE
                chatUp.isEnabled = true
                chatStatus.visibility = View.VISIBLE
                chatLoading.visibility = View.VISIBLE
                chatUpLoading.visibility = View.VISIBLE
                chatUpText.text = ResourceUtil.getStringById(R.string.kk_chat_connecting)
                chatStatus.text = ResourceUtil.getStringById(R.string.kk_chat_connecting)
            }

            // The chronometer takes its format from displayTitle and its base from callState.base.
            // Re-entering this status resumes from the stored base instead of from zero.
            4 -> {
                chatMic.visibility = View.VISIBLE
                chatVoice.visibility = View.VISIBLE
                chatMore.visibility = View.VISIBLE
                chatTitleUserNickName.visibility = View.VISIBLE
                chatUserNickName.visibility = View.GONE

                chatCounterContainer.visibility = View.VISIBLE
                //根据会话状态格式化时间文本
                chronometer.format = IMAVManager.instance.displayTitle
                //设置计时起点
                chronometer.base = IMAVManager.instance.callState.base
                //开始计时
                chronometer.start()
            }

            // Releases the manager before finishing the activity; no views are shown for this
            // status.
            5 -> {
                IMAVManager.instance.release()
                activity?.finish()
            }

        }

    }

    /**
     * The views are updated before the user data loads, so the controls match callStatus even when
     * userInfo is null. Inside the block the background is a blurred avatar sized by the two Util
     * values, and the round avatar is loaded at 96dp.
     */
    override fun initPlayer() {
        updateChatViews()
        userInfo?.let {
            Glide.with(activity)
                .asBitmap().load(it.avatar)
                .placeholder(ResourceUtil.getGenderPlaceholderRes(it.gender))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Util.getGlobalStatus(), Util.getGlobalFlagValue())
                .apply(blurOptions)
                .into(avBackground)
            GlideUtil.loadImageSized(activity, it.gender, Util.dpToPx2(96f), it.avatar256, chatUserAvatar)
            chatTitleUserNickName.text = it.name
            chatUserNickName.text = it.name
        }
        updateVoiceButton(false)
        updateMicButton(IMAVManager.instance.isMicrophoneBlocked)
        // A rate of 0 gold per minute shows the free text; any other value is put into the
        // per-minute format string.
        if (IMAVManager.instance.goldPerMinute == 0) {
            chatFee.text = ResourceUtil.getStringById(R.string.kk_chat_fee_free)
        } else {
            chatFee.text = ResourceUtil.getStringFormatted(
                R.string.kk_chat_fee_per_minute,
                IMAVManager.instance.goldPerMinute
            )
        }

    }

    /**
     * Sends the flag to muteAudio and repaints the voice button with the same value.
     */
    private fun setVoiceOn(voiceOn: Boolean) {
        IMAVManager.instance.muteAudio(voiceOn)
        updateVoiceButton(voiceOn)
    }

    /**
     * Here on means the mic is blocked: the button is unselected and reads mic off. Without the
     * audio permission the button is disabled and shows the no-permission text, whatever the flag.
     */
    private fun updateMicButton(on: Boolean) {
        val granted = KKPermissions.hasPermissionGroups(activity, Permission.Group.audio)
        if (!granted) {
            chatMic.isEnabled = false
            chatMicText.text = ResourceUtil.getStringById(R.string.kk_chat_mic_no_permission)
        } else {
            chatMic.isEnabled = true
            chatMic.isSelected = !on
            chatMicText.text = if (on)
                ResourceUtil.getStringById(R.string.kk_chat_mic_off)
            else ResourceUtil.getStringById(R.string.kk_chat_mic_on)
        }
    }

    /**
     * A selected button reads voice on; an unselected one reads voice off.
     */
    private fun updateVoiceButton(on: Boolean) {
        chatVoice.isSelected = on
        chatVoiceText.text = if (on)
            ResourceUtil.getStringById(R.string.kk_chat_voice_on)
        else ResourceUtil.getStringById(R.string.kk_chat_voice_off)
    }

    /**
     * Repaints the mic button from the manager's current blocked flag; it is called after every
     * permission outcome, so a denial shows the no-permission state.
     */
    protected fun syncMicButton() {
        val microphoneBlocked = IMAVManager.instance.isMicrophoneBlocked
        updateMicButton(microphoneBlocked)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the chronometer started in the connected branch of updateChatViews.
        chronometer.stop()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            // Only the first grant result is checked. On success the flow is the same as in
            // onLiveStatus; on denial a dialog offers the settings page or cancel.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                syncMicButton()
                checkLiveState()
            } else {
                syncMicButton()
                val permissionMessage = Permission.buildMessage(Permission.Group.audio)
                val dialog = KKDialog.Builder(activity)
                    .setTitle(R.string.kk_permission_dialog_title)
                    .setMessage(permissionMessage)
                    .setPositiveButton(R.string.kk_go_to_setting) { dialog -> openPermissionSettings(this, dialog) }
                    .setNeutralButton(R.string.kk_cancel) { dialog -> dismissAndStopCall(dialog) }.create()
                dialog.show()
            }
        }

    }


    companion object {

        /**
         * Marks the fragment as pending resume after opening the settings page, so refreshContent
         * re-checks the permission when the user comes back.
         */
        private fun openPermissionSettings(fragment: AudioFragment, dialog: KKDialog) {
            PermissionSettingPage.start(fragment.activity, false)
            fragment.setPendingResume(true)
            dialog.dismiss()
        }

        /**
         * Dismisses the dialog and then calls reportCallAnswered on the manager.
         */
        private fun dismissAndStopCall(dialog: KKDialog) {
            dialog.dismiss()
            IMAVManager.instance.reportCallAnswered()
        }
    }

    /**
     * Does nothing unless openPermissionSettings set the pending flag. Otherwise it runs
     * checkLiveState if RECORD_AUDIO is now granted, or calls reportCallAnswered if it is still
     * missing.
     */
    override fun refreshContent() {
        if (!isPendingResume()) return
        if (KKPermissions.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            syncMicButton()
            checkLiveState()
        } else {
            IMAVManager.instance.reportCallAnswered()
        }
    }

}
