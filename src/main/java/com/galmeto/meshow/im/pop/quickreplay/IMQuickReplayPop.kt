/*
 * Shows a bottom popup listing quick replies that the user can pick, pin to the top or delete, and
 * opens a second popup to add new ones. getView inflates the layout and initViews binds the
 * lateinit views and wires the adapter to the action object, so getView must run before refresh,
 * setManaging or release. refresh loads the list over HttpTaskManager, and onListLoaded replaces
 * the adapter items and keeps the model. Pin and delete send a request first and change the
 * adapter only when the response succeeds. The add popup goes on the same popStack, which dims the
 * host window and restores it on dismiss.
 */
package com.galmeto.meshow.im.pop.quickreplay

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.bangim.R
import com.galmeto.bangim.app.common.ImUtil
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.meshow.im.pop.quickreplay.model.QuickReplayModel
import com.galmeto.meshow.im.pop.quickreplay.request.DeleteQuickReplayRequest
import com.galmeto.meshow.im.pop.quickreplay.request.QuickReplayListRequest
import com.galmeto.meshow.im.pop.quickreplay.request.TopQuickReplayRequest

/**
 * 快捷回复弹窗（可管理、可添加、可删除）
 */
class IMQuickReplayPop(
    private var context: Context?,
    val popStack: RoomPopStack?,
    private var detailType: Int,
    private var callback: Callback1<QuickReplayItem>?
) : RoomPopable {

    /**
     * Item callbacks handed to the adapter through setAction; position is the adapter index used
     * to update the list after the server replies.
     */
    interface IAction {
        fun onItemSelected(item: QuickReplayItem)
        fun onItemTop(item: QuickReplayItem, position: Int)
        fun onItemDelete(item: QuickReplayItem, position: Int)
    }

    /**
     * Last successfully loaded payload; it stays null until the first load, so the add button
     * falls back to a limit of 10.
     */
    private var model: QuickReplayModel? = null
    private lateinit var adapter: QuickReplayAdapter
    /**
     * Read by updateVisibility and updateButtonTexts; only setManaging changes it.
     */
    private var isManaging: Boolean = false
    /**
     * Created on the first add and reused for every later add.
     */
    private var addPop: IMAddQuickReplayPop? = null

    /**
     * Assigned in initViews, so every method that touches these views needs getView to have run
     * first.
     */
    private lateinit var loadingView: View
    private lateinit var emptyContainer: View
    private lateinit var emptyAddQuickReplay: View
    private lateinit var recycler: RecyclerView
    private lateinit var managerQuickReplay: TextView
    private lateinit var addQuickReplay: TextView
    private lateinit var managerBack: View
    private lateinit var quickReplayTitle: TextView

    // 弹窗内操作
    private val action: IAction = object : IAction {
        // Passes the chosen reply to the outer callback, then closes this popup through the stack.
        override fun onItemSelected(item: QuickReplayItem) {
            callback?.invoke(item)
            popStack?.dismissCurrent()
        }

        // The analytics event is posted at once, whatever the request's result.
        override fun onItemTop(item: QuickReplayItem, position: Int) {
            topQuickReplay(item.id) { parser -> onReplayTopped(item, position, parser) }
            MeshowUtilActionEvent.postParamList("190", "19042", item.content)
        }

        override fun onItemDelete(item: QuickReplayItem, position: Int) {
            deleteQuickReplay(item.id) { parser -> onReplayDeleted(position, parser) }
            MeshowUtilActionEvent.postParamList("190", "19043", item.content)
        }

        private fun onReplayTopped(
            item: QuickReplayItem,
            position: Int,
            parser: RcParser
        ) {
            // The list is reordered only on success, so a failed request leaves it unchanged.
            if (parser.isSuccess) {
                adapter.moveToTop(item, position)
                // Scrolls to index 0 so the pinned item is visible.
                recycler.smoothScrollToPosition(0)
            }
        }

        private fun onReplayDeleted(position: Int, parser: RcParser) {
            if (parser.isSuccess) {
                adapter.remove(position)
                // Removing the last item empties the list, so visibility is recomputed to show the
                // empty state.
                updateVisibility()
            }
        }

    }

    /**
     * isManaging is assigned before updateVisibility runs, because updateVisibility reads the
     * field rather than the argument.
     */
    private fun setManaging(manage: Boolean) {
        isManaging = manage
        updateButtonTexts(isManaging)
        adapter.setEditMode(isManaging)
        setViewGone(managerBack, !isManaging)
        updateVisibility()
        if (isManaging) {
            quickReplayTitle.setText(ResourceUtil.getStringById(R.string.kk_im_quick_replay_manage_title))
        } else {
            quickReplayTitle.setText(ResourceUtil.getStringById(R.string.kk_im_quick_replay_title))
        }
    }

    private fun initViews(view: View) {
        emptyContainer = view.findViewById(R.id.empty_container)
        emptyAddQuickReplay = view.findViewById(R.id.empty_add_quick_replay)
        managerQuickReplay = view.findViewById(R.id.kk_im_quick_replay_manager)
        addQuickReplay = view.findViewById(R.id.kk_im_quick_replay_add)
        managerBack = view.findViewById(R.id.kk_im_quick_replay_back)
        quickReplayTitle = view.findViewById(R.id.kk_im_quick_replay_title)
        loadingView = view.findViewById(R.id.loading_view)

        recycler = view.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        // A new adapter is created on each initViews call and gets the same action object.
        adapter = QuickReplayAdapter(context)
        adapter.setAction(action)
        recycler.adapter = adapter

        managerQuickReplay.setOnClickListener {
            setManaging(true)
            MeshowUtilActionEvent.postSimple("190", "19040")
        }
        managerBack.setOnClickListener {
            setManaging(false)
        }

        addQuickReplay.setOnClickListener {
            // Example: with 10 items and no loaded model the limit is 10, so the toast appears
            // instead of the add popup.
            if (adapter.itemCount < (model?.maxCount ?: 10)) {
                showAddPop()
            } else {
                Util.showToastById(R.string.kk_im_quick_replay_max_count)
            }
            MeshowUtilActionEvent.postSimple("190", "19041")
        }

        emptyAddQuickReplay.setOnClickListener {
            showAddPop()
            MeshowUtilActionEvent.postSimple("190", "19038")
        }
        // The loading view stays visible until a successful list load hides it.
        setViewGone(loadingView, false)
    }

    private fun loadQuickReplays() {
        HttpTaskManager.getInstance().submit(
            QuickReplayListRequest(context) { parser -> onListLoaded(parser) }
        )
    }

    /**
     * A failed response or a null payload leaves the previous items and the loading view as they
     * were.
     */
    private fun onListLoaded(parser: ObjectValueParser<*>) {
        if (parser.isSuccess) {
            val data = (parser.value as CommonBean<*>).data as QuickReplayModel?
            if (data == null) {
                return
            }
            model = data
            // Clearing first means a reload after an add replaces the list instead of appending
            // duplicates.
            adapter.clearItems()
            adapter.addAll2(data.list)
            updateVisibility()
            setViewGone(loadingView, true)
        }
    }

    /**
     * The delete request takes a list of ids, so the single id is wrapped in a one-element list.
     */
    private fun deleteQuickReplay(id: Int, callback: IHttpCallback<RcParser>) {
        val ids = ArrayList<Int>()
        ids.add(id)
        HttpTaskManager.getInstance().submit(
            DeleteQuickReplayRequest(context, ids, callback)
        )
    }

    private fun topQuickReplay(id: Int, callback: IHttpCallback<RcParser>) {
        HttpTaskManager.getInstance().submit(
            TopQuickReplayRequest(context, id, callback)
        )
    }

    /**
     * Pushes the add popup onto the shared stack, sets input-method and resize modes for its text
     * input, and anchors it at the bottom.
     */
    private fun showAddPop() {
        if (addPop == null) {
            addPop = IMAddQuickReplayPop(context, object : IMAddQuickReplayPop.IAction {
                override fun onAdded() {
                    // After a successful add, the add popup is dismissed and the list is reloaded
                    // from the server.
                    onDismiss()
                    loadQuickReplays()
                }

                override fun onDismiss() {
                    popStack?.dismissCurrent()
                }
            })
        }
        popStack?.let {
            it.setStackOptions(true, false)
                ?.show(addPop!!)
        }
        popStack?.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        popStack?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popStack?.showAtGravityOnly(Gravity.BOTTOM)
        addPop?.onShow()

        // This replaces any earlier dismiss listener on the stack, so closing the add popup undoes
        // the window changes made below.
        popStack?.setOnDismissListener(restoreWindow())

        // Only non-special detail types get half alpha and ADJUST_NOTHING. On dismiss,
        // restoreWindow resets alpha to 1 for every type but restores ADJUST_RESIZE only for
        // these.
        if (IMDetailUtil.isNotSpecialType(detailType)) {
            Util.setWindowAlpha(context, 0.5f)
            ImUtil.setSoftInputMode2(context as? Activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    private fun restoreWindow(): PopupWindow.OnDismissListener {
        return PopupWindow.OnDismissListener {
            Util.setWindowAlpha(context, 1f)
            if (IMDetailUtil.isNotSpecialType(detailType)) {
                ImUtil.setSoftInputMode2(context as? Activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
    }

    private fun updateButtonTexts(isManaging: Boolean) {
        if (isManaging) {
            managerQuickReplay.text = ResourceUtil.getStringById(R.string.kk_im_quick_replay_manager_managing)
            addQuickReplay.text = ResourceUtil.getStringById(R.string.kk_im_quick_replay_add_managing)
        } else {
            managerQuickReplay.text = ResourceUtil.getStringById(R.string.kk_im_quick_replay_manager_normal)
            addQuickReplay.text = ResourceUtil.getStringById(R.string.kk_im_quick_replay_add_normal)
        }
    }

    private fun updateVisibility() {
        val isEmpty = adapter.isEmpty2()
        // The empty container stays hidden while the list has items.
        setViewGone(emptyContainer, !isEmpty)
        setViewGone(emptyAddQuickReplay, isManaging)

        // Manage and add buttons are hidden while managing or when the list is empty.
        setViewGone(managerQuickReplay, isManaging || isEmpty)
        setViewGone(addQuickReplay, isManaging || isEmpty)
    }

    /**
     * Button texts reflect the current mode right away; the list updates once the request answers.
     */
    fun refresh() {
        updateButtonTexts(isManaging)
        loadQuickReplays()
    }

    override fun getAnimStyle(): Int {
        return R.style.QuickReplayPopAnimation
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    /**
     * Each call inflates a new view and rebinds every lateinit field and a fresh empty adapter, so
     * the list needs another load to fill it.
     */
    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_im_quick_replay_pop, null)
        initViews(view)
        return view
    }

    /**
     * Resets manage mode, so the next show starts in normal mode.
     */
    override fun release() {
        setManaging(false)
    }
}
