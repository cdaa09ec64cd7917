/*
 * Shows the letter tab's news page: a header of notification sheets read from
 * MessageSheetDatabase, above a list of conversation sheets built from KV2TIMConversationManager.
 * reloadData fills both parts. Conversation changes, the clear action and database answers can
 * arrive from other threads, so they reach the views through runOnUi, which drops them once the
 * view is gone. The views and the adapter live from onViewCreated to onDestroyView, so each
 * handler checks them for null. An empty sheet table is seeded once, and the insert's answer
 * starts a fresh load.
 */
package com.galmeto.meshow.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.galmeto.kkcommon.main.message.MessageDatabase
import com.galmeto.kkcommon.main.message.MessageSheetDatabase
import com.galmeto.kkcommon.struct.AbstractMsg
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkim.common.KV2TIMConversationListener
import com.galmeto.kkim.common.KV2TIMConversationManager
import com.galmeto.kkim.common.KV2TIMUserInfoCache
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.getTypeTwo
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.im.IMClearManager
import com.galmeto.meshow.im.IMRecyclerAdapter
import com.galmeto.meshow.im.IMSheetUtil
import com.galmeto.meshow.news.fragment.IView
import com.tencent.imsdk.v2.V2TIMConversation

/**
 * The news page of the letter tab: the notification sheets (NewsHeadView, kept in
 * MessageSheetDatabase) above the IM conversation list.
 */
