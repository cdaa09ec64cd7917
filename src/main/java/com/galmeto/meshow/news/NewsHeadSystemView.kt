/*
 * Fills one fixed header row of the message list from a MsgSheet: bind writes the type icon, the
 * type name, the content or a placeholder, a relative time and a count badge, and hides the
 * per-user decorations. It also attaches a click handler, which runs openMessageNotification. That
 * method sends visitors to login and everyone else to MessageNotification for the item's mType.
 */
package com.galmeto.meshow.news

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkcommon.struct.MsgSheet
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.WearAvatarView
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.account.UserLogin
import com.galmeto.meshow.im.IMSheetUtil
import com.galmeto.meshow.room.util.MeshowUtil

class NewsHeadSystemView(private var context: Context?, private var itemView: View) {
    private val newsItemRoot: View = itemView.findViewById(R.id.news_item_root)
    private val convRealLayout: View = itemView.findViewById(R.id.conv_real_layout)
    private val newsItem: View = itemView.findViewById(R.id.news_item)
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

    /**
     * Returns a constant 0. markRead in NewsHeadView subtracts this from the global unread total
     * for type 4, so that total is left unchanged for this row.
     */
    fun getCount(): Int = 0

    /**
     * A null item leaves every view as the previous bind left it. The item is also attached to the
     * root view under the im_sheet_msg tag.
     */
    fun bind(item: MsgSheet?) {
        if (item != null) {
            newsItemRoot.setBackgroundColor(ResourceUtil.getColorById(R.color.eh_f3f5f9))
            newsItemRoot.setTag(R.id.im_sheet_msg, item)
            setViewGone(topIv, true)
            updateCountIcon(item)
            // Clears compound drawables so none remain beside the message text.
            newsMessage.setCompoundDrawables(null, null, null, null)
            newsMessage.text = if (TextUtils.isEmpty(item.mContent)) ResourceUtil.getStringById(R.string.kk_news_nonews) else item.mContent
            // The time shows only when the time is nonzero and the content is non-empty. For
            // example, after NewsHeadView.clear sets mTime to 0 and mContent to empty, the
            // placeholder string shows and the time becomes INVISIBLE, which keeps its layout
            // space, unlike GONE.
            if (item.mTime != 0L && !TextUtils.isEmpty(item.mContent)) {
                newsMsgtime.visibility = View.VISIBLE
                newsMsgtime.text = MeshowUtil.formatRelativeDateLabel(context, item.mTime)
            } else {
                newsMsgtime.visibility = View.INVISIBLE
            }

            val newsHeadIcon = newsHead.getAvatarView()
            newsHeadIcon.setImageResource(IMSheetUtil.getTypeDrawableRes(item.mType))
            newsHead.clearWear()

            newsName.text = ResourceUtil.getStringById(IMSheetUtil.getTypeStringRes(item.mType))
            setViewGone(onlineStatus, true)
            setViewGone(level, true)
            setViewGone(labelRealName, true)
            setViewGone(labelRealPerson, true)

            // Each bind replaces the previous listener, so a click uses the item from the latest
            // bind.
            itemView.setOnClickListener { view ->
                openMessageNotification(view, item)
            }
        }
    }

    private fun updateCountIcon(msg: MsgSheet?) {
        if (msg != null) {
            // The second argument is true when sheetType is 0 or negative. For example, sheetType
            // 3 passes false and sheetType 0 passes true.
            setViewGone(newsCountIcon, msg.sheetType <= 0)
        }
    }

    /**
     * The v parameter is unused. With a null context no activity is started, because startActivity
     * is reached through a safe call.
     */
    private fun openMessageNotification(v: View, SheetMsg: MsgSheet) {
        if (MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        val msgNotification = Intent(context, MessageNotification::class.java)
        msgNotification.putExtra("msgType", SheetMsg.mType)
        context?.startActivity(msgNotification)
        MeshowUtilActionEvent.insertNormalPage(context, "140", "14005")
    }
}
