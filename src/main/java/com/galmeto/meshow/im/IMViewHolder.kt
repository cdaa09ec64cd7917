/*
 * Binds one MsgImSheet to a conversation row. The row's views are looked up once, when the holder
 * is built. For a non-null sheet, bindItem sets each of them on every call, whether a value is
 * present or not, so a reused row keeps nothing from its previous sheet. Avatar, online state and
 * the certification labels come from the KV2TIMUserInfoCache entry for sheet.identify, which may
 * be absent.
 */
package com.galmeto.meshow.im

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.bangim.R
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.WearAvatarView
import com.galmeto.kkim.common.KV2TIMUserInfoCache
import com.galmeto.meshow.news.MsgImSheet
import com.galmeto.meshow.room.util.MeshowUtil

/**
 * Row for one conversation (MsgImSheet). Clicks carry the sheet and its position as view tags
 * (kk_news_idx_tag / kk_news_position_tag), which the list's click listeners read back.
 */
class IMViewHolder(context: Context?, parent: ViewGroup) :
    BaseRecyclerViewHolder<MsgImSheet>(context, parent, R.layout.kk_news_im_item) {
    private val newsItemRoot: View = itemView.findViewById(R.id.news_item_root)
    private val topIv: ImageView = itemView.findViewById(R.id.top_iv)
    private val newsHead: WearAvatarView = itemView.findViewById(R.id.news_head)
    private val onlineStatus: ImageView = itemView.findViewById(R.id.online_status)
    private val newsCountIcon: ImageView = itemView.findViewById(R.id.news_count_icon)
    private val level: ImageView = itemView.findViewById(R.id.level)
    private val labelRealName: ImageView = itemView.findViewById(R.id.label_real_name)
    private val labelRealPerson: ImageView = itemView.findViewById(R.id.label_real_person)
    private val newsName: TextView = itemView.findViewById(R.id.news_name)
    private val newsMessage: TextView = itemView.findViewById(R.id.news_message)
    private val newsMsgtime: TextView = itemView.findViewById(R.id.news_msgtime)

    fun bindItem(
        sheet: MsgImSheet?,
        position: Int,
        clickListener: View.OnClickListener?,
        longClickListener: View.OnLongClickListener?
    ) {
        if (sheet == null) {
            // A null sheet returns before any tag or listener is set, so the row keeps whatever it
            // was last bound to.
            return
        }
        itemView.setTag(R.string.kk_news_idx_tag, sheet)
        itemView.setTag(R.string.kk_news_position_tag, position)
        newsItemRoot.setTag(R.id.im_sheet_msg, sheet)
        itemView.setOnClickListener(clickListener)
        itemView.setOnLongClickListener(longClickListener)

        // Pinned rows get the tinted background and the pin mark.
        if (sheet.isTop) {
            // Both branches set a colour, so a reused row does not keep the pinned tint.
            newsItemRoot.setBackgroundColor(ResourceUtil.getColorById(R.color.eh_f3f5f9))
        } else {
            newsItemRoot.setBackgroundColor(ResourceUtil.getColorById(R.color.white))
        }
        // setViewGone is given the condition for hiding; here the pin mark goes away unless the
        // sheet is pinned.
        setViewGone(topIv, !sheet.isTop)

        // May be null when the user is not in the cache, and every use below allows for that.
        val info = KV2TIMUserInfoCache.getInstance().getUserInfo(sheet.identify)
        // An empty nickname falls back to the identify string.
        newsName.text = if (TextUtils.isEmpty(sheet.nickName)) sheet.identify else sheet.nickName
        newsMessage.text = sheet.msgContent
        // timeMillis is 0 for a conversation without a last message.
        if (sheet.timeMillis > 0) {
            newsMsgtime.visibility = View.VISIBLE
            newsMsgtime.text = MeshowUtil.formatRelativeDateLabel(context, sheet.timeMillis)
        } else {
            // INVISIBLE rather than GONE keeps the time's space in the layout.
            newsMsgtime.visibility = View.INVISIBLE
        }
        // The unread mark shows only for a count above zero.
        setViewGone(newsCountIcon, sheet.unreadCount <= 0)

        newsHead.clearWear()
        // With no cached info the url is null, and the gender is what the loader has for its
        // fallback.
        GlideUtil.loadImageWithFallbackRes(sheet.gender, info?.avatar, newsHead.getAvatarView())
        // Shown only with cached info and an onlineStatus above zero.
        setViewGone(onlineStatus, info == null || info.onlineStatus <= 0)
        if (sheet.level > 0) {
            level.setImageResource(ResourceUtil.getActorLevelIconId(sheet.level))
            setViewGone(level, false)
        } else {
            // A level of 0 or below hides the icon instead of looking one up.
            setViewGone(level, true)
        }
        // Each label shows only when cached info exists and its status equals 2.
        setViewGone(labelRealName, info == null || info.realNameStatus != 2)
        setViewGone(labelRealPerson, info == null || info.realCertificateStatus != 2)
    }
}
