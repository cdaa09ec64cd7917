/*
 * Decides when a new user sees a recommended-room dialog. recordRoomLeave keeps per-user daily
 * counters in preferences, sets an in-memory flag and remembers the room just left. A later
 * tryShowRecommend checks the counters and flag, and if they allow it, takes the top activity,
 * requests a recommendation for that room and shows the dialog. When the dialog is shown, the
 * daily show count is set.
 */
package com.galmeto.kkcommon.room

import android.app.Activity
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNewUserRecommendRoomReq
import com.galmeto.kkcommon.struct.NewUserRecommendRoomInfo
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.NewUserRecommendDialog

class NewUserRecommendManager private constructor() {
    private var shouldShowRecommend = false
    private var roomId: String? = null

    /**
     * 记录暂时离开房间次数
     * @param leftRoomId
     */
    fun recordRoomLeave(leftRoomId: Long) {
        if (!CommonSetting.getInstance().isNewUser) return

        // The stored day is the time of the last recorded leave, not of a dialog show. A different
        // day, including the initial 0, resets both counters.
        val showPreTime = KKSpUtil.getSp().getLong("new_recommend_dialog_show_day" + CommonSetting.getInstance().userId, 0L)
        if (!Util.isSameDay(System.currentTimeMillis(), showPreTime)) {
            // 如果不是同一天，将前一天的弹窗次数以及暂时离开房间次数清零
            KKSpUtil.getSp().putInt("new_recommend_leave_room_count" + CommonSetting.getInstance().userId, 0)
            KKSpUtil.getSp().putInt("new_recommend_dialog_show_count" + CommonSetting.getInstance().userId, 0)
        }
        KKSpUtil.getSp().putLong("new_recommend_dialog_show_day" + CommonSetting.getInstance().userId, System.currentTimeMillis())
        val previousLeftRoomCount = KKSpUtil.getSp().getInt("new_recommend_leave_room_count" + CommonSetting.getInstance().userId, 0)
        // For example, a second leave on the same day raises the count from 1 to 2, which meets
        // the threshold in tryShowRecommend.
        KKSpUtil.getSp().putInt("new_recommend_leave_room_count" + CommonSetting.getInstance().userId, previousLeftRoomCount + 1)

        shouldShowRecommend = true
        roomId = leftRoomId.toString()
    }

    /**
     * 判断是否需要刷新和展示新用户推荐直播间弹窗
     */
    fun tryShowRecommend() {
        if (!CommonSetting.getInstance().isNewUser) return
        // 新用户推荐弹窗每天最多展示1次，且当天至少离开房间2次
        if (KKSpUtil.getSp().getInt("new_recommend_dialog_show_count" + CommonSetting.getInstance().userId, 0) < 1
            && KKSpUtil.getSp().getInt("new_recommend_leave_room_count" + CommonSetting.getInstance().userId, 0) >= 2
            && shouldShowRecommend) {
            scheduleRecommend()
        }
        // The flag is cleared whether or not anything was scheduled, so each recorded leave allows
        // one check.
        shouldShowRecommend = false
    }

    /**
     * 获取当前Activity后请求推荐房间信息
     */
    @Synchronized
    private fun scheduleRecommend() {
        KKCommonApplication.getInstance().getTopRunningActivity({ activity: Activity ->
            requestRecommend(activity)
        })
    }

    /**
     * 请求推荐房间并展示新用户推荐弹窗
     */
    private fun requestRecommend(activity: Activity) {
        // Nothing is requested before a leave has been recorded.
        if (!roomId.isNullOrEmpty()) {
            HttpTaskManager.getInstance()
                    .submit(GetNewUserRecommendRoomReq(activity, roomId) { parser ->
                        showRecommendDialog(activity, parser)
                    })
        }
    }

    private fun showRecommendDialog(activity: Activity, parser: DataValueParser<*>) {
        if (parser.isSuccess && parser.value != null) {
            val recommendRoomInfo = parser.value as NewUserRecommendRoomInfo
            NewUserRecommendDialog(activity, recommendRoomInfo).show()
            // Setting the count to 1 fails the "< 1" check until recordRoomLeave sees a new day
            // and resets it.
            KKSpUtil.getSp().putInt("new_recommend_dialog_show_count" + CommonSetting.getInstance().userId, 1)
        }
    }

    companion object {
        private val instance = NewUserRecommendManager()

        @JvmStatic
        fun getSharedInstance(): NewUserRecommendManager = instance
    }
}
