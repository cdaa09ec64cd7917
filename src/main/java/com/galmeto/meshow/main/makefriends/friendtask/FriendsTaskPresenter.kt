/*
 * Drives the friends-task screen by submitting each request through HttpTaskManager and passing
 * successful results to the IFriendsTaskView, or to a caller's callback for the chat card count.
 * Task info is regrouped into titled sections before display and is also stored through ResPath.
 * Every request is independent, and its outcome arrives only in that request's callback.
 */
package com.galmeto.meshow.main.makefriends.friendtask

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.R
import com.galmeto.meshow.http.FriendsAwardTaskReq
import com.galmeto.meshow.http.FriendsChatCardsReq
import com.galmeto.meshow.http.FriendsCompleteTaskReq
import com.galmeto.meshow.http.FriendsTaskInfoReq
import com.galmeto.meshow.main.makefriends.ResPath
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.bean.FriendsTaskItem
import com.galmeto.meshow.main.makefriends.bean.TaskInfo
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData

class FriendsTaskPresenter : BasePresenter<IFriendsTaskView>() {

    /**
     * The callback runs only on success. On failure nothing is reported and the callback is never
     * invoked.
     */
    fun requestChatCardNum(onCardNum: (Int) -> Unit) {
        HttpTaskManager.getInstance().submit(FriendsChatCardsReq(context) { taskParser ->
            if (taskParser.isSuccess) {
                onCardNum(taskParser.value as Int)
            }
        })
    }

    /**
     * Only taskId is sent. taskEum is handed back to showTaskCompleted so the view knows which
     * kind of task finished.
     */
    fun completeTask(taskId: Int, taskEum: String) {
        HttpTaskManager.getInstance().submit(FriendsCompleteTaskReq(context, taskId) { taskParser ->
            if (taskParser != null && taskParser.isSuccess) {
                view.showTaskCompleted(taskEum, taskParser.value as CompleteTaskBean?)
            }
        })
    }

    fun loadTaskInfo() {
        // A null parser leads to no view call at all, while a non-success result shows the error
        // state.
        HttpTaskManager.getInstance().submit(FriendsTaskInfoReq(context) { taskParser ->
            if (taskParser != null) {
                if (taskParser.isSuccess) {
                    showTaskList(taskParser.value as TaskInfoData?)
                    // The stored copy is written after the list is shown, even when the value is
                    // null.
                    ResPath.setTaskInfo(taskParser.value as TaskInfoData?)
                } else {
                    view.showTaskInfoError()
                }
            }
        })
    }

    fun loadBanners() {
        HttpTaskManager.getInstance().submit(GetBannerListReq({ taskParser ->
            if (taskParser.resultCode == 0L) {
                val list = taskParser.banners
                if (list != null && list.size > 0) {
                    view.showBanners(list)
                }
            }
        }, GetBannerListReq.BANNER_TYPE_17, false))
    }

    fun awardTask(taskId: Int) {
        HttpTaskManager.getInstance().submit(FriendsAwardTaskReq(context, taskId) { taskParser ->
            if (taskParser != null && taskParser.isSuccess) {
                view.showAwardResult(taskParser.value as CompleteTaskBean?)
            }
        })
    }

    /**
     * Builds at most two groups: new-user tasks first, then a daily group with the daily sign-up
     * task, if present, ahead of the daily tasks. For example, no new-user tasks, two daily tasks
     * and a sign-up task give one group of three. A sign-up task alone gives one group of one.
     */
    private fun showTaskList(taskInfoData: TaskInfoData?) {
        if (taskInfoData != null) {
            val list = ArrayList<FriendsTaskItem>()
            if (!taskInfoData.newUserTaskInfo.isNullOrEmpty()) {
                val title = ResourceUtil.getStringById(R.string.kk_friends_task_title1)
                list.add(FriendsTaskItem(title, taskInfoData.newUserTaskInfo))
            }
            val subList = ArrayList<TaskInfo>()
            if (!taskInfoData.dailyTaskInfo.isNullOrEmpty()) {
                if (taskInfoData.eachDaySignUpTask != null) {
                    subList.add(taskInfoData.eachDaySignUpTask)
                }
                subList.addAll(taskInfoData.dailyTaskInfo)
                val title = ResourceUtil.getStringById(R.string.kk_friends_task_title2)
                list.add(FriendsTaskItem(title, subList))
            } else if (taskInfoData.eachDaySignUpTask != null) {
                subList.add(taskInfoData.eachDaySignUpTask)
                val title = ResourceUtil.getStringById(R.string.kk_friends_task_title2)
                list.add(FriendsTaskItem(title, subList))
            }

            // Null data returns with no view call, while data with no tasks shows the empty state.
            if (list.isEmpty()) {
                view.showEmpty()
            } else {
                view.showTaskList(list, taskInfoData.enableGetKGold, taskInfoData.enableGetChatCard)
            }
        }
    }
}
