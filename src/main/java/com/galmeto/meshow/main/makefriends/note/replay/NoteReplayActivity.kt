/*
 * Lists IM conversations for the ids returned by NoteReplayPresenter and opens a chat when a row
 * is tapped. The presenter's ids reach onIdsLoaded, which turns them into conversation ids and
 * asks the conversation manager for all of them in one lookup. showConversations then fills the
 * IMRecyclerAdapter with sorted sheets. The first request is sent from onCreate and
 * pull-to-refresh repeats it. Broadcast HTTP results arriving through onResult update rows between
 * loads.
 */
package com.galmeto.meshow.main.makefriends.note.replay

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite
import com.galmeto.kkim.KV2TIMConversation
import com.galmeto.kkim.common.KV2TIMAdvancedMsgListener
import com.galmeto.kkim.common.KV2TIMConversationManager
import com.galmeto.kkim.common.KV2TIMMessageEvent
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.KKImKit
import com.galmeto.kkim.util.getTypeTwo
import com.galmeto.meshow.R
import com.galmeto.meshow.im.IMRecyclerAdapter
import com.galmeto.meshow.im.IMSheetUtil
import com.galmeto.meshow.news.MsgImSheet
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

@Route(path = "/NoteReplayActivity", desc = "小纸条回复我的")
class NoteReplayActivity : BaseActivity(), IHttpCallback<Parser>,
    NoteReplayPresenter.CallBack, KV2TIMAdvancedMsgListener {

    /**
     * Holds the latest ids from the presenter and is replaced as a whole on each load.
     */
    private var conversationIds = arrayListOf<Long>()

    /**
     * Each row carries its data and its position as view tags; a click on a view without both tags
     * is ignored.
     */
    private val itemClickListener = View.OnClickListener { view ->

        if (view.getTag(R.string.kk_news_idx_tag) == null || view.getTag(R.string.kk_news_position_tag) == null) {
            return@OnClickListener
        }

        val data = view.getTag(R.string.kk_news_idx_tag)
        val posTag = view.getTag(R.string.kk_news_position_tag)
        // The position tag must be an Int, or this cast throws ClassCastException.
        position = posTag as Int
        // Data that is not a MsgImSheet counts as type 0.
        val sheetType = (data as? MsgImSheet)?.mType ?: 0

        // Only a type 99 sheet opens a chat, using its conversation's user id; any other type sets
        // selectedSheet to null.
        if (sheetType == 99) {
            val sheet = data as MsgImSheet
            selectedSheet = sheet
            IMDetailUtil.openImChat(
                this@NoteReplayActivity,
                sheet.conversation.getUserId(),
                getTypeTwo()
            )

        } else {
            selectedSheet = null
        }
    }

    lateinit var emptyContainer: View
    lateinit var loadView: CustomProgressBar
    lateinit var recycler: IRecyclerView

    lateinit var adapter: IMRecyclerAdapter
    private var requestTag: String? = null

    private var presenter: NoteReplayPresenter? = null


    private var selectedSheet: MsgImSheet? = null
    private var position = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.kk_activity_note_replay_layout)

        initTitleBar(ResourceUtil.getStringById(R.string.kk_note_replay))

        initViews()

        initPresenter()

        // onDestroy undoes both registrations, and the tag returned by addCallback is kept for
        // that.
        KV2TIMMessageEvent.getLazyInstance().addListener(this)
        requestTag = HttpMessageDump.getInstance().addCallback(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        requestTag?.let { HttpMessageDump.getInstance().unregister(it) }
        KV2TIMMessageEvent.getLazyInstance().removeListener(this)
    }


    private fun initViews() {
        loadView = findViewById(R.id.loading_view)
        recycler = findViewById(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh reruns the full request; because load-more is disabled below, each load
        // replaces the whole list.
        recycler.setOnRefreshListener {
            loadReplayList()
        }

        KKRefreshHeaderViewWhite(this).run {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.toFloat()))
            setBackgroundColor(Color.WHITE)
            recycler.setRefreshHeaderView(this) }

        recycler.setRefreshEnabled(true)
        recycler.setLoadMoreEnabled(false)

        adapter = IMRecyclerAdapter(this)

        adapter.setClickListener(itemClickListener)

        recycler.setIAdapter(adapter)

        emptyContainer = findViewById(R.id.empty_container)
    }

    private fun loadReplayList() {
        presenter?.requestReplayList()
    }

    /**
     * Handles broadcast results by mode. Mode -65502 redraws every row. Mode -260 updates one
     * sheet when the payload is an AppMsgParser carrying a KV2TIMConversation. Other modes and a
     * null parser are ignored.
     */
    override fun onResult(parser: Parser?) {
        when(parser?.mode) {
            -65502 -> {
                adapter.notifyDataSetChanged()
            }
            -260 -> {
                val data = (parser as? AppMsgParser)?.getData()
                if(data is KV2TIMConversation)
                adapter.onSheetUpdated(MsgImSheet(data))
            }
        }
    }

    //拉取到conversationIds后，获取conversation
    override fun onIdsLoaded(ids: List<Long>) {
        // The list is made visible before the lookup returns, so a failed lookup leaves the
        // previous rows on screen.
        setViewGone(recycler, false)
        setViewGone(emptyContainer, true)

        conversationIds.clear()
        conversationIds.addAll(ids)

        // From here on, this list of conversation id strings shadows the ids parameter; each
        // numeric id is converted by KKImKit.c2cIdentify.
        val ids = arrayListOf<String>()

        // All ids are collected first and requested in one lookup. A success replaces the adapter
        // contents with the full list.
        conversationIds.forEach {
            ids.add(KKImKit.c2cIdentify(it))
        }
        KV2TIMConversationManager.getInstance().getConversationsByIds(ids, object : V2TIMValueCallback<MutableList<KV2TIMConversation>?> {
            override fun onSuccess(p0: MutableList<KV2TIMConversation>?) {
                showConversations(p0)
            }

            // A failed lookup ends the loading state.
            override fun onError(p0: Int, p1: String?) {
                finishLoading()
            }

        })
    }

    /**
     * Swaps the list for the empty view and clears the adapter so no old conversations remain.
     */
    override fun onEmpty() {
        setViewGone(emptyContainer, false)
        setViewGone(recycler, true)
        adapter.clearItems()
        finishLoading()
    }

    /**
     * Only ends loading; the current rows and the empty view stay as they were.
     */
    override fun onError4(code: Long) {
        finishLoading()
    }


    /**
     * Stops both the pull-to-refresh spinner and the full loading view, whichever of them started
     * the load.
     */
    private fun finishLoading() {
        recycler.setRefreshing(false)
        setViewGone(loadView, true)
    }


    /**
     * The callback is set before the first request is submitted, so the reply to that request has
     * a callback to reach.
     */
    private fun initPresenter() {
        presenter = NoteReplayPresenter(this)
        presenter?.setCallBack(this)
        presenter?.requestReplayList()
    }


    private fun showConversations(conversations: List<KV2TIMConversation>?) {
        // A null or empty lookup result is handled like an empty id list.
        if (conversations.isNullOrEmpty()) {
            onEmpty()
            return
        }

        val sheets = IMSheetUtil.createSheets(conversations)
        // Clearing first makes each load replace the rows instead of appending; sortSheets orders
        // the new sheets before they are added.
        adapter.clearItems()
        adapter.sortSheets(sheets)
        adapter.addAll2(sheets)
        finishLoading()
    }

    override fun onNewMessage(msg: V2TIMMessage) {

    }


}
