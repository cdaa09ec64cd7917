/*
 * Shows a full-width popup where the user turns a music or dance live state on or off, and keeps
 * the two toggle buttons and a five-minute countdown in step with that state. A tap first asks the
 * server, through GetChatWhiteList, whether the user may use that type; if not, a confirm dialog
 * passes 1 or 2 to the listener instead. When allowed, checkAndRequestLiveState blocks switching
 * types while one is open, then requestLiveState sends the current liveState and flips it on
 * success. applyLiveState turns the flipped value into openState, button styling and the
 * countdown. getView must run first, since it binds the views they write to.
 */
package com.galmeto.meshow.push.poplayout

import com.galmeto.kkbasiclib.pop.PopUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.ActorLiveStateReq
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.SpanUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.push.R

/**
 * mListener is called only from the confirm dialog, with 1 for music or 2 for dance.
 */
class RoomLiveStateSettingPop(private val mContext: Context, private val mListener: Callback1<Int>) :
    RoomPopable {

    /**
     * Sent to the server as it is: 1 while nothing is open, 0 after a successful open. The success
     * callback sets it to the opposite of what was sent, and the countdown's end sets it back to
     * 1.
     */
    private var liveState = 1
    private var openState = 0 // 0: none, 1: music, 2: dance
    private var countDownTimer: CountDownTimer? = null
    /**
     * These four views are bound in getView; refreshOpenButtons, applyLiveState and the timer
     * write to them, so calling those earlier throws for an uninitialized lateinit property.
     */
    private lateinit var musicDesc: TextView
    private lateinit var danceDesc: TextView
    private lateinit var musicOpen: TextView
    private lateinit var danceOpen: TextView
    override fun getBackground(): Drawable {
        return mContext.resources.getDrawable(R.color.transparent)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.下抛模糊蒙层, null)
        SpanUtils.with(view.findViewById(R.id.kk_push_pop_state_tv_tip))
            .append(ResourceUtil.getStringById(R.string.live_state_tip_start))
            .setForegroundColor(ContextCompat.getColor(view.context, R.color.live_state_tip_text))
            .append(ResourceUtil.getStringById(R.string.live_state_tip_highlight))
            .setForegroundColor(ContextCompat.getColor(view.context, R.color.live_state_tip_highlight))
            .append(ResourceUtil.getStringById(R.string.live_state_tip_end))
            .setForegroundColor(ContextCompat.getColor(view.context, R.color.live_state_tip_text))
            .create()
        danceDesc = view.findViewById(R.id.kk_push_pop_state_tv_dance_desc)
        musicDesc = view.findViewById(R.id.kk_push_pop_state_tv_music_desc)
        musicOpen = view.findViewById(R.id.kk_push_pop_state_blt_music_open)
        danceOpen = view.findViewById(R.id.kk_push_pop_state_blt_dance_open)
        refreshOpenButtons()
        musicOpen.setOnClickListener {
            // 11 means music and 12 means dance here; checkAndRequestLiveState maps them to bgType
            // 1 and 2.
            requestChatWhiteList(11)
        }
        danceOpen.setOnClickListener {
            requestChatWhiteList(12)
        }
        return view
    }


    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getAnimStyle(): Int {
        return R.style.下抛出现动画
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getTag(): String {
        return ""
    }

    override fun release() {

    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getPriority(): Int {
        return 0
    }

    /**
     * state is the bgType just sent, or null when the timer ends. liveState already holds the
     * flipped value, so 0 means a state was opened: bgType 1 picks music, anything else picks
     * dance. Otherwise both descriptions get their static text back and the timer is dropped.
     * Example: with liveState 1, a music request sends 1, liveState becomes 0, and
     * applyLiveState(1) sets openState to 1 and starts the countdown.
     */
    private fun applyLiveState(state: Int?) {
        if (liveState == 0) {
            if (state != null && state == 1) {
                openState = 1
                refreshOpenButtons()
                startCountDown()
            } else {
                openState = 2
                refreshOpenButtons()
                startCountDown()
            }
        } else {
            openState = 0
            musicDesc.setText(R.string.live_state_music_desc)
            danceDesc.setText(R.string.live_state_dance_desc)
            refreshOpenButtons()
            countDownTimer?.cancel()
            countDownTimer = null
        }

    }

    /**
     * Reached only when the white-list check succeeds but the user is not listed; confirming sends
     * no live-state request itself.
     */
    private fun showConfirmDialog(isMusic: Boolean) {
        KKDialog.Builder(mContext)
            .setTitle(if (isMusic) R.string.live_state_music_dialog_title else R.string.live_state_dance_dialog_title)
            .setMessage("")
            .setPositiveButton(R.string.live_state_dialog_confirm) {
                mListener.invoke(if (isMusic) 1 else 2)
            }
            .create2()
            .show()
    }

    /**
     * While one type is open, a tap on the other type only shows a toast naming the open one and
     * sends nothing. A tap on the open type, or any tap when openState is 0, goes on to the
     * request, which opens or closes depending on liveState.
     */
    private fun checkAndRequestLiveState(type: Int) {
        when (openState) {
            1 -> {
                if (type == 12) {
                    Util.showToastById(R.string.live_state_music_already_open)
                    return
                }
            }
            2 -> {
                if (type == 11) {
                    Util.showToastById(R.string.live_state_dance_already_open)
                    return
                }
            }
        }
        requestLiveState(
            liveState,
            if (type == 11) {
                1
            } else {
                2
            }
        )
    }

    /**
     * Counts 300000 ms (five minutes) in 1000 ms ticks and writes the remaining time into the
     * description of whichever type is open. Calling start on an existing timer restarts it from
     * the full duration.
     */
    fun startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(300000L, 1000) {
                // Resets both fields before applyLiveState(null) so that it takes its closing
                // branch; no request goes to the server.
                override fun onFinish() {
                    openState = 0
                    liveState = 1
                    applyLiveState(null)
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (openState == 1) {
                        musicDesc.text = ResourceUtil.getStringFormatted(
                            R.string.live_state_music_countdown,
                            Util.formatMinuteSecond(millisUntilFinished)
                        )
                    } else if (openState == 2) {
                        danceDesc.text = ResourceUtil.getStringFormatted(
                            R.string.live_state_dance_countdown,
                            Util.formatMinuteSecond(millisUntilFinished)
                        )
                    }
                }

            }
        }
        countDownTimer?.start()
    }

    /**
     * The open type's button shows the opened label in the selected colors, and the other button
     * shows the open label in the disabled colors. With openState 0, both buttons use the normal
     * text, colors and backgrounds.
     */
    fun refreshOpenButtons() {
        musicOpen.setText(if (openState == 1) R.string.live_state_btn_opened else R.string.live_state_btn_open)
        musicOpen.setTextColor(
            ContextCompat.getColor(
                mContext,
                when (openState) {
                    1 -> {
                        R.color.live_state_btn_text_selected
                    }
                    2 -> {
                        R.color.live_state_btn_text_disabled
                    }
                    else -> {
                        R.color.live_state_btn_text_normal
                    }
                }
            )
        )
        musicOpen.setBackgroundResource(
            when (openState) {
                1 -> {
                    R.drawable.live_state_btn_bg_selected
                }
                2 -> {
                    R.drawable.live_state_btn_bg_disabled
                }
                else -> {
                    R.drawable.live_state_btn_bg_normal
                }
            }
        )
        danceOpen.setText(if (openState == 2) R.string.live_state_btn_opened else R.string.live_state_btn_open)
        danceOpen.setTextColor(
            ContextCompat.getColor(
                mContext,
                when (openState) {
                    1 -> {
                        R.color.live_state_btn_text_disabled
                    }
                    2 -> {
                        R.color.live_state_btn_text_selected
                    }
                    else -> {
                        R.color.live_state_btn_text_normal
                    }
                }
            )
        )
        danceOpen.setBackgroundResource(
            when (openState) {
                1 -> {
                    R.drawable.live_state_btn_bg_disabled
                }
                2 -> {
                    R.drawable.live_state_btn_bg_selected
                }
                else -> {
                    R.drawable.live_state_btn_bg_normal
                }
            }
        )
    }

    /**
     * Clearing the reference lets the next startCountDown build a fresh timer.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * A failed check does nothing; only a successful response leads to either the live-state
     * request or the confirm dialog.
     */
    private fun requestChatWhiteList(type: Int) {
        HttpTaskManager.getInstance().submit(
            GetChatWhiteList(
                mContext,
                CommonSetting.getInstance().userId,
                type
            ) {
                if (it.isSuccess) {
                    if (it.isWhitelisted) {
                        checkAndRequestLiveState(type)
                    } else {
                        showConfirmDialog(type == 11)
                    }
                }
            })
    }

    /**
     * The parameter liveState shadows the field, so the callback reads the value that was sent.
     * Sending 1 sets the field to 0 and shows an opened toast, and sending 0 sets it to 1 and
     * shows a closed toast; the toast is for music when bgType is 1 and for dance otherwise. A
     * failed response changes nothing.
     */
    private fun requestLiveState(liveState: Int, bgType: Int) {
        HttpTaskManager.getInstance().submit(ActorLiveStateReq(mContext, liveState, bgType) {
            if (it.isSuccess) {
                this.liveState =
                    if (liveState == 1) 0 else 1
                applyLiveState(bgType)
                Util.showToastById(
                    if (bgType == 1)
                        if (liveState == 1)
                            R.string.live_state_music_opened
                        else
                            R.string.live_state_music_closed
                    else
                        if (liveState == 1)
                            R.string.live_state_dance_opened
                        else
                            R.string.live_state_dance_closed
                )
            }
        })
    }
}
