/*
 * Binds TaskInfo into kk_item_task_red_card rows, showing title, award text, a status icon and an
 * optional 46dp remote icon. The award text's leading drawable follows the current user's profile
 * flag. The status icon is registered for child clicks, so its taps go to the adapter's child
 * click listener.
 */
package com.galmeto.meshow.main.makefriends.friendtask

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemTaskRedCardBinding
import com.galmeto.meshow.main.makefriends.bean.TaskInfo

class FriendsTaskRedCardAdapter :
    BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.kk_item_task_red_card) {

    init {
        addChildClickViewIds(R.id.friend_task_item_iv_state)
    }

    override fun convert(holder: BaseViewHolder, item: TaskInfo) {
        val binding = KkItemTaskRedCardBinding.bind(holder.itemView)
        binding.friendTaskItemTvTitle.setText(item.taskName)
        binding.friendTaskItemIvState.setImageResource(
            resolveStateIcon(item.isCompleted, item.alreadyGetAward)
        )
        binding.friendTaskItemTvKg.text = item.taskAwardDesc
        binding.friendTaskItemTvKg.setCompoundDrawablesWithIntrinsicBounds(
            if (CommonSetting.getInstance().userProfile.isMakeFriendUser) {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_task_item_kg)
            } else {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_task_item_chat)
            }, null, null, null
        )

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
     * For example, isCompleted true with alreadyGetAward 1 gives state_three, and true with 0
     * gives state_two. Any unfinished task gives state_one, whatever its award value.
     */
    fun resolveStateIcon(isCompleted: Boolean, alreadyGetAward: Int): Int {
        return if (isCompleted) {
            if (alreadyGetAward == 1) {
                R.drawable.kk_friend_task_item_state_three
            } else {
                R.drawable.kk_friend_task_item_state_two
            }
        } else {
            R.drawable.kk_friend_task_item_state_one
        }
    }
}
