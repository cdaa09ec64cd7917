/*
 * Drives the video-call screen: it binds the call controls, reflects the call status kept by the
 * IMAVManager singleton, and walks the user through camera and then microphone permission before
 * the live state is checked. Call status changes arrive through onStateChanged, which rebuilds the
 * control bar and calls refreshCallView to decide whose avatar, name and blurred background are
 * shown and how the preview and remote containers are sized. An engine listener registered in the
 * waiting and playing phases feeds mute events back into the same refresh path. Permission denials
 * can leave a pending restart or resume flag that refreshContent picks up later.
 */
package com.galmeto.meshow.avchat.fragment

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmeto.engine.constant.BeautyFlag
import com.galmeto.kkbasiclib.KKType
import com.galmeto.kkchat.NormalRtcEngine
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop
import com.galmeto.kkcommon.protect.TeenagerManager
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo
import com.galmeto.kkcommon.struct.Region
import com.galmeto.kkcommon.util.DownloadAndZipManager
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
import com.galmeto.meshow.avchat.TouchContainerView
import com.galmeto.meshow.room.R

/**
 * Views are bound in initData, and most later methods assume that has already run, since the
 * lateinit fields throw if read first.
 */
class VideoFragment : BaseAVFragment(), View.OnClickListener {

    /**
     * Request codes let onRequestPermissionsResult tell the audio result (1) from the camera
     * result (2).
     */
    private val audioPermissionRequestCode: Int = 1
    private val cameraPermissionRequestCode: Int = 2
    /**
     * Created lazily on the first beauty tap and reused afterwards, so its listener and special
     * setting are applied only once.
     */
    private var beautyPop: RoomBeautyV2Pop? = null

