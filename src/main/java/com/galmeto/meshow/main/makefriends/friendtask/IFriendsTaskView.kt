/*
 * Callbacks the presenter uses: task groups with two enable flags, banners, error and empty
 * states, and the award and completion results, which may carry a null CompleteTaskBean.
 */
package com.galmeto.meshow.main.makefriends.friendtask

import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.bean.FriendsTaskItem

/**
 * 交友任务View
 */
interface IFriendsTaskView : BaseMVPView {
    /**
     * 展示任务
     */
    fun showTaskList(taskGroupList: List<FriendsTaskItem>, enableGetKGold: Int, enableGetChatCard: Int)
    fun showBanners(banners: ArrayList<ActivityInfo>)
    fun showTaskInfoError()
    fun showEmpty()

    fun showAwardResult(result: CompleteTaskBean?)
    fun showTaskCompleted(taskEnum: String, result: CompleteTaskBean?)
}