class NewsFragment : Fragment(), IView.INewsView, IMClearManager.IAction,
    KV2TIMConversationListener, MessageDatabase.MessageUpdateListener,
    MessageDatabase.MessageGetListener {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so calls that arrive after the view is
     * destroyed see null and do nothing.
     */
    private var recycler: IRecyclerView? = null
    private var emptyContainer: View? = null
    private var headView: NewsHeadView? = null
    private var adapter: IMRecyclerAdapter? = null

    /** The notification sheets last shown in the head. */
    private val headMessages = ArrayList<AbstractMsg>()

    /** Set once the seed sheets were written for an empty table, so they are written only once. */
    private var seeded = false

    /**
     * The row's sheet is read back from its view tag, and a tag that is not a MsgImSheet is
     * ignored.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val data = view.getTag(R.string.kk_news_idx_tag)
        // Only conversation rows (mType 99) open a chat.
        if (data is MsgImSheet && data.mType == MsgImSheet.TYPE_CONVERSATION) {
            IMDetailUtil.openImChat(context, data.identify, getTypeTwo())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kk_fragment_x_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyContainer = view.findViewById(R.id.empty_container)
        val head = NewsHeadView(view.context)
        headView = head
        val list: IRecyclerView = view.findViewById(R.id.recycler_view)
        recycler = list
        list.layoutManager = LinearLayoutManager(view.context)
        list.setRefreshEnabled(false)
        list.setLoadMoreEnabled(false)
        // The notification sheets sit in a header view, so they scroll together with the
        // conversation rows.
        list.addHeaderView(head)
        val imAdapter = IMRecyclerAdapter(view.context)
        imAdapter.setClickListener(itemClickListener)
        adapter = imAdapter
        list.setIAdapter(imAdapter)
        // Registered here and removed in onDestroyView, so conversation callbacks come only while
        // the list exists.
        KV2TIMConversationManager.getInstance().addListener(this)
        reloadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KV2TIMConversationManager.getInstance().removeListener(this)
        recycler = null
        headView = null
        adapter = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the page is shown again after being hidden, both the header sheets and the
        // conversation list are reloaded.
        if (!hidden) {
            reloadData()
        }
    }

    //***************************** IView.INewsView **************************

    override fun reloadData() {
        loadHeadMessages()
        showConversations()
    }

    /** May be called from the thread that delivers HttpMessageDump results. */
    override fun notifyDataChanged() {
        runOnUi {
            headView?.refreshAiMessage()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun removeItems(deleteItems: ArrayList<String>) {
        adapter?.removeSheetsByIdentify(deleteItems)
        updateEmpty()
    }

    override fun convertToSheets(list: List<Long>): ArrayList<MsgImSheet> {
        return adapter?.filterSheetsByIdentify(list) ?: ArrayList()
    }

    //***************************** IMClearManager.IAction **************************

    override fun onItemRemoved(identify: Long) {
        val imAdapter = adapter ?: return
        // Every sheet with this identify is removed, then the empty view is updated for the
        // shorter list.
        for (sheet in imAdapter.filterSheetsByIdentify(listOf(identify))) {
            imAdapter.removeSheet(sheet)
        }
        updateEmpty()
    }

    /** Marks every conversation and notification sheet as read. */
    override fun onCompleted() {
        // Conversations are marked read in the IM manager and each held header sheet is marked
        // read in the head; then the list is rebuilt so the rows show the new unread state.
        KV2TIMConversationManager.getInstance().markAllMessageAsRead2()
        headView?.let { head ->
            for (msg in headMessages) {
                head.markRead(msg)
            }
        }
        showConversations()
    }

    //***************************** conversations **************************

    private fun showConversations() {
        val imAdapter = adapter ?: return
        val sheets = IMSheetUtil.createSheets(ArrayList(KV2TIMConversationManager.getInstance().getConversationList2()))
        // The cache may hold nothing yet, or only the name-only stand-in of a request in flight:
        // each row is filled again once its peer's info is answered.
        for (sheet in sheets) {
            // The reply is applied through runOnUi, so it runs on the main thread and is dropped
            // once the view is gone.
            KV2TIMUserInfoCache.getInstance().requestUserInfo(sheet.identify) { info, _ -> runOnUi { sheet.init(info); imAdapter.notifyDataSetChanged() } }
        }
        // The rows are replaced as a whole: the old ones are cleared, and the new sheets are
        // sorted, added and redrawn.
        imAdapter.clearItems()
        imAdapter.sortSheets(sheets)
        imAdapter.addAll2(sheets)
        imAdapter.notifyDataSetChanged()
        updateEmpty()
    }

    private fun updateEmpty() {
        // With no adapter the page counts as empty. For example, an empty list gives empty=true,
        // and setViewGone(emptyContainer, false) shows the empty view.
        val empty = adapter?.isEmpty2() ?: true
        setViewGone(emptyContainer, !empty)
    }

    private fun runOnUi(action: () -> Unit) {
        // The action is dropped if the fragment has no activity, and the check inside the posted
        // block drops it if onDestroyView ran before the block did.
        activity?.runOnUiThread {
            if (view != null) {
                action()
            }
        }
    }

    override fun onSyncCompleted() {
        runOnUi { showConversations() }
    }

    override fun onTotalUnreadCountChanged(totalUnreadCount: Long) {
    }

    /**
     * Any conversation change rebuilds the whole list from the manager instead of applying
     * conversationList.
     */
    override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
        runOnUi { showConversations() }
    }

    override fun onC2cConversationDeleted(conversationID: String) {
        runOnUi { showConversations() }
    }

    override fun onGroupConversationDeleted(groupID: String) {
        runOnUi { showConversations() }
    }

    //***************************** notification sheets **************************

    private fun loadHeadMessages() {
        MessageSheetDatabase.getInstance()
            .loadMessageAsync(this, MeshowSetting.getInstance().userId, 0, 0)
    }

    /** Called on the database thread with the sheets of the current user. */
    override fun onMessagesLoaded(msgs: ArrayList<AbstractMsg>) {
        // A user without sheets gets the four seed sheets once; they are loaded again after the
        // insert (onUpdateResult).
        if (msgs.isEmpty() && !seeded) {
            // Set before the thread starts, so a later empty answer (say the insert failed and the
            // reload found nothing) binds an empty header instead of seeding again.
            seeded = true
            InsertInitDataThread(this, 35).start()
            return
        }
        // Copied on the database thread, so the block posted to the main thread does not use the
        // list it was handed.
        val copy = ArrayList(msgs)
        runOnUi {
            headMessages.clear()
            headMessages.addAll(copy)
            headView?.bindMessages(headMessages)
        }
    }

    override fun onUpdateResult(result: Boolean, list: ArrayList<AbstractMsg>) {
        // The sheets are reloaded whether or not the update succeeded.
        loadHeadMessages()
    }
}
