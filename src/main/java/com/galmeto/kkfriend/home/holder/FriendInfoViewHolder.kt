/*
 * Shows one friend row. Binding tags the row with its FriendInfoModel and asks the model for user
 * info; once the info arrives, the avatar, name and live badge are filled in. A tap on the avatar
 * goes through Util.jumpToUserLiveRoom, a tap on the row opens the chat, and a long press passes
 * the friend to the adapter's listener.
 */
package com.galmeto.kkfriend.home.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.android.recycler.BaseRecyclerViewHolder
import com.bumptech.glide.Glide
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.home.model.FriendInfoModel
import com.galmeto.kkfriend.model.BaseModel
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.KKImKit
import com.galmeto.kkim.util.getTypeSeven
import com.tencent.imsdk.v2.V2TIMFriendInfo

class FriendInfoViewHolder(
    context: Context?, parent: ViewGroup,
    listener: ItemLongClickListener?
) : BaseRecyclerViewHolder<BaseModel>(
    context, parent,
    R.layout.item_friend_info
) {

    private var longClickListener: ItemLongClickListener? = listener

    private val avatarView = itemView.findViewById<ImageView>(R.id.friend_avatar)
    private val nickNameView = itemView.findViewById<TextView>(R.id.friend_nick_name)
    private val liveView = itemView.findViewById<View>(R.id.live_view)

    interface ItemLongClickListener {
        fun onItemLongClick(info: V2TIMFriendInfo?)
    }

    private fun updateUserInfo(info: KV2TIMUserInfo?) {

        // A null result leaves the row's earlier contents and click listeners in place.
        if (info == null) return

        if (!TextUtils.isEmpty(info.avatar256)) {
            Glide.with(avatarView.context)
                .load(info.avatar256)
                .placeholder(ResourceUtil.getGenderIconId(info.gender))
                .into(avatarView)
        } else {
            avatarView.setImageResource(ResourceUtil.getGenderIconId(info.gender))
        }
        nickNameView.text = info.name
        // The badge is hidden when liveType is 0 and shown for any other value.
        setViewGone(liveView, info.liveType == 0)

        avatarView.setOnClickListener {
            Util.jumpToUserLiveRoom(context, info.userId, null) {
                IMDetailUtil.openChatById(context, info.userId, getTypeSeven())
            }
        }

        itemView.setOnClickListener {
            IMDetailUtil.openChatById(context, info.userId, getTypeSeven())
        }
    }


    fun bindItem(model: BaseModel?, position: Int) {

        if (model is FriendInfoModel) {
            // The tag records which model the row shows right now. A late callback from an earlier
            // binding can then be told apart after the view has been recycled for another friend.
            itemView.setTag(R.id.friend_info_tag,model)
            model.fetchUserInfo(object : FriendInfoModel.ViewCallBack {
                override fun onUserInfoLoaded(info: KV2TIMUserInfo?) {
                    // Only apply the result if this view still shows the same friend
                    val model = itemView.getTag(R.id.friend_info_tag) as? FriendInfoModel
                    model?.v2TIMFriendInfo?.userID?.let {
                        // The stored userID is passed through KKImKit.parseBangId before it is
                        // compared with the info's userId.
                        if (info?.userId == KKImKit.parseBangId(it)) {
                            updateUserInfo(info)
                        }
                    }
                }
            })

            itemView.setOnLongClickListener {
                longClickListener?.onItemLongClick(model.v2TIMFriendInfo)
                true
            }
        }

    }
}
