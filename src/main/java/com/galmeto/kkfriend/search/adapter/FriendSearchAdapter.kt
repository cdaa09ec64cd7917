/*
 * Binds RoomNode search results into list rows and, depending on mode, offers either an add-friend
 * action or a chat shortcut. For every row, convert fills in the avatar, name and level, plus an
 * age badge styled by gender. It then branches on mode: mode 1 shows the add or added state, wires
 * the add button to onAddFriendClick and opens a profile on row tap; any other mode hides both
 * state views and opens a chat. onAddFriendClick sends a friend request through
 * KV2TIMFriendShipManager and reports the outcome through a Callback1<Boolean>.
 */
package com.galmeto.kkfriend.search.adapter

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.complib.router.ui.UIRouter
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.databinding.LayoutFriendSearchItemBinding
import com.galmeto.kkim.common.KV2TIMFriendShipManager
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.KKImKit
import com.galmeto.kkim.util.getTypeSeven
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class FriendSearchAdapter : BaseQuickAdapter<RoomNode, BaseViewHolder>(R.layout.layout_friend_search_item), LoadMoreModule {
    /**
     * 1 selects add-friend rows; any other value selects chat rows. It is read on every convert
     * call.
     */
    private var mode = 1

    private fun onAddFriendClick(userId: Long, callback: Callback1<Boolean>) {
        // The target id comes from KKImKit.bangIdentify(userId); the 2 is passed through
        // unchanged.
        KV2TIMFriendShipManager.instance.addFriend(
            KKImKit.bangIdentify(userId),
            2,
            object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                override fun onError(errCode: Int, errMsg: String) {
                    // Only errCode -1 reports false; any other error is logged without calling the
                    // callback.
                    if (errCode == -1) callback.invoke(false)
                    Log.logError(
                        "FriendSearchAdapter",
                        "acceptFriendApplication onError " + errCode + " , " + errMsg
                    )
                }

                override fun onSuccess(result: V2TIMFriendOperationResult) {
                    // Only resultCode 0 reports true; a non-zero code is logged without calling
                    // the callback, so the row keeps its not-added state.
                    if (result.resultCode.toInt() == 0) {
                        callback.invoke(true)
                    } else {
                        Log.logError("FriendSearchAdapter", "acceptFriendApplication onError " + result.resultCode)
                    }
                }
            }
        )
    }
    override fun convert(holder: BaseViewHolder, item: RoomNode) {
        val binding = LayoutFriendSearchItemBinding.bind(holder.itemView)
        // With an avatar URL, Glide loads it and shows the gender icon as a placeholder; without a
        // URL, the gender icon is set directly.
        if (!TextUtils.isEmpty(item.avatar)) {
            Glide.with(binding.avatarImage.context)
                .load(item.avatar)
                .placeholder(ResourceUtil.getGenderIconId(item.sex))
                .into(binding.avatarImage)
        } else {
            binding.avatarImage.setImageResource(ResourceUtil.getGenderIconId(item.sex))
        }
        binding.statusText.text = item.roomName
        ResourceUtil.setVLevelIconSimple(item.richLevel, item.userId, binding.searchUserLv)
        binding.searchUserLv.setViewGone(false)
        // sex 1 and 0 pick the male and female icon and background; any other value gets the
        // default background and resource 0, which leaves the badge with no left drawable.
        val resourceId = when (item.sex) {
            1 -> {
                binding.searchAge.setBackgroundColor(ResourceUtil.getColorById(R.color.search_age_bg_male))
                R.drawable.search_age_male_icon
            }
            0 -> {
                binding.searchAge.setBackgroundColor(ResourceUtil.getColorById(R.color.search_age_bg_female))
                R.drawable.search_age_female_icon
            }
            else -> {
                binding.searchAge.setBackgroundColor(ResourceUtil.getColorById(R.color.search_age_bg_default))
                0
            }
        }
        binding.searchAge.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
        binding.searchAge.setViewGone(false)
        // Each branch sets both state views' visibility, because recycled holders would otherwise
        // keep another row's state.
        if (mode == 1) {
            if (item.isAddFriend) {
                binding.subtitleText.setVisibility(View.GONE)
                binding.timeText.setVisibility(View.VISIBLE)
            } else {
                binding.subtitleText.setVisibility(View.VISIBLE)
                binding.timeText.setVisibility(View.GONE)
            }
            binding.subtitleText.setOnClickListener {
                //请求添加好友之后让他为已添加
                onAddFriendClick(item.userId) {
                    // Only a true result updates the row; item.isAddFriend is also set so that a
                    // later rebind shows the added state.
                    if (it != true) return@onAddFriendClick
                    binding.subtitleText.setVisibility(View.GONE)
                    binding.timeText.setVisibility(View.VISIBLE)
                    item.isAddFriend = true
                }
            }
            // For the user's own row both views are hidden; this runs after the add/added branch
            // so that it overrides it.
            if (CommonSetting.getInstance().userId == item.userId) {
                binding.subtitleText.setVisibility(View.GONE)
                binding.timeText.setVisibility(View.GONE)
            }
            holder.itemView.setOnClickListener {
                // Row tap opens the profile route with item.roomId as the userId query value.
                UIRouter.getInstance().openUri(context, "KKComp://app/profile?userId=" + item.roomId, null)
            }
        } else {
            holder.itemView.setOnClickListener {
                // In non-1 modes a row tap opens a chat with item.userId, using the type from
                // getTypeSeven().
                IMDetailUtil.openChatById(context, item.userId, getTypeSeven())
            }
            binding.subtitleText.setVisibility(View.GONE)
            binding.timeText.setVisibility(View.GONE)
        }
    }

    /**
     * Because convert reads mode per row, a change made after rows are shown affects only rows
     * bound afterwards.
     */
    fun setMode(searchMode: Int) {
        this.mode = searchMode
    }
}
