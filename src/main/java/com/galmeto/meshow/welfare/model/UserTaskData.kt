/*
 * Holds sign-in and task data and lazily turns it into display models. Reading list builds a
 * banner, the SignModel and the TaskModel once, and each model is also built on its first read and
 * cached in its backing field. Later changes to the constructor properties therefore don't show up
 * until a cached field is set back to null. hasNewAward checks the seven-day sign-in reward first,
 * then scans the new-user, daily and activity tasks in that order for an unclaimed reward.
 */
package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R

@Keep
data class UserTaskData(
        var signTaskInfo: ArrayList<SignData>?,
        //连续签到天数
        var continuousSingUp: Int,
        //补签天数
        var reissueSignUpCount: Int,
        //补签奖励
        var reissueSignUpShowMoney: Int,
        //七天连续签到奖励有没有领取
        //0.没领取；1.领取了
        var sevenDaysSignUpAwardGet: Int,
        //活动任务
        var activityTaskInfo: ArrayList<NormalTaskData>?,
        //新人任务
        var newUserTaskInfo: ArrayList<NormalTaskData>?,
        //每日任务
        var dailyTaskInfo: ArrayList<NormalTaskData>?) {

    // Built on first access: banner, then sign and task sections
    var list: ArrayList<IWelfare>? = null
        get() {
            // The list is cached after its first build; assigning null forces a rebuild on the
            // next read.
            if (field == null) {
                val list = ArrayList<IWelfare>()

                list.add(BannerModel())
                // The signModel getter fills its field before returning it, so the sign section is
                // always added.
                signModel?.let {
                    list.add(it)
                }

                taskModel?.let {
                    list.add(it)
                }

                field = list
            }
            return field
        }

    var signModel: SignModel? = null
        get() {
            if (field == null) {
                field = SignModel(signTaskInfo, continuousSingUp, reissueSignUpCount,
                        reissueSignUpShowMoney, sevenDaysSignUpAwardGet)
            }
            return field
        }

    var taskModel: TaskModel? = null
        get() {
            if (field == null) {
                // If newUserTaskInfo is null or empty, the daily tasks and their title take the
                // left slot; otherwise the new-user tasks do.
                val leftTitle = if (newUserTaskInfo.isNullOrEmpty()) {
                    ResourceUtil.getStringById(R.string.kk_welfare_daily_task)
                } else {
                    ResourceUtil.getStringById(R.string.kk_welfare_new_user_task)
                }

                val rightTitle = ResourceUtil.getStringById(R.string.kk_welfare_activity_task)

                val rightList = if (newUserTaskInfo.isNullOrEmpty()) {
                    dailyTaskInfo
                } else {
                    newUserTaskInfo
                }

                // The local rightList goes into the leftList parameter, while activity tasks fill
                // the right side.
                field = TaskModel(leftTitle, rightTitle, rightList, activityTaskInfo)
            }
            return field
        }

    fun hasNewAward(): Boolean {
        // For example, continuousSingUp 7 with sevenDaysSignUpAwardGet 0 returns true without
        // scanning any task.
        var hasAward = sevenDaysSignUpAwardGet == 0 && continuousSingUp == 7

        if (!hasAward) {
            // A task counts if isTotalTask() is true, or if it is completed with alreadyGetAward
            // 0. The first match returns true from hasNewAward at once.
            newUserTaskInfo?.let { list ->
                list.forEach { user ->
                    hasAward =
                            (user.isTotalTask() || hasAward || (user.isCompleted && user.alreadyGetAward == 0))

                    if (hasAward) {
                        return@hasNewAward hasAward
                    }
                }
            }


            dailyTaskInfo?.let { list ->
                list.forEach { user ->
                    hasAward =
                            (user.isTotalTask() || hasAward || (user.isCompleted && user.alreadyGetAward == 0))

                    if (hasAward) {
                        return@hasNewAward hasAward
                    }
                }
            }

            activityTaskInfo?.let { list ->
                list.forEach { user ->
                    hasAward =
                            (user.isTotalTask() || hasAward || (user.isCompleted && user.alreadyGetAward == 0))

                    if (hasAward) {
                        return@hasNewAward hasAward
                    }
                }
            }

        }

        // This can be true only through the seven-day check; otherwise no scanned task had a
        // pending reward.
        return hasAward


    }
}
