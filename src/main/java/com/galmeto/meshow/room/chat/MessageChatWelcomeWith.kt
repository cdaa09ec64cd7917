/*
 * A welcome chat entry built on MessageChatWith. It recolors the bubble text. In setData it
 * restyles the holder's message view, replaces the name text with a fixed welcome string and shows
 * the click view. The click handler reads clickListener only when tapped, so setClickListener may
 * be called before or after setData. A null listener makes taps do nothing.
 */
package com.galmeto.meshow.room.chat

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.room.chat.ViewHolder
import com.galmeto.kkcommon.struct.Bubble
import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class MessageChatWelcomeWith(
    context: Context,
    from: RoomMember,
    member: RoomMember?,
    msg: CharSequence,
    messageType: Int,
    userType: Int,
) : MessageChatWith(context, from, member, msg, messageType, userType) {

    private var clickListener: OnClickListener? = null

    override fun createBubble(): Bubble {
        return super.createBubble().apply {
            textColor = ResourceUtil.getColorById(R.color.welcome_bubble_text)
        }
    }

    override fun setData(holder: ViewHolder?) {
        // The base setup runs first, so the styling below is applied after it and takes
        // precedence.
        super.setData(holder)

        // Padding is 14dp left, 4dp top, 10dp right and 0 bottom, each converted to pixels.
        holder?.messageView?.setPadding(
            Util.dpToPx2(14f),
            Util.dpToPx2(4f),
            Util.dpToPx2(10f),
            0
        )
        holder?.messageView?.minWidth = Util.dpToPx2(100f)
        holder?.messageView?.setBackgroundResource(R.drawable.welcome_message_bg)
        holder?.nameView?.text = ResourceUtil.getStringById(R.string.welcome_name_text)
        // Every field access is null-safe, so a null holder or missing view skips that step
        // without error.
        holder?.clickView?.visibility = View.VISIBLE
        holder?.clickView?.setOnClickListener {
            clickListener?.onWelcomeClick()
        }
    }

    interface OnClickListener {
        fun onWelcomeClick()
    }

    fun setClickListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

}
