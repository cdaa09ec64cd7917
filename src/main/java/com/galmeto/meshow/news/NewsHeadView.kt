/*
 * Builds the news list header from four icon slots for message types 9, 3, 6 and 4, a system
 * message row for type 4, and an AI chat row. bindMessages keeps a reference to the caller's list
 * and routes each MsgSheet by mType to its slot. There, setCountBadge shows or hides the badge and
 * stores the count in a view tag. markRead later reads that tag back and subtracts it from the
 * global count in MeshowSetting, while clear resets the stored sheets in place and binds them
 * again. Each icon click sends visitors to login and everyone else to MessageNotification with
 * that slot's type.
 */
package com.galmeto.meshow.news

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.talk.widget.AIMessageItemView
import com.galmeto.kkcommon.struct.AbstractMsg
import com.galmeto.kkcommon.struct.MsgSheet
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.account.UserLogin
import java.util.ArrayList

class NewsHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This block must stay above the findViewById properties. Kotlin runs init blocks and property
     * initializers in declaration order, so the layout has to be inflated before those lookups
     * run.
     */
    init {
        LinearLayout.inflate(context, R.layout.kk_x_news_head_item, this)
    }

    // Header icons
    private val bulletinHead: ImageView = findViewById(R.id.bulletin_head)
    private val systemHead: ImageView = findViewById(R.id.system_head)
    private val dynamicHead: ImageView = findViewById(R.id.dynamic_head)
    private val praiseHead: ImageView = findViewById(R.id.praise_head)

    // Header text views
    private val bulletinTv: TextView = findViewById(R.id.bulletin_tv)
    private val systemTv: TextView = findViewById(R.id.system_tv)
    private val dynamicTv: TextView = findViewById(R.id.dynamic_tv)
    private val praiseTv: TextView = findViewById(R.id.praise_tv)

    // Header count badges
    private val bulletinNewsCount: ImageView = findViewById(R.id.bulletin_news_count)
    private val systemNewsCount: ImageView = findViewById(R.id.system_news_count)
    private val dynamicNewsCount: ImageView = findViewById(R.id.dynamic_news_count)
    private val praiseNewsCount: ImageView = findViewById(R.id.praise_news_count)

    // Embedded system message row and AI message row
    private val newsItemView: NewsHeadSystemView = NewsHeadSystemView(context, findViewById(R.id.news_item_root))
    /**
     * Bound only by refreshAiMessage, not by bindMessages.
     */
    private val aiMessageItem = AIMessageItemView(context, findViewById(R.id.ai_message_item))

    /**
     * Holds the same list object the caller passed to bindMessages, not a copy, so clear also
     * changes the caller's sheets.
     */
    private var messages: ArrayList<AbstractMsg>? = null

    /**
     * Example: a type 9 sheet with sheetType 5 becomes sheetType 0, so the rebind hides its badge
     * and stores 0 in its tag; the type 4 row then shows the no-news string and hides its time.
     * With no list bound, only the rebind with null runs.
     */
    fun clear() {
        val iterable = messages
        if (iterable != null) {
            for (item in iterable) {
                (item as? MsgSheet)?.let { sheet ->
                    sheet.mTime = 0
                    sheet.mContent = ""
                    sheet.unreadNum = 0
                    sheet.mAccountUserId = 0
                    sheet.mReadflag = 0
                    sheet.sheetType = 0
                    sheet.sheetId = -1
                }
            }
        }
        bindMessages(messages)
    }

    /**
     * Reads the count from the matching badge tag before zeroing the badge, then lowers the global
     * count by that amount. For example, a praise tag of 5 and a global count of 12 give 7. Input
     * that is not a MsgSheet returns early, other types subtract 0, and a missing tag counts as 0.
     */
    fun markRead(sheetMsg: AbstractMsg?) {
        val msg = sheetMsg as? MsgSheet ?: return
        var count = 0
        when (msg.mType) {
            9 -> {
                count = (praiseNewsCount.getTag(R.id.im_sheet_count) as? Int) ?: 0
                setCountBadge(praiseNewsCount, 0)
            }
            6 -> {
                count = (bulletinNewsCount.getTag(R.id.im_sheet_count) as? Int) ?: 0
                setCountBadge(bulletinNewsCount, 0)
            }
            4 -> {
                // getCount returns 0, so this branch only rebinds the system row with msg.
                count = newsItemView.getCount()
                newsItemView.bind(msg)
            }
            3 -> {
                count = (dynamicNewsCount.getTag(R.id.im_sheet_count) as? Int) ?: 0
                setCountBadge(dynamicNewsCount, 0)
            }
        }
        MeshowSetting.getInstance().setHttpNewMessageCount(
            MeshowSetting.getInstance().httpNewMessageCount - count
        )
    }

    fun refreshAiMessage() {
        aiMessageItem.bind(AIChatInfoManager.instance.getInfo())
    }

    /**
     * Entries that are not MsgSheet, or whose mType is not 9, 3, 6 or 4, are skipped, and a later
     * entry of the same type overwrites an earlier one. A null list still stores null and still
     * sets the listeners.
     */
    fun bindMessages(msgs: ArrayList<AbstractMsg>?) {
        messages = msgs
        msgs?.forEach { item ->
            (item as? MsgSheet)?.let { sheetMsg ->
                when (sheetMsg.mType) {
                    9 -> {
                        praiseHead.setImageResource(R.drawable.kk_news_praise)
                        praiseTv.setText(R.string.kk_news_praise)
                        setCountBadge(praiseNewsCount, sheetMsg.sheetType)
                    }
                    3 -> {
                        dynamicHead.setImageResource(R.drawable.kk_news_dynamic)
                        dynamicTv.setText(R.string.kk_news_dynamic)
                        setCountBadge(dynamicNewsCount, sheetMsg.sheetType)
                    }
                    6 -> {
                        bulletinHead.setImageResource(R.drawable.eh_message_office_icon)
                        bulletinTv.setText(R.string.kk_news_bulletin)
                        setCountBadge(bulletinNewsCount, sheetMsg.sheetType)
                    }
                    4 -> {
                        newsItemView.bind(sheetMsg)
                    }
                }
            }
        }
        // The listeners are set on every call, whatever the list holds, and replace the earlier
        // ones.
        bulletinHead.setOnClickListener { v -> openBulletinNotification(v) }
        systemHead.setOnClickListener { v -> openSystemNotification(v) }
        dynamicHead.setOnClickListener { v -> openDynamicNotification(v) }
        praiseHead.setOnClickListener { v -> openPraiseNotification(v) }
    }

    private fun setCountBadge(view: ImageView, count: Int) {
        if (count <= 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
        // markRead reads this tag back, so a badge must be set here before markRead can subtract
        // anything for it.
        view.setTag(R.id.im_sheet_count, count)
    }

    /**
     * The four open functions differ only in the msgType extra and in the page code logged after
     * the activity starts. Their v parameter is unused.
     */
    private fun openBulletinNotification(v: View) {
        if (MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        val msgNotification = Intent(context, MessageNotification::class.java)
        msgNotification.putExtra("msgType", 6)
        context.startActivity(msgNotification)
        MeshowUtilActionEvent.insertNormalPage(context, "140", "14005")
    }

    private fun openSystemNotification(v: View) {
        if (MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        val msgNotification = Intent(context, MessageNotification::class.java)
        msgNotification.putExtra("msgType", 4)
        context.startActivity(msgNotification)
        MeshowUtilActionEvent.insertNormalPage(context, "140", "14004")
    }

    private fun openDynamicNotification(v: View) {
        if (MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        val msgNotification = Intent(context, MessageNotification::class.java)
        msgNotification.putExtra("msgType", 3)
        context.startActivity(msgNotification)
        MeshowUtilActionEvent.insertNormalPage(context, "140", "14002")
    }

    private fun openPraiseNotification(v: View) {
        if (MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        val msgNotification = Intent(context, MessageNotification::class.java)
        msgNotification.putExtra("msgType", 9)
        context.startActivity(msgNotification)
        MeshowUtilActionEvent.insertNormalPage(context, "140", "14003")
    }
}
