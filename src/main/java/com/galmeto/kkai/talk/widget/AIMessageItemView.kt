/*
 * Fills one row from the AI chat summary on each bind call. The five child views are looked up
 * once, when the holder is built. Every bind sets visibility, text, unread mark, picture and click
 * handler again, so each field is refreshed on every bind.
 */
package com.galmeto.kkai.talk.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.model.AIChatInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.WearAvatarView
import com.galmeto.meshow.room.util.MeshowUtil

/**
 * The AI chat row of the message list: the AI's picture, nickname, last message, its time and the
 * unread mark. The row is hidden while there is no AI (no info or no nickname).
 */
class AIMessageItemView(private val context: Context?, private val itemView: View) {
    /**
     * These ids must exist in itemView: a missing one gives null, and Kotlin's check on these
     * non-null properties throws while the object is built.
     */
    private val head: WearAvatarView = itemView.findViewById(R.id.news_head)
    private val name: TextView = itemView.findViewById(R.id.news_name)
    private val message: TextView = itemView.findViewById(R.id.news_message)
    private val msgTime: TextView = itemView.findViewById(R.id.news_msgtime)
    private val countIcon: ImageView = itemView.findViewById(R.id.news_count_icon)

    fun bind(info: AIChatInfo?) {
        if (info == null || !info.hasAi()) {
            setViewGone(itemView, true)
            return
        }
        setViewGone(itemView, false)
        name.text = info.aiNickname
        message.text = info.lastMsg ?: ""
        if (info.lastMsgTime > 0 && !TextUtils.isEmpty(info.lastMsg)) {
            msgTime.visibility = View.VISIBLE
            msgTime.text = MeshowUtil.formatRelativeDateLabel(context, info.lastMsgTime)
        } else {
            // INVISIBLE rather than gone keeps the time's space in the row. For example, a message
            // with lastMsgTime 0 still shows its text but no time.
            msgTime.visibility = View.INVISIBLE
        }
        setViewGone(countIcon, info.unreadCount <= 0)
        head.clearWear()
        GlideUtil.loadImageUrl(head.getAvatarView(), info.aiPicture)
        itemView.setOnClickListener { UrlChecker.open("KKComp://ai/aiTalk") }
    }
}
