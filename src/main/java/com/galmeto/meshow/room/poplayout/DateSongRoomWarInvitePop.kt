/*
 * Shows a full-screen room war invitation from another room and sends the user's answer. getView
 * inflates the layout once and binds the child views. It must run before showInvite, which fills
 * in the poster, inviter name and duration, wires the refuse and accept buttons, and starts a
 * 60-second countdown on the accept button. Either button submits an AcceptOrRejectInviteReq
 * through HttpTaskManager. The popup is closed through the stack when that request's callback
 * arrives or when the countdown ends, and release stops the timer.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.AcceptOrRejectInviteReq
import com.galmeto.meshow.room.struct.RoomWarInviteInfo

/**
 * 心动房PK邀请
 */
class DateSongRoomWarInvitePop(private val context: Context?, private val roomId: Long, val stack: RoomPopStack?) : RoomPopableWithWindow() {

    private lateinit var posterView: ImageView
    private lateinit var descView: TextView
    private lateinit var durationView: TextView
    private lateinit var refuseView: TextView
    private lateinit var receiveView: TextView
    /**
     * Cached after the first inflation, so repeated getView calls return the same view tree.
     */
    private var rootView: View? = null

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.date_song_room_war_invite_pop_layout, null)
            bindViews(rootView!!)
        }
        return rootView!!
    }

    private fun bindViews(rootView: View) {
        posterView = rootView.findViewById(R.id.inviter_room_poster)
        descView = rootView.findViewById(R.id.inviter_room_name)
        durationView = rootView.findViewById(R.id.duration)
        refuseView = rootView.findViewById(R.id.refuse)
        receiveView = rootView.findViewById(R.id.receive)
    }

    private var timer : CountDownTimer? = null

    /**
     * A null info leaves the views and listeners untouched and starts no timer.
     */
    fun showInvite(info: RoomWarInviteInfo?){
        if (info != null){
            GlideUtil.loadUrlImage(info.poster , posterView)
            descView.text = ResourceUtil.getStringFormatted(R.string.room_war_invite_desc , info.inviterRoomName)
            durationView.text = ResourceUtil.getStringFormatted(R.string.room_war_invite_duration , info.duration)

            refuseView.setOnClickListener {
                // 0 is sent as the refusal code and 1 as the acceptance code in the accept
                // argument.
                sendResponse(info = info , 0)
                MeshowUtilActionEvent.postParamList("300", "30105" ,info.duration.toString() , info.inviterRoomId.toString())
            }
            receiveView.setOnClickListener {
                sendResponse(info = info , 1)
                MeshowUtilActionEvent.postParamList("300", "30106" ,info.duration.toString() , info.inviterRoomId.toString())
            }

            // The timer is built once per popup. A later call reuses it, and start restarts the
            // countdown from 60 seconds.
            if (timer == null){
                timer = object : CountDownTimer(60000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds left, truncated: 42500 ms remaining shows 42.
                        receiveView.text = ResourceUtil.getStringFormatted(R.string.room_war_invite_receive_countdown , (millisUntilFinished / 1000).toInt())
                    }

                    override fun onFinish() {
                        stack?.dismissCurrent()
                    }
                }
            }
            timer?.start()
        }
    }

    private fun sendResponse(info: RoomWarInviteInfo, accept : Int){
        HttpTaskManager.getInstance()
            .submit(
                AcceptOrRejectInviteReq(context , roomId , accept , info.inviterRoomId){
                    onResponse(it)
                }
            )
    }

    /**
     * A failed reply shows its message as a toast. The popup is dismissed whether or not the
     * request succeeded.
     */
    private fun onResponse(data: RcParser){
        if (!data.isSuccess){
            Util.showToastOnUiThread(data.message)
        }
        stack?.dismissCurrent()
    }

    override fun release() {
        super.release()

        timer?.cancel()
        // Clearing the reference lets a later showInvite build a fresh timer.
        timer = null
    }

    /**
     * Both dimensions use MATCH_PARENT, so the window covers the whole screen over a transparent
     * background.
     */
    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun isShowing2(): Boolean {
        return false
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }
}
