/*
 * Binds TaskInfo into kk_item_task_child rows, one row per task inside a group. Each row shows a
 * divider except the last, and an unfinished FC_SIGN_IN task gets its own sign-in status icon.
 * Taps on the status icon are reported through the adapter's child click listener.
 */
package com.galmeto.meshow.main.makefriends.friendtask

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemTaskChildBinding
import com.galmeto.meshow.main.makefriends.bean.TaskInfo

class FriendsTaskChildAdapter :
    BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.kk_item_task_child) {

    init {
        addChildClickViewIds(R.id.friend_task_item_iv_state)
    }

    override fun convert(holder: BaseViewHolder, item: TaskInfo) {
        val binding = KkItemTaskChildBinding.bind(holder.itemView)
        // With three items in data, position 2 equals size minus 1, so its divider is hidden while
        // positions 0 and 1 keep theirs.
        binding.friendTaskItemViewLine.visibility =
            if (holder.layoutPosition == data.size - 1) View.GONE else View.VISIBLE
        binding.friendTaskItemTvTitle.setText(item.taskName)
        binding.friendTaskItemIvState.setImageResource(
            resolveStateIcon(item.isCompleted, item.alreadyGetAward, item.taskEnum)
        )
        binding.friendTaskItemTvKg.text = item.taskAwardDesc
        binding.friendTaskItemTvKg.setCompoundDrawablesWithIntrinsicBounds(
            if (CommonSetting.getInstance().userProfile.isMakeFriendUser) {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_task_item_kg)
            } else {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_task_item_chat)
            }, null, null, null
        )

        // Holders are recycled, so clearing first stops a row whose iconUrl is null from keeping
        // the icon of the task it showed before.
        binding.friendTaskItemIvIcon.setImageDrawable(null)
        item.iconUrl?.let { iconUrl ->
            GlideUtil.loadImageWithId(
                context,
                Util.dpToPx2(46f),
                iconUrl,
                binding.friendTaskItemIvIcon
            )
        }
    }

    /**
     * Completion is checked before task type. A completed FC_SIGN_IN task still gets state_two or
     * state_three according to alreadyGetAward. Only an unfinished one gets the sign icon.
     */
    fun resolveStateIcon(
        isCompleted: Boolean,
        alreadyGetAward: Int,
        taskEnum: String
    ): Int {
        return if (isCompleted) {
            if (alreadyGetAward == 1) {
                R.drawable.kk_friend_task_item_state_three
            } else {
                R.drawable.kk_friend_task_item_state_two
            }
        } else if (taskEnum == "FC_SIGN_IN") {
            R.drawable.kk_friend_task_item_state_sign
        } else {
            R.drawable.kk_friend_task_item_state_one
        }
    }
}
