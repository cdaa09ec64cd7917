/*
 * Shows an incoming audio or video call invite as a floating overlay window at the top of the
 * screen, slides and fades it in, and fades it out again. One shared instance builds the window
 * parameters once, and builds the inflated layout, FrameLayout container, animators and
 * main-thread handler on the first show after each release. Release runs when the hide animation
 * ends. Taps report through the callback: 0 for the card body, 2 for the right icon, and 1 once an
 * accept passes the room confirmation and the permission checks. While shown, the instance listens
 * to IMAVManager so that states 5 and 10 hide it, and a 60-second timeout also hides it.
 */
package com.galmeto.meshow.avchat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.Keep

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.protect.TeenagerManager
import com.galmeto.kkcommon.util.AnimatorEndListener
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.meshow.avchat.model.IMAVAction
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkAvChatInviteBinding

import java.lang.ref.WeakReference

/**
 * The constructor is private and the only instance is `instance`, so every caller shares the
 * fields below and at most one invite window is attached at a time.
 */
class AVChatInviteView private constructor(): IMAVListener {

    private var rootView: ViewGroup? = null
    private var binding: KkAvChatInviteBinding? = null
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var container: ViewGroup? = null
    /**
     * Holds the caller's context weakly. It is used to inflate the layout and build the container,
     * and checked before permission requests, and release sets it to null.
     */
    private var contextRef: WeakReference<Context>? = null
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    /**
     * Created on the main looper together with the views, so the timeout runs on the UI thread.
     * Release cancels everything posted to it.
     */
    private var handler: Handler? = null

