/*
 * Drives a task screen through its presenter. onCreate sets up the list and asks for the banners,
 * the task groups and the chat-card count, and the presenter answers through the view callbacks
 * below. Each group row builds its own child adapter, and taps on a task's state icon in that
 * adapter go to onTaskStateClicked. Taking an award or completing a sign-in pops up any awards and
 * then calls loadTasks again, so the list and the count are redrawn from fresh server data after
 * each such action.
 */
package com.galmeto.meshow.main.makefriends.friendtask

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityFriendsTaskBinding
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.bean.FriendsTaskItem
import com.galmeto.meshow.main.makefriends.bean.TaskInfo
import com.galmeto.meshow.main.makefriends.pop.TaskGetCardPop
import com.lxj.xpopup.XPopup

/**
 * 交友任务: the new-user and daily task groups of FriendsTaskPresenter, each a title over its
 * tasks (FriendsTaskChildAdapter), and the count of chat cards on top. Tapping a task's state icon
 * signs in (FC_SIGN_IN), takes the award of a completed task, or opens the task's gotoUrl.
 */
@Mvp
@Route(path = "/FriendsTaskActivity", desc = "交友任务")
class FriendsTaskActivity : BaseMvpActivity<IFriendsTaskView, FriendsTaskPresenter>(), IFriendsTaskView {

    private lateinit var binding: KkActivityFriendsTaskBinding
    /**
     * Created with the activity; its header holds the banner and its rows are the task groups.
     */
    private val groupAdapter = GroupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkActivityFriendsTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title(R.string.kk_friends_task_title)
        binding.taskList.layoutManager = LinearLayoutManager(this)
        binding.taskList.adapter = groupAdapter
        // Banners are requested once per creation, while loadTasks also runs again after each
        // award or completion, so loadTasks holds only the requests that need refreshing.
        presenter.loadBanners()
        loadTasks()
    }

    private fun loadTasks() {
        presenter.loadTaskInfo()
        // The count arrives through this callback instead of the view interface and is written
        // straight into the top text.
        presenter.requestChatCardNum { num -> binding.topNumText.text = num.toString() }
    }

    private fun onTaskStateClicked(task: TaskInfo) {
        // Branch order matters: a completed task whose award is not taken (alreadyGetAward other
        // than 1) is awarded, a completed task already awarded does nothing, and only an
        // uncompleted task reaches the sign-in or link branches. For example, a completed
        // FC_SIGN_IN task with alreadyGetAward 0 is awarded, not signed in again. An uncompleted
        // task that is neither FC_SIGN_IN nor has a gotoUrl does nothing.
        when {
            task.isCompleted && task.alreadyGetAward != 1 -> presenter.awardTask(task.taskId)
            task.isCompleted -> Unit
            task.taskEnum == "FC_SIGN_IN" -> presenter.completeTask(task.taskId, task.taskEnum)
            !task.gotoUrl.isNullOrEmpty() -> UrlChecker.handleUrl(task.gotoUrl, null)
        }
    }

    override fun showTaskList(taskGroupList: List<FriendsTaskItem>, enableGetKGold: Int, enableGetChatCard: Int) {
        // Only the groups are used; the two enable flags are not read here.
        groupAdapter.setList(taskGroupList)
    }

    /** The first banner heads the task list; a tap opens its page. */
    override fun showBanners(banners: ArrayList<ActivityInfo>) {
        // Expects a non-empty list, and only its first banner is shown.
        val banner = banners[0]
        val head = layoutInflater.inflate(R.layout.kk_friends_task_head_banner, binding.taskList, false)
        val image = head.findViewById<ImageView>(R.id.friend_task_banner)
        GlideUtil.loadImageWithId(this, Util.dpToPx2(100f), banner.topMobileURL, image)
        head.setOnClickListener { UrlChecker.handleUrl(banner.activityURL, null) }
        // Removing the old header first keeps a single banner header when banners are delivered
        // again.
        groupAdapter.removeAllHeaderView()
        groupAdapter.addHeaderView(head)
    }

    override fun showTaskInfoError() {
        // Passing null clears the rows but leaves any banner header in place.
        groupAdapter.setList(null)
        Util.showToastById(R.string.kk_load_failed)
    }

    override fun showEmpty() {
        groupAdapter.setList(null)
    }

    override fun showAwardResult(result: CompleteTaskBean?) {
        showAwards(result)
        loadTasks()
    }

    override fun showTaskCompleted(taskEnum: String, result: CompleteTaskBean?) {
        showAwards(result)
        loadTasks()
    }

    private fun showAwards(result: CompleteTaskBean?) {
        // Nothing pops up when the result is null or has no awards, and this check is what lets
        // the !! below assume a non-null result.
        if (result?.awards.isNullOrEmpty()) return
        XPopup.Builder(this).asCustom(TaskGetCardPop(this, result!!, true)).show()
    }

    /** One task group: its title over the list of its tasks. */
    private inner class GroupAdapter : BaseQuickAdapter<FriendsTaskItem, BaseViewHolder>(R.layout.kk_friend_task_list_item) {
        override fun convert(holder: BaseViewHolder, item: FriendsTaskItem) {
            holder.getView<TextView>(R.id.friend_task_group_title).text = item.itemTitle
            val list = holder.getView<RecyclerView>(R.id.friend_task_group_list)
            // Rows are recycled, so the layout manager is set only the first time a row's list is
            // bound.
            if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(context)
            // A new child adapter is made on each bind, and the click listener reads the tapped
            // task from this adapter's own data, so it always belongs to this row's group.
            val child = FriendsTaskChildAdapter()
            child.setList(item.taskInfoList)
            child.setOnItemChildClickListener { _, view: View, position ->
                if (view.id == R.id.friend_task_item_iv_state) onTaskStateClicked(child.data[position])
            }
            list.adapter = child
        }
    }
}
