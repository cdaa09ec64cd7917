/*
 * A full-screen task card that shows a daily sign-in entry and up to two unfinished newbie or
 * daily tasks. Its data comes from setDatas or from refreshes by getUserTaskInfo. setLayout fills
 * the views and stores the sign-in task id and the FC_OPEN_NOTIFY task state in
 * MakeFriendsFragment statics, then may complete that task on its own. Signing in calls
 * requestCompleteTask, then reloads the task info and reports through onSign. Closing either
 * dismisses at once or, when an anchor view is set, first moves and shrinks the card toward that
 * anchor.
 */
package com.galmeto.meshow.main.makefriends.pop

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopFriendTaskCardBinding
import com.galmeto.meshow.http.FriendsCompleteTaskReq
import com.galmeto.meshow.http.FriendsTaskInfoReq
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.ResPath
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.bean.TaskInfo
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData
import com.galmeto.meshow.main.makefriends.friendtask.FriendsTaskCardAdapter

/**
 * onSign gets the complete-task result after a successful sign-in request and is not called when
 * the request fails.
 */
class FriendsTaskCardPop(context: Context, val onSign: (CompleteTaskBean?) -> Unit) :
    PositionPopupView(context) {
    var binding: KkPopFriendTaskCardBinding? = null
    private val mAdapter by lazy {
        FriendsTaskCardAdapter()
    }
    /**
     * Id of the daily sign-in task, set by setLayout; while it is null the sign button does
     * nothing.
     */
    private var taskId: Int? = null
    private var awardDesc: String? = null
    /**
     * Target of the closing animation; when it is null, notifyPopUiOff dismisses at once.
     */
    private var anchorView: View? = null

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_friend_task_card
    }

    override fun getPopupWidth(): Int {
        return XPopupUtils.getAppWidth(context)
    }

    override fun getPopupHeight(): Int {
        return XPopupUtils.getAppHeight(context)
    }

    /**
     * EmptyAnimator keeps the library from adding a show or dismiss animation; the closing motion
     * comes from setAnimation.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return EmptyAnimator(popupContentView, animationDuration)
    }

    override fun onCreate() {
        // setDatas also calls this method, and each call rebinds the view and registers the
        // listeners and adapter again.
        val v = popupImplView ?: return
        binding = KkPopFriendTaskCardBinding.bind(v)

        binding?.apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                // Tapping a child view in a task row dismisses the card, opens the task link and
                // logs an event with the task id and name.
                mAdapter.setOnItemChildClickListener { adapter, _, position ->
                    dismiss()
                    adapter.getItem(position).also {
                        // The cast relies on setLayout filling the adapter only from TaskInfo
                        // lists.
                        val task = it as TaskInfo
                        // 任务链接
                        UrlChecker.open(task.gotoUrl)
                        MeshowUtilActionEvent.postParamList(
                            "802",
                            "80211",
                            task.taskId.toString(),
                            task.taskName
                        )
                    }
                }
                adapter = mAdapter
            }
            cancelImage.setOnClickListener {
                // 取消按钮 (iv)
                notifyPopUiOff()
                MeshowUtilActionEvent.postParamList(
                    "802",
                    "80210"
                )
            }
            // Sign-in is submitted only when a task id is known; on success the info is reloaded
            // and onSign runs.
            signText.setOnClickListener {
                // 签到
                taskId?.let { tid ->
                    requestCompleteTask(tid) { bean ->
                        getUserTaskInfo()
                        onSign.invoke(bean)
                        // The card stays open while the adapter still holds tasks. setLayout
                        // replaces the list only when unfinished tasks exist, so an empty result
                        // does not clear it.
                        if (mAdapter.data.isNotEmpty()) return@requestCompleteTask
                        dismiss()
                    }
                }
            }
            // Uses the data stored by setDatas; while that is null, setLayout returns without
            // changing the views.
            setLayout(datas)
        }
    }

    /**
     * Runs a move and a full shrink together over the same duration on the given view, then calls
     * callback when the set ends.
     */
    private fun setAnimation(
        fX: Float,
        tX: Float,
        fY: Float,
        tY: Float,
        duration: Long,
        view: View,
        callback: () -> Unit,
    ) {
        // Translate, result moves from the starting target position to the anchor control position.
        val translateAnima: Animation = TranslateAnimation(fX, tX, fY, tY)
        translateAnima.duration = duration
        // Zoom
        val scaleAnima: Animation = ScaleAnimation(
            1f,
            0f,
            1f,
            0f,
            -1,
            0f,
            -1,
            0f,
        )
        // The scale goes from full size to zero on both axes over the same duration as the move.
        // AnimationSet(false) lets each child keep its own interpolator.
        scaleAnima.duration = duration
        // The combination of moving and scaling
        val animSet = AnimationSet(false)
        animSet.addAnimation(scaleAnima)
        // fillAfter keeps the view moved and shrunk, so it does not snap back before dismissal.
        animSet.fillAfter = true
        animSet.addAnimation(translateAnima)
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit
            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationEnd(animation: Animation?) {
                callback()
            }
        })
        view.startAnimation(animSet)
    }

    fun notifyPopUiOff() {
        // With no binding, nothing happens.
        binding?.run {
            // With no anchor set, the cancel button closes the pop at once.
            if (anchorView == null) dismiss()
            anchorView?.run {
                // This is the horizontal offset to the anchor's center. For example, container x 0
                // and anchor x 900 with width 100 give -(0-900-50) = 950.
                val distanceX = -(layoutContainer.x - x - width / 2)
                // The vertical offset adds the status bar height. For example, container y 200,
                // anchor y 100, a 60px bar and height 80 give -(200-(100+60+40)) = 0.
                val distanceY = -(layoutContainer.y -
                        (y + Util.getStatusBarHeight(this@FriendsTaskCardPop.context) + height / 2))
                this@FriendsTaskCardPop.setAnimation(
                    0f,
                    distanceX,
                    0f,
                    distanceY,
                    800L,
                    layoutContainer
                ) {
                    // The card is dismissed only after the 800ms move and shrink finish.
                    dismiss()
                }
            }
        }
    }

    private fun setLayout(datas: TaskInfoData?) {
        datas ?: return
        binding?.run {
            signIconImage.setImageResource(
                if (CommonSetting.getInstance().userProfile.isMakeFriendUser) {
                    R.drawable.kk_friend_task_card_kg
                } else {
                    R.drawable.kk_friend_task_card_chat
                }
            )
            // 每日签到
            datas.eachDaySignUpTask?.run {
                // Stores the id used by the sign button. A null eachDaySignUpTask leaves the
                // earlier id and text in place.
                this@FriendsTaskCardPop.taskId = this.taskId
                awardDesc = this.taskAwardDesc
                descText.text = this.taskAwardDesc
                signText.setBackgroundResource(
                    if (this.isCompleted) {
                        R.drawable.kk_friend_task_card_signed
                    } else {
                        R.drawable.kk_friend_task_card_sign
                    }
                )
                // A completed sign-in disables the button, so it cannot be tapped again.
                signText.isEnabled = !this.isCompleted
            }

            // 新手任务
            val newTaskList = ArrayList<TaskInfo>()
            datas.newUserTaskInfo?.let {
                if (it.isEmpty()) return@let
                it.forEach { task ->
                    if (!task.isCompleted) newTaskList.add(task)
                    // The FC_OPEN_NOTIFY task's state and id go into MakeFriendsFragment statics,
                    // which completeTask reads at the end. If there are several such tasks, the
                    // last one wins.
                    if (task.taskEnum == "FC_OPEN_NOTIFY") {
                        MakeFriendsFragment.isGuideEnabled = task.isCompleted
                        MakeFriendsFragment.pendingPosition = task.taskId
                    }
                }
            }
            datas.dailyTaskInfo?.let { daily ->
                if (daily.isEmpty()) return@let
                daily.forEach { task ->
                    if (!task.isCompleted) newTaskList.add(task)
                }
            }
            // Unfinished newbie tasks come before daily ones and only the first two are shown. For
            // example, one newbie and three daily tasks show the newbie task and the first daily
            // task.
            if (newTaskList.isNotEmpty()) {
                val list = newTaskList.take(2)
                mAdapter.setList(list)
            }
            // When nothing is pending, the title and list are hidden, but the adapter keeps its
            // earlier items.
            titleText.visibility = if (newTaskList.isEmpty()) View.GONE else View.VISIBLE
            recyclerView.visibility = if (newTaskList.isEmpty()) View.GONE else View.VISIBLE
            // The statics are passed rather than local values, so a value from an earlier load
            // applies when this data has no FC_OPEN_NOTIFY task.
            completeTask(MakeFriendsFragment.isGuideEnabled, MakeFriendsFragment.pendingPosition)
        }
    }

    private fun completeTask(isGuideEnabled: Boolean, pendingPosition: Int?) {
        // The task is completed on its own only when it is not done yet, notifications are enabled
        // and an id is known. The reload that follows calls setLayout again.
        if (isGuideEnabled) return
        if (!Util.isNotificationEnabled(context)) return
        pendingPosition ?: return
        requestCompleteTask(pendingPosition) { getUserTaskInfo() }
    }

    /**
     * 任务完成接口
     */
    private fun requestCompleteTask(taskId: Int, onSul: (CompleteTaskBean?) -> Unit) {
        // Null or failed responses are dropped, so onSul runs only on success, though its argument
        // may still be null.
        HttpTaskManager.getInstance().submit(
            FriendsCompleteTaskReq(context, taskId) { parser ->
                if (parser == null || !parser.isSuccess()) return@FriendsCompleteTaskReq
                onSul.invoke(parser.value)
            }
        )
    }

    /**
     * 任务引导情况获取
     */
    fun getUserTaskInfo() {
        // On success the card is refreshed and the same data is passed to ResPath.setTaskInfo.
        HttpTaskManager.getInstance().submit(
            FriendsTaskInfoReq(context) { parser ->
                if (parser == null || !parser.isSuccess()) return@FriendsTaskInfoReq
                setLayout(parser.value)
                ResPath.setTaskInfo(parser.value)
            }
        )
    }

    fun setAnchorView(view: View) {
        // Must be set before notifyPopUiOff for the shrink animation to play.
        anchorView = view
    }

    private var datas: TaskInfoData? = null

    fun setDatas(datas: TaskInfoData?) {
        // When onCreate finds no impl view, it returns without using this value, and the value is
        // applied the next time onCreate runs.
        this.datas = datas
        onCreate()
    }
}