    private lateinit var avBackground: ImageView
    private lateinit var chatFee: TextView
    private lateinit var chatCounterContainer: View
    private lateinit var chatStatus: TextView
    private lateinit var chronometer: Chronometer
    private lateinit var chatMic: View
    private lateinit var chatMicText: TextView
    private lateinit var chatVideo: View
    private lateinit var chatVideoText: TextView
    private lateinit var chatBeauty: View
    private lateinit var chatBeautyText: TextView
    private lateinit var chatOff: View
    private lateinit var chatOffText: TextView
    private lateinit var chatUp: View
    private lateinit var chatUpText: TextView
    private lateinit var chatUpLoading: View
    private lateinit var chatUserNickName: TextView
    private lateinit var chatUserAvatar: ImageView
    private lateinit var chatVideoViolation: View
    private lateinit var chatViolationText: TextView
    private lateinit var chatLoading: ProgressBar
    private lateinit var preContainer: ViewGroup
    private lateinit var remoteContainer: TouchContainerView

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Audio is the last step of the chain camera, then audio, then checkLiveState;
        // grantResults is checked for emptiness because the array can be empty when the request is
        // interrupted.
        if (requestCode == audioPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshControls()
                checkLiveState()
            } else {
                // Controls are refreshed even on denial so the mic button shows its no-permission
                // text and is disabled.
                refreshControls()
                val message: String = Permission.buildMessage(Permission.Group.audio)
                val dialog: Dialog = KKDialog.Builder(activity).setTitle(R.string.permission_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_go_settings) { kkDialog -> // 快捷进入应用权限设置页面
                        PermissionSettingPage.start(activity, false)
                        // Marks that the user left for the settings page, so refreshContent later
                        // re-checks audio and either resumes or reports the call answered.
                        setPendingResume(true)
                        kkDialog.dismiss()
                    }
                    .setNeutralButton(R.string.chat_off_cancel) { kkDialog ->
                        kkDialog.dismiss()
                        // Cancelling the audio dialog reports the call as answered without running
                        // checkLiveState.
                        IMAVManager.getInstance().reportCallAnswered()
                    }
                    .create()
                dialog.show()
            }
        } else if (requestCode == cameraPermissionRequestCode) {
            // A granted camera moves straight on to the audio step rather than checking the live
            // state.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshControls()
                requestAudioPermission()
            } else {
                refreshControls()
                val message: String = Permission.buildMessage(Permission.Group.camera)
                val dialog: Dialog = KKDialog.Builder(activity).setTitle(R.string.permission_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_go_settings) { kkDialog -> // 快捷进入应用权限设置页面
                        PermissionSettingPage.start(activity, false)
                        // Going to settings from the camera dialog sets the restart flag, so
                        // refreshContent restarts the chain at the audio step.
                        setPendingRestart(true)
                        kkDialog.dismiss()
                    }
                    .setNeutralButton(R.string.chat_off_cancel) { kkDialog ->
                        kkDialog.dismiss()
                        // Cancelling the camera dialog does not stop the flow: the audio
                        // permission is still requested.
                        requestAudioPermission()
                    }
                    .create()
                dialog.show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_chat
    }

    /**
     * Resumes the permission chain according to the flag set by a denial dialog; with neither flag
     * set it does nothing. A pending restart always re-enters at the audio request, while a
     * pending resume only proceeds if RECORD_AUDIO is now granted.
     */
    override fun refreshContent() {
        if (isPendingRestart()) {
            refreshControls()
            requestAudioPermission()
        } else if (isPendingResume()) {
            if (KKPermissions.isGranted(
                    activity,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                refreshControls()
                checkLiveState()
            } else {
                IMAVManager.getInstance().reportCallAnswered()
            }
        }
    }

    /**
     * Binds every view from the inflated layout and routes all button clicks, plus taps on the
     * remote container, to onClick.
     */
    override fun initData() {
        avBackground = mFragmentView.findViewById<ImageView>(R.id.av_background)
        chatNarrow = mFragmentView.findViewById<View>(R.id.kk_chat_narrow)
        chatStatus = mFragmentView.findViewById<TextView>(R.id.kk_chat_status)
        chatLoading = mFragmentView.findViewById<ProgressBar>(R.id.kk_chat_loading)
        chatTitleUserNickName = mFragmentView.findViewById<TextView>(R.id.kk_chat_title_user_nick_name)
        chatCounterContainer = mFragmentView.findViewById<View>(R.id.kk_chat_counter_container)
        chronometer = mFragmentView.findViewById<Chronometer>(R.id.kk_chat_chronometer)
        chatMore = mFragmentView.findViewById<View>(R.id.kk_chat_more)
        chatMic = mFragmentView.findViewById<View>(R.id.chat_mic)
        chatMicText = mFragmentView.findViewById<TextView>(R.id.chat_mic_text)
        chatOff = mFragmentView.findViewById<View>(R.id.chat_off)
        chatOffText = mFragmentView.findViewById<TextView>(R.id.chat_off_text)
        chatUp = mFragmentView.findViewById<View>(R.id.chat_up)
        chatUpText = mFragmentView.findViewById<TextView>(R.id.chat_up_text)
        chatUpLoading = mFragmentView.findViewById<View>(R.id.chat_up_loading)
        chatVideo = mFragmentView.findViewById<View>(R.id.chat_video)
        chatVideoText = mFragmentView.findViewById<TextView>(R.id.chat_video_text)
        chatBeauty = mFragmentView.findViewById<View>(R.id.chat_beauty)
        chatBeautyText = mFragmentView.findViewById<TextView>(R.id.chat_beauty_text)
        chatFee = mFragmentView.findViewById<TextView>(R.id.kk_chat_fee)
        preContainer = mFragmentView.findViewById<ViewGroup>(R.id.preview_container)
        remoteContainer = mFragmentView.findViewById<TouchContainerView>(R.id.remote_container)
        chatUserAvatar = mFragmentView.findViewById<ImageView>(R.id.kk_chat_user_avatar)
        chatUserNickName = mFragmentView.findViewById<TextView>(R.id.kk_chat_user_nick_name)
        chatVideoViolation = mFragmentView.findViewById<View>(R.id.kk_video_violation_layout)
        chatViolationText = mFragmentView.findViewById<TextView>(R.id.kk_violation_text)
        chatNarrow.setOnClickListener(this)
        chatMore.setOnClickListener(this)
        chatMic.setOnClickListener(this)
        chatVideo.setOnClickListener(this)
        chatBeauty.setOnClickListener(this)
        chatOff.setOnClickListener(this)
        chatUp.setOnClickListener(this)
        remoteContainer.setOnClickListener(this)
    }

    /**
     * Chooses the beauty engine from the pushBeauty setting and stores it in the application
     * extras before the RTC engine is initialised, then attaches the local preview sized by the
     * global status and flag values.
     */
    override fun onWaitingStart() {
        val beautyFlag =  if (CommonSetting.getInstance().pushBeauty) BeautyFlag.SENSEME_ENGINE else BeautyFlag.KK_ENGINE
        KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.beautyFlag, beautyFlag);
        IMAVManager.getInstance().initRtcEngine()
        IMAVManager.getInstance().setLocalPreview(preContainer, Util.getGlobalStatus(), Util.getGlobalFlagValue())
        // The listener is registered in both the waiting and playing phases, each time with a new
        // listener object passed to setEngineListener.
        registerRtcListener()
    }

    /**
     * The remote container is shown only when the call status is 9; any other status hides it.
     */
    override fun onPlayingStart() {
        remoteContainer.visibility =
            if (IMAVManager.getInstance().callStatus == 9)
                View.VISIBLE
            else View.GONE
        IMAVManager.getInstance().layoutCallViews(preContainer, remoteContainer)
        registerRtcListener()
    }

    private fun registerRtcListener() {
        IMAVManager.getInstance().setEngineListener(object :
            NormalRtcEngine.Listener() {
            // Only mute events for the current user's own id update the mic button; events for
            // other ids only reach the superclass.
            override fun onAudioMuted(uid: Int, muted: Boolean) {
                super.onAudioMuted(uid, muted)
                if (uid == CommonSetting.getInstance().userId.toInt()) {
                    updateMicState(muted)
                }
            }

            // A video mute change from either side re-lays out both containers and refreshes the
            // avatar and name overlay.
            override fun onUserMuteVideo2(uid: Int, muted: Boolean) {
                super.onUserMuteVideo2(uid, muted)
                IMAVManager.getInstance().layoutCallViews(preContainer, remoteContainer)
                refreshCallView()
            }

            override fun onRemoteViewCreated(uid: Int, view: SurfaceView?) {
            }

            // Returning null here supplies no regions to the engine.
            override fun computeRegions(value: Long, ids: ArrayList<Int>?, type: Int): List<Region>? {
                return null
            }

            override fun onEngineEvent(code: Int) {
            }

            override fun onRemoteViewChanged(uid: Int, view: SurfaceView?) {
            }
        })
    }

    /**
     * Detaches the preview views and clears the remote surface before showing the floating window,
     * then finishes the host activity.
     */
    override fun startFloatWindow() {
        preContainer.removeAllViews()
        remoteContainer.clearSurface()
        FloatAVWindowManager.getLazyInstance().show()
        activity?.finish()
    }

    /**
     * Fills the header and fee label once the player starts; a goldPerMinute of 0 shows the free
     * text, otherwise the rate is formatted into the per-minute string, for example 30 gives the
     * per-minute text with 30.
     */
    override fun initPlayer() {
        chatTitleUserNickName.text = userInfo?.name
        if (0 == IMAVManager.getInstance().goldPerMinute) {
            chatFee.text = ResourceUtil.getStringById(R.string.chat_fee_free)
        } else {
            chatFee.text = ResourceUtil.getStringFormatted(
                R.string.chat_fee_per_minute, IMAVManager.getInstance().goldPerMinute
            )
        }
        updateCallControls()
        updateViolationText()
    }

    /**
     * Every state change rebuilds the control bar from the current IMAVManager status.
     */
    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        updateCallControls()
    }

    /**
     * Resets all status-dependent controls to hidden first, so each branch of the when below only
     * switches on what its status needs; a status not listed leaves everything hidden. The fee
     * label is made INVISIBLE rather than GONE so it keeps its layout space.
     */
    private fun updateCallControls() {
        refreshCallView()

        chatUp.visibility = View.GONE
        chatUp.isEnabled = false
        chatUpLoading.visibility = View.GONE
        chatStatus.visibility = View.GONE
        chatLoading.visibility = View.GONE
        chatMore.visibility = View.GONE
        chatTitleUserNickName.visibility = View.GONE
        chatCounterContainer.visibility = View.GONE
        chatFee.visibility = View.INVISIBLE

        // The off button reads as cancel only when a call has been requested and is not yet
        // connected; every other combination reads as hang up.
        if (!IMAVManager.getInstance().isCallRequested) {
            chatOffText.text = ResourceUtil.getStringById(R.string.chat_off_hang_up)
        } else {
            chatOffText.text =
                if (IMAVManager.getInstance().isCallConnected) ResourceUtil.getStringById(R.string.chat_off_hang_up)
                else ResourceUtil.getStringById(R.string.chat_off_cancel)
        }

        when (IMAVManager.getInstance().callStatus) {
            6 -> {
                chatStatus.visibility = View.VISIBLE
                chatStatus.text = ResourceUtil.getStringById(R.string.chat_status_waiting)
            }

            7 -> {
                chatUp.visibility = View.VISIBLE
                chatUp.isEnabled = true
                chatStatus.visibility = View.VISIBLE
                chatStatus.text = ResourceUtil.getStringById(R.string.chat_status_invited)
                chatFee.visibility = View.VISIBLE
                // In status 7, when the video call mode flag is set, ringing is reported and
                // isVideoCall is cleared.
                if (IMAVManager.getInstance().isVideoCallMode) {
                    IMAVManager.getInstance().reportCallRinging()
                    IMAVManager.getInstance().isVideoCall = false
                }
            }

            // Status 8 keeps the answer button visible and enabled but swaps its label and the
            // status line to the connecting text with both spinners shown.
            8 -> {
                chatUp.visibility = View.VISIBLE
                chatUp.isEnabled = true
                chatStatus.visibility = View.VISIBLE
                chatLoading.visibility = View.VISIBLE
                chatUpLoading.visibility = View.VISIBLE
                chatUpText.text = ResourceUtil.getStringById(R.string.chat_status_connecting)
                chatStatus.text = ResourceUtil.getStringById(R.string.chat_status_connecting)
            }

            9 -> {
                chatMore.visibility = View.VISIBLE
                chatTitleUserNickName.visibility = View.VISIBLE
                chatCounterContainer.visibility = View.VISIBLE
                // The chronometer is based on the call state's start time, so re-entering status 9
                // keeps counting from the same start instead of restarting at zero.
                chronometer.format = IMAVManager.getInstance().displayTitle
                chronometer.base = IMAVManager.getInstance().callState.startTime
                chronometer.start()
                // Re-applies the current violation state so the overlay is correct when the call
                // is entered with a violation already active.
                onMuteChanged(IMAVManager.getInstance().isViolating)
            }

            // Status 10 empties both containers and releases the call manager before finishing the
            // activity.
            10 -> {
                remoteContainer.removeAllViews()
                preContainer.removeAllViews()
                IMAVManager.getInstance().release()
                activity?.finish()
            }
        }
    }

    /**
     * Builds the violation notice as prefix, time, middle, suffix, colouring only the time and the
     * suffix. For a 5-character prefix and a 5-character time the first span covers 5 to 10; the
     * second span starts at length minus suffix length, so it covers exactly the suffix. When
     * timeDesc is null a default time string is used instead.
     */
    private fun updateViolationText() {
        val message = SpannableStringBuilder()
        val beforeText = ResourceUtil.getStringById(R.string.violation_text_prefix)
        message.append(beforeText)
        message.append(IMAVManager.getInstance().timeDesc ?: ResourceUtil.getStringById(R.string.violation_default_time))
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the middle text, appended right at the end of this span,
        // from taking the highlight colour.
        message.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffb300")), beforeText.length, message.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        message.append(ResourceUtil.getStringById(R.string.violation_text_middle))
        val endText = ResourceUtil.getStringById(R.string.violation_text_suffix)
        message.append(endText)
        message.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffb300")), message.length - endText.length, message.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        chatViolationText.text = message
    }

    /**
     * Refreshes the notice text each time, so a changed time description is shown. Shows the
     * violation layout when muted; when not muted it first re-lays out the call views, then hides
     * the layout.
     */
    override fun onMuteChanged(muted: Boolean) {
        super.onMuteChanged(muted)
        updateViolationText()
        remoteContainer.setViolationVisible(muted)
        chatVideoViolation.visibility = if (muted) View.VISIBLE else {
            IMAVManager.getInstance().layoutCallViews(preContainer, remoteContainer)
            View.GONE
        }
    }

    /**
     * Audio is the second step of the permission chain; when already granted it goes directly on
     * to checkLiveState, otherwise the answer arrives in onRequestPermissionsResult with code 1.
     */
    private fun requestAudioPermission() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            refreshControls()
            checkLiveState()
        } else {
            ActivityCompat.requestPermissions(
                activity, Permission.Group.audio,
                audioPermissionRequestCode
            )
        }
    }

    /**
     * Camera is the first step; when already granted it continues to the audio step, otherwise the
     * answer arrives with code 2.
     */
    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            refreshControls()
            requestAudioPermission()
        } else {
            ActivityCompat.requestPermissions(
                activity, Permission.Group.camera,
                cameraPermissionRequestCode
            )
        }
    }

    /**
     * Any live status report starts the permission chain; the status value itself is not used.
     */
    override fun onLiveStatus(status: Int) {
        requestCameraPermission()
    }

    /**
     * A user change makes the remote container visible and swaps the two containers before
     * refreshing the overlay.
     */
    override fun onUserChanged(userId: Int) {
        remoteContainer.visibility = View.VISIBLE
        IMAVManager.getInstance().swapContainers(preContainer, remoteContainer)
        refreshCallView()
    }

    override fun onClick(v: View) {
        var status = ""
        val id = v.id
        if (id == R.id.kk_chat_narrow) {
            requestOverlayPermission()
        } else if (id == R.id.kk_chat_more) {
            showMorePop()
        } else if (id == R.id.chat_mic) {
            // The current blocked flag is read once and its negation is passed on. For example,
            // blocked true calls setMicrophoneEnabled(false) and updateMicState(true), and posts
            // status "1"; blocked false posts "0".
            val isMicrophoneBlocked = IMAVManager.getInstance().isMicrophoneBlocked
            IMAVManager.getInstance().setMicrophoneEnabled(!isMicrophoneBlocked)
            updateMicState(!isMicrophoneBlocked)
            status = if (isMicrophoneBlocked) "1" else "0"
            MeshowUtilActionEvent.postParamList(
                "818",
                "81801",
                status,
                userInfo?.userId.toString(),
                "2"
            )
        } else if (id == R.id.chat_video) {
            // Follows the same pattern as the mic; during the setup phase the avatar and nickname
            // overlay is also toggled with the new value.
            val isCameraBlocked = IMAVManager.getInstance().isCameraBlocked
            IMAVManager.getInstance().setCameraEnabled(!isCameraBlocked)
            updateVideoState(!isCameraBlocked)
            if (IMAVManager.getInstance().isInSetupPhase)
                updateUserAvatarVisibility(!isCameraBlocked)

            status = if (isCameraBlocked) "1" else "0"
            MeshowUtilActionEvent.postParamList(
                "818",
                "81802",
                status,
                userInfo?.userId.toString(),
                "2"
            )
        } else if (id == R.id.chat_beauty) {
            // Controls are marked as shown while the beauty panel is open; the panel's dismiss
            // listener clears this again.
            setControlsShown(true)
            showRoomBeautyEmotionPop()
        } else if (id == R.id.chat_up) {
            // Teenager mode blocks the answer action with a toast and returns before the exit
            // dialog.
            if (TeenagerManager.isTeenagerMode()) {
                Util.showToastById(R.string.teenager_mode_tip)
                return
            }
            showExitDialog()
        } else if (id == R.id.chat_off) {
            IMAVManager.getInstance().reportCallEnded()
        } else if (id == R.id.remote_container) {
            // Tapping the remote view swaps which container holds which video, then refreshes the
            // overlay to match.
            IMAVManager.getInstance().swapContainers(preContainer, remoteContainer)
            refreshCallView()
        }
    }

    /**
     * Syncs the mic and camera buttons with the manager's blocked flags; called after each
     * permission step so the buttons reflect a grant or denial.
     */
    protected fun refreshControls() {
        updateMicState(IMAVManager.getInstance().isMicrophoneBlocked)
        updateVideoState(IMAVManager.getInstance().isCameraBlocked)
    }

    /**
     * Without audio permission the button is disabled with the no-permission text whatever muted
     * says; with permission it is selected when not muted.
     */
    private fun updateMicState(muted: Boolean) {
        val hasPermission = KKPermissions.hasPermission(activity, Permission.Group.audio)
        if (!hasPermission) {
            chatMic.isEnabled = false
            chatMicText.text = ResourceUtil.getStringById(R.string.mic_no_permission)
        } else {
            chatMic.isEnabled = true
            chatMic.isSelected = !muted
            if (!muted) chatMicText.text = ResourceUtil.getStringById(R.string.chat_mic_selected_text)
            else chatMicText.text = ResourceUtil.getStringById(R.string.chat_mic_unselected_text)
        }
    }

    private fun updateVideoState(muted: Boolean) {
        val hasPermission = KKPermissions.hasPermission(activity, Permission.Group.camera)
        if (!hasPermission) {
            chatVideo.isEnabled = false
            chatVideoText.text = ResourceUtil.getStringById(R.string.camera_no_permission)
        } else {
            chatVideo.isEnabled = true
            chatVideo.isSelected = !muted
            if (!muted) chatVideoText.text = ResourceUtil.getStringById(R.string.chat_video_selected_text)
            else chatVideoText.text = ResourceUtil.getStringById(R.string.chat_video_unselected_text)
            // The beauty button follows the camera state only when camera permission is held;
            // without permission it keeps its previous enabled state.
            chatBeauty.isEnabled = !muted
        }
    }

    private fun showRoomBeautyEmotionPop() {
        // The face-sticker flag is set on every open, before the panel is created or shown.
        CommonSetting.getInstance().needShowFaceStick = true
        if (beautyPop == null) {
            beautyPop = RoomBeautyV2Pop(activity, object: RoomBeautyV2Pop.IRoomBeautyV2PopListener{
                // Each panel callback forwards its arguments unchanged to an IMAVManager method.
                override fun onValueChanged(isDebug: Int, value: Int) {
                    IMAVManager.getInstance().setEngineVolume(value, isDebug)
                }

                override fun onFilterChanged(index: Int, mode: Int) {
                    IMAVManager.getInstance().setPlaybackVolume(index, mode)
                }

                override fun onTouchStateChanged(falg: Boolean) {
                    IMAVManager.getInstance().setEngineMuted(falg)
                }

                override fun onDynamicEmotion(emoticonBean: AnimationsListDownloadInfo?) {
                    // A null emoticon clears the engine token; otherwise the token is the emoticon
                    // directory joined directly with the zip name.
                    if (null == emoticonBean) {
                        IMAVManager.getInstance().engineToken = null
                        return
                    }
                    val token = DownloadAndZipManager.getInstance().emoticonDir + emoticonBean.animationZipName
                    IMAVManager.getInstance().engineToken = token
                }

                override fun onMakeupChanged(mode: Int, index: Int, value: Int, enabled: Boolean) {
                    IMAVManager.getInstance().setVideoEncoder(mode, index, value, enabled)
                }
            })
            beautyPop?.setSpecialEnabled(true)
        }


        // beautyPop cannot be null here because it was assigned above when missing; if popStack is
        // null nothing is shown and no dismiss listener is set.
        popStack?.setStackOptions(true, false)
            ?.show(beautyPop!!)
            ?.showAtGravityOnly(Gravity.BOTTOM)
        popStack?.setOnDismissListener {
            setControlsShown(false)
        }
    }

    /**
     * Frees the preview and remote views and stops the chronometer when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        preContainer.removeAllViews()
        remoteContainer.clearSurface()
        chronometer.stop()
    }

    /**
     * Chooses whose identity is shown for the current status, then always resyncs the mic and
     * camera buttons, including for statuses not listed. Before status 9 the other party's details
     * are loaded and the small avatar is hidden.
     */
    private fun refreshCallView() {
        val callStatus = IMAVManager.getInstance().callStatus
        when (callStatus) {
            6,
            7,
            8 -> {
                updateUserInfoView(false)
                chatUserAvatar.visibility = View.GONE
            }

            // In status 9 the two people swap places depending on isCameraOn: when true the
            // background and name show the other user while the remote container gets the current
            // user's avatar; when false the roles are reversed.
            9 -> {
                chatUserNickName.visibility = View.GONE
                if (IMAVManager.getInstance().isCameraOn) {
                    updateUserInfoView(false)
                    remoteContainer.loadAvatar(
                        CommonSetting.getInstance().avatarUrl,
                        CommonSetting.getInstance().sex
                    )
                    remoteContainer.setVideoVisible(IMAVManager.getInstance().isCameraBlocked)
                    updateUserAvatarVisibility(IMAVManager.getInstance().isVoiceEnabled)
                } else {
                    updateUserInfoView(true)
                    userInfo?.let {
                        remoteContainer.loadAvatar(it.avatar256, it.gender)
                    }
                    remoteContainer.setVideoVisible(IMAVManager.getInstance().isVoiceEnabled)
                    updateUserAvatarVisibility(IMAVManager.getInstance().isCameraBlocked)
                }
            }
        }
        updateMicState(IMAVManager.getInstance().isMicrophoneBlocked)
        updateVideoState(IMAVManager.getInstance().isCameraBlocked)
    }

    /**
     * With isSelf true, the current user's avatar fills the small avatar view and a blurred copy
     * fills the background; otherwise the other user's avatar and name are used. When userInfo is
     * null, the other-user branch changes nothing.
     */
    private fun updateUserInfoView(isSelf: Boolean) {
        if (isSelf) {
            GlideUtil.loadImageSized(
                activity, CommonSetting.getInstance().sex,
                Util.dpToPx2(SIZE_AV_AVATAR),
                CommonSetting.getInstance().avatarUrl,
                chatUserAvatar
            )
            // The blurred background is requested at the global status by flag value size, the
            // same pair used to size the local preview.
            Glide.with(activity).asBitmap()
                .load(CommonSetting.getInstance().avatarUrl).placeholder(
                    ResourceUtil.getSexIconId(CommonSetting.getInstance().sex)
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(
                    Util.getGlobalStatus(),
                    Util.getGlobalFlagValue()
                )
                .apply(blurOptions)
                .into(avBackground)
            chatUserNickName.text = CommonSetting.getInstance().nickName
        } else {
            userInfo?.let {
                chatUserNickName.text = it.name
                Glide.with(activity).asBitmap()
                    .load(it.avatar).placeholder(
                        ResourceUtil.getSexIconId(it.gender)
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(
                        Util.getGlobalStatus(),
                        Util.getGlobalFlagValue()
                    )
                    .apply(blurOptions)
                    .into(avBackground)

                // The small avatar uses the 256-sized avatar, while the blurred background above
                // uses the plain avatar URL.
                GlideUtil.loadImageSized(
                    activity,
                    it.gender,
                    Util.dpToPx2(SIZE_AV_AVATAR),
                    it.avatar256,
                    chatUserAvatar
                )
            }
        }
    }

    companion object {
        /**
         * Avatar size in dp; converted to pixels with Util.dpToPx2 before loading.
         */
        private const val SIZE_AV_AVATAR = 96f
    }

    /**
     * Showing the avatar overlay shrinks the preview container to 1 by 1 pixel; hiding it restores
     * the full size from the global status and flag values. requestLayout is needed because
     * changing layoutParams fields in place does not trigger a new layout.
     */
    private fun updateUserAvatarVisibility(show: Boolean) {
        chatUserAvatar.visibility = if (show) View.VISIBLE else View.GONE
        chatUserNickName.visibility = if (show) View.VISIBLE else View.GONE
        if (show){
            preContainer.layoutParams.width  = 1
            preContainer.layoutParams.height  = 1
        }else{
            preContainer.layoutParams.width  = Util.getGlobalStatus()
            preContainer.layoutParams.height  = Util.getGlobalFlagValue()
        }
        preContainer.requestLayout()
    }
}