    companion object {
        /**
         * The synchronized lazy makes concurrent first accesses share one object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AVChatInviteView()
        }
    }

    /**
     * Returns false when the context is already gone before the layout exists, or when any step
     * throws, for example if adding the window fails. Otherwise the popup is shown and true is
     * returned.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun show(ctx: Context, inviteData: InviteData, callback: Callback1<Int>?): Boolean {
        // A hide still running from the previous popup is finished now, so its teardown cannot
        // remove this one.
        if (hideAnimator?.isRunning == true) {
            // Ending it fires the end listener, which calls release, so rootView and the animators
            // are null below and are rebuilt for this invite.
            hideAnimator?.end()
        }
        IMAVManager.instance.addListener(this)
        contextRef = WeakReference<Context>(ctx)
        try {
            // Kept across release, so these parameters are built once per process. On a
            // 1080px-wide screen at density 3, the width is 1080 - 60 = 1020px and x is 30px,
            // which leaves 30px on each side. The two flags let key input and touches outside the
            // card reach whatever is underneath.
            if (windowManager == null) {
                windowManager = KKCommonApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                layoutParams = WindowManager.LayoutParams().apply {
                    type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    }
                    format = PixelFormat.RGBA_8888
                    gravity = Gravity.TOP or Gravity.LEFT
                    flags =
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                    width = Global.screenWidth - Util.dpToPx2(20f)
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    x = Util.dpToPx2(10f)
                    y = 0
                }
            }
            // The click listeners capture the callback of the show call that builds them. Later
            // calls made while the view still exists keep that earlier callback.
            if (rootView == null) {
                if (contextRef?.get() == null) {
                    return false
                }
                binding = KkAvChatInviteBinding.inflate(LayoutInflater.from(contextRef?.get()!!))
                rootView = binding?.root
                rootView?.setOnClickListener {
                    callback?.invoke(0)
                    startHideAnimation()
                }
                binding?.let { view ->
                    view.rightIconView.setOnClickListener {
                        callback?.invoke(2)
                        startHideAnimation()
                    }

                    view.leftIconView.setOnClickListener {
                        acceptInvite(callback)
                    }

                }
                container = FrameLayout(contextRef?.get()!!)
                handler = Handler(Looper.getMainLooper())
            }
            // Rebinds the content on every show. The avatar loads at 40dp with a gender-based
            // fallback. A mediaType of 2 picks the video wording and any other value picks the
            // audio wording. A price of 0 hides the per-minute line.
            binding?.let { view ->
                inviteData.userInfo?.let {
                    GlideUtil.loadImageWithSizeFallback(
                        it.gender,
                        Util.dpToPx2(40f),
                        it.avatar256,
                        view.avatarView
                    )
                    view.titleText.text = it.name
                }
                view.actionText.setText(if (inviteData.mediaType == 2) R.string.av_chat_invite_video else R.string.av_chat_invite_audio)
                view.nameText.text = ResourceUtil.getStringFormatted(R.string.av_chat_gold_per_minute, inviteData.kGoldPerMinute)
                view.nameText.visibility = if (inviteData.kGoldPerMinute == 0) View.GONE else View.VISIBLE

            }

            // Built only after a release, so the start offset reflects the price line at that
            // time: 90dp above when it is visible, 70dp when it is hidden. The card overshoots 5dp
            // downward in 150ms and settles back to 0 in the next 150ms, while alpha rises from 0
            // to 1 over the full 300ms.
            if (showAnimator == null) {
                val offset = if (binding?.nameText?.visibility == View.VISIBLE) {
                    Util.dpToPx2(90f)
                } else {
                    Util.dpToPx2(70f)
                }
                showAnimator = AnimatorSet()
                val moveAnimator1 =
                    ObjectAnimator.ofFloat(
                        rootView,
                        "translationY",
                        -offset.toFloat(),
                        Util.dpToPx2(5f).toFloat()
                    )
                        .setDuration(150)
                moveAnimator1.interpolator = DecelerateInterpolator()

                val moveAnimator2 =
                    ObjectAnimator.ofFloat(
                        rootView,
                        "translationY",
                        Util.dpToPx2(5f).toFloat(),
                        0f
                    )
                        .setDuration(150)
                moveAnimator2.interpolator = DecelerateInterpolator()

                val alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f).setDuration(300)

                showAnimator?.play(moveAnimator1)?.with(alphaAnimator)
                // The settle step is chained after the first move, so the two translations never
                // overlap.
                showAnimator?.play(moveAnimator2)?.after(moveAnimator1)


                // The hide lifts the card 2dp in 300ms and fades it out over 500ms. Its end, at
                // 500ms, triggers release, so every hide tears down the views and the next show
                // rebuilds them.
                hideAnimator = AnimatorSet()
                val hideTranslateAnimator = ObjectAnimator.ofFloat(
                    rootView, "translationY", 0f, -Util.dpToPx2(2f).toFloat()
                )
                    .setDuration(300)

                val hideAlphaAnimator =
                    ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).setDuration(500)

                hideAnimator?.play(hideTranslateAnimator)?.with(hideAlphaAnimator)
                hideAnimator?.addListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        release()
                    }
                })
            }
            // A non-null tag means the container is still attached from an earlier show. It is
            // detached first so that addView below does not add it twice. Failures are ignored so
            // that the re-add still runs.
            if (rootView!!.tag != null) {
                try {
                    windowManager!!.removeViewImmediate(container)
                    container?.removeView(rootView)
                    rootView!!.tag = null
                } catch (ignored: Exception) {
                }
            }
            // The card gets the window's width plus a 2dp top and 5dp bottom margin inside the
            // wrap-content window.
            windowManager!!.addView(container!!, layoutParams)
            val marginLayoutParams = FrameLayout.LayoutParams(
                layoutParams!!.width,
                layoutParams!!.height
            )
            marginLayoutParams.topMargin = Util.dpToPx2(2f)
            marginLayoutParams.bottomMargin = Util.dpToPx2(5f)
            container?.addView(rootView, marginLayoutParams)
            rootView?.clearAnimation()
            showAnimator?.start()
            rootView!!.tag = true
            // Clears any pending timeout, so the popup stays for 60 seconds counted from the
            // latest show.
            handler?.let {
                it.removeCallbacks(timeoutRunnable)
                it.postDelayed(timeoutRunnable, 60 * 1000L)
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Teenager mode stops the accept with a toast and leaves the popup up without calling back.
     * When Global.roomId is non-zero, a confirm dialog on the top activity must be accepted first,
     * and cancelling it does nothing. The media type comes from IMAVManager, not from InviteData.
     */
    private fun acceptInvite(callback: Callback1<Int>?) {
        if (TeenagerManager.isTeenagerMode()) {
            Util.showToastById(R.string.av_chat_teenager_mode_toast)
            return
        }
        if (Global.roomId != 0L) {
            // With goldPerTwoMinute at 0 or below, the dialog shows no cost line.
            val subMessage = if (IMAVManager.instance.goldPerTwoMinute > 0) {
                ResourceUtil.getStringFormatted(R.string.av_chat_gold_cost_message, IMAVManager.instance.goldPerTwoMinute)
            } else {
                ""
            }
            val tip = if (KKCommonApplication.getInstance().isForeground) {
                ResourceUtil.getStringById(R.string.av_chat_accept_confirm_foreground)
            } else {
                ResourceUtil.getStringById(R.string.av_chat_accept_confirm_background)
            }
            KKCommonApplication.getInstance().getTopActivity { act ->
                Util.showTwoButtonDialog(
                    act,
                    tip,
                    subMessage,
                    R.string.av_chat_accept_confirm_ok,
                    { dialog: KKDialog? ->
                        checkPermission(IMAVManager.instance.mediaType, callback)
                    },
                    R.string.av_chat_accept_confirm_cancel,
                    { _: KKDialog? -> }
                )

            }
        } else {
            checkPermission(IMAVManager.instance.mediaType, callback)
        }
    }

    /**
     * Shared by taps, the timeout and state changes. When hideAnimator is null, as after release,
     * nothing happens.
     */
    private fun startHideAnimation() {
        rootView?.clearAnimation()
        hideAnimator?.start()
    }

    /**
     * Runs only while the weak context is alive. Type 1 checks audio, and type 2 checks the camera
     * and then audio. Any other type does nothing. Success reports 1 and hides the popup, while
     * denial calls reportCallAnswered and leaves the popup shown.
     */
    private fun checkPermission(mediaType: Int, callback: Callback1<Int>?) {
        contextRef?.let { ctx ->
            ctx.get()?.also {
                when (mediaType) {
                    1 -> {
                        AVPermissionUtil.checkAudioPermission(
                            mediaType,
                            object : OnPermission {
                                override fun hasPermission(permissions: List<String>?, isAll: Boolean) {
                                    callback?.invoke(1)
                                    startHideAnimation()
                                }

                                override fun noPermission(permissions: List<String>?) {
                                    IMAVManager.instance.reportCallAnswered()
                                }

                            })
                    }

                    2 -> {
                        AVPermissionUtil.checkVideoPermission(
                            mediaType,
                            object : OnPermission {
                                override fun hasPermission(permissions: List<String>?, isAll: Boolean) {
                                    AVPermissionUtil.checkAudioPermission(
                                        2,
                                        object : OnPermission {
                                            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                                callback?.invoke(1)
                                                startHideAnimation()
                                            }

                                            override fun noPermission(denied: List<String>) {
                                                IMAVManager.instance.reportCallAnswered()
                                            }

                                        })
                                }

                                override fun noPermission(permissions: List<String>?) {
                                    // When the camera is refused, the code tries once more,
                                    // showing the camera permission message first.
                                    val failDialogTip = Permission.buildMessage(Permission.Group.camera)
                                    AVPermissionUtil.checkPermissionWithTip(
                                        failDialogTip,
                                        2,
                                        object : OnPermission {
                                            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                                callback?.invoke(1)
                                                startHideAnimation()
                                            }

                                            override fun noPermission(denied: List<String>) {
                                                IMAVManager.instance.reportCallAnswered()
                                            }
                                        }
                                    )
                                }
                            })
                    }
                }
            }
        }

    }

    /**
     * All teardown sits inside container.also, so a second call only removes the listener. The
     * window is removed before the card is detached from the container. If removal throws, the
     * fields after that step keep their values. The window manager and layout parameters are never
     * cleared.
     */
    fun release() {
        try {
            IMAVManager.instance.removeListener(this)
            container?.also {
                contextRef = null
                windowManager?.removeViewImmediate(it)
                it.removeView(rootView)
                rootView?.clearAnimation()
                rootView = null
                binding = null
                showAnimator = null
                hideAnimator = null
                container = null
                handler?.also {
                    it.removeCallbacksAndMessages(null)
                    handler = null
                }
            }

        } catch (ignored: Exception) {
        }
    }

    /**
     * Only state changes matter here. The other listener callbacks do nothing.
     */
    override fun onStatusChanged(status: Int) {

    }

    override fun onStateChanged(state: Int) {
        // States 5 and 10 start the hide, and every other state is ignored.
        when (state) {
            5,
            10,
            ->
                startHideAnimation()
        }
    }

    override fun onUserChanged(userId: Int) {

    }

    override fun onMuteChanged(mute: Boolean) {

    }

    override fun onAction(message: IMAVAction) {

    }

    @Keep
    data class InviteData(
        var userInfo: KV2TIMUserInfo?,
        var kGoldPerMinute: Int,
        var mediaType: Int,
    )

    /**
     * Posted 60 seconds after each show, it hides the popup through the same path as a tap.
     */
    private val timeoutRunnable: Runnable = Runnable {
        startHideAnimation()
    }


}
