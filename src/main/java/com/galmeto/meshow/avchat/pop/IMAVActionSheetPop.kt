/*
 * Builds a bottom-sheet popup with audio call, video call and cancel actions, for a RoomPopable
 * host to display. The host calls getView, which inflates the layout, binds the five views and
 * wires the three clicks. bindEntryInfo then shows or hides each call option and fills in its
 * price text from an AVEntryInfo. Every click is forwarded to the IMActionSheetListener, which
 * also handles dismissal because the popup never hides itself. The view fields are lateinit, so
 * bindEntryInfo must run only after getView.
 */
package com.galmeto.meshow.avchat.pop

import com.galmeto.kkbasiclib.pop.PopUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.meshow.avchat.model.AVEntryInfo
import com.galmeto.meshow.room.R

class IMAVActionSheetPop(
    private var hostContext: Context?,
    private var actionListener: IMActionSheetListener?
) : RoomPopable {

    /**
     * These are assigned only in bindViews, so reading any of them before getView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatVideo: View
    private lateinit var chatAudioFee: TextView
    private lateinit var chatCancel: View
    private lateinit var chatVideoFee: TextView
    private lateinit var chatAudio: View

    override fun getAnimStyle(): Int {
        return R.style.PopupBottomAnimation
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPosition(): Int {
        return 0
    }

    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, and the -2 returned for height equals
     * WRAP_CONTENT.
     */
    override fun getWidth(): Int {
        return -1
    }

    override fun getHeight(): Int {
        return -2
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun isShowing2(): Boolean {
        return true
    }

    /**
     * Returns a transparent drawable when the context and its resources are present, and null
     * otherwise.
     */
    override fun getBackground(): Drawable? {
        hostContext?.resources?.let {
            return it.getDrawable(android.R.color.transparent)
        }
        return null
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun release() {
    }

    override fun getView(): View {
        // The view is inflated with a null parent. Each call creates a new view and rebinds the
        // lateinit fields to it, so later calls to bindEntryInfo affect only the most recent view.
        val contentView = LayoutInflater.from(hostContext).inflate(R.layout.im_av_action_sheet_pop, null)
        bindViews(contentView)
        return contentView
    }

    private fun bindViews(rootView: View) {
        chatAudio = rootView.findViewById(R.id.kk_chat_audio)
        chatAudioFee = rootView.findViewById(R.id.kk_chat_audio_fee)
        chatVideo = rootView.findViewById(R.id.kk_chat_video)
        chatVideoFee = rootView.findViewById(R.id.kk_chat_video_fee)
        chatCancel = rootView.findViewById(R.id.kk_cancel)
        chatCancel.setOnClickListener {
            onCancelClick(it)
        }
        chatAudio.setOnClickListener {
            onAudioClick(it)
        }
        chatVideo.setOnClickListener {
            onVideoClick(it)
        }
    }

    /**
     * The listener is called null-safely, so with no listener these clicks do nothing.
     */
    private fun onVideoClick(view: View) {
        actionListener?.let {
            it.onVideoCall()
        }
    }

    private fun onAudioClick(view: View) {
        actionListener?.let {
            it.onAudioCall()
        }
    }

    /**
     * Cancel does not hide the popup. It only asks the listener to dismiss it.
     */
    private fun onCancelClick(view: View) {
        actionListener?.let {
            it.dismiss()
        }
    }

    fun bindEntryInfo(entryInfo: AVEntryInfo?) {
        entryInfo?.let {
            // Only a value of exactly 1 shows an option, while 0 or any other number sets it to
            // GONE so the layout closes the gap. A null entryInfo leaves every view unchanged.
            chatAudio.visibility = if (it.canVoice == 1) View.VISIBLE else View.GONE
            chatVideo.visibility = if (it.canVideo == 1) View.VISIBLE else View.GONE
            chatVideoFee.text = it.videoPriceDesc
            chatAudioFee.text = it.voicePriceDesc
        }
    }
    interface IMActionSheetListener {

        fun dismiss()

        fun onVideoCall()

        fun onAudioCall()
    }
}
