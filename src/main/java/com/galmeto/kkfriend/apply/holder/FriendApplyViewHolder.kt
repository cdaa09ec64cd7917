/*
 * Binds one friend-application row: avatar, nickname, a gender and age badge, a section label, an
 * accept button and a status text. bindData tags itemView with its model and asks the model to
 * fetch user info asynchronously. When the info arrives, the callback checks that the tag still
 * names the same user before calling bindUserInfo, so a recycled row is not filled with another
 * applicant's data. The accept button forwards the application to KV2TIMFriendShipManager, and
 * tapping the row opens the applicant's home page.
 */
package com.galmeto.kkfriend.apply.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.recycler.BaseRecyclerViewHolder
import com.bumptech.glide.Glide
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.ServerTimeUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.visible
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.apply.model.FriendApplyModel
import com.galmeto.kkfriend.model.BaseModel
import com.galmeto.kkim.common.KV2TIMFriendShipManager
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.kkim.util.KKImKit

class FriendApplyViewHolder(context: Context?, parent: ViewGroup) :
    BaseRecyclerViewHolder<BaseModel>(context, parent, R.layout.item_friend_apply_layout) {

    private val avatarView: ImageView = itemView.findViewById(R.id.apply_avatar)

    private val nickNameView: TextView = itemView.findViewById(R.id.apply_nick_name)

    private val acceptButton: TextView = itemView.findViewById(R.id.accept_btn)

    private val statusView: TextView = itemView.findViewById(R.id.status_text)

    private val ageView: TextView = itemView.findViewById(R.id.apply_age)

    private val userLevelView: ImageView = itemView.findViewById(R.id.apply_user_lv)

    private val labelTextView: TextView = itemView.findViewById(R.id.apply_label_text)

    private val labelView: View = itemView.findViewById(R.id.apply_label)

    /**
     * Does nothing when the info is null. When avatar256 is not empty, it is loaded through Glide
     * with the gender placeholder shown during loading. When avatar256 is empty, the placeholder
     * is set directly.
     */
    private fun bindUserInfo(imUserInfo: KV2TIMUserInfo?) {
        imUserInfo?.also {
            if (!TextUtils.isEmpty(it.avatar256)) {
                Glide.with(avatarView.context).load(it.avatar256)
                    .placeholder(ResourceUtil.getGenderPlaceholderRes(it.gender)).into(avatarView)
            } else {
                avatarView.setImageResource(ResourceUtil.getGenderPlaceholderRes(it.gender))
            }
            nickNameView.text = it.name
            // 用户等级
            ResourceUtil.setVLevelIcon(it.richLevel, it.userId, userLevelView)
            userLevelView.visible(false)
            // 性别背景
            val genderIconRes: Int
            // Gender 1 selects the male drawable and colour, and gender 0 selects the female ones.
            // Any other value passes 0 as the left drawable, which leaves it empty, and uses the
            // neutral background colour.
            when (it.gender) {
                1 -> {
                    genderIconRes = R.drawable.gender_man_bg
                    ageView.setBackgroundColor(ResourceUtil.getColorById(R.color.user_gender_man_bg))
                }
                0 -> {
                    genderIconRes = R.drawable.gender_female_bg
                    ageView.setBackgroundColor(ResourceUtil.getColorById(R.color.user_gender_female_bg))
                }
                else -> {
                    genderIconRes = 0
                    ageView.setBackgroundColor(ResourceUtil.getColorById(R.color.user_gender_gender_bg))
                }
            }
            ageView.setCompoundDrawablesWithIntrinsicBounds(genderIconRes, 0, 0, 0)
            // 年龄
            ageView.text = Util.getAgeText(it.birthday)
            ageView.visible(false)
        }

    }

    /**
     * A null model, or one that is not a FriendApplyModel, leaves the row untouched.
     */
    fun bindData(model: BaseModel?, position: Int) {
        val friendApplyModel = model as? FriendApplyModel
        friendApplyModel?.also { mode ->
            // 设置model到view上
            itemView.setTag(R.id.tag_item_bind_model, mode)
            // 获取信息，仅在该项仍绑定同一用户时更新
            mode.fetchUserInfo(object : FriendApplyModel.ViewCallBack {
                // This callback can run after the row has been rebound to another model. The tag
                // read here is the row's current model. Its userID goes through
                // KKImKit.parseBangId before it is compared with userId, so info for any other
                // user is ignored.
                override fun onUserInfoFetched(imUserInfo: KV2TIMUserInfo?) {
                    (itemView.getTag(R.id.tag_item_bind_model) as? FriendApplyModel)?.v2TIMFriendApplication?.userID?.also {
                        if (imUserInfo != null && imUserInfo.userId == KKImKit.parseBangId(it)) {
                            bindUserInfo(imUserInfo)
                        }
                    }
                }
            })
            // labelShow and threeDaysAgo come from the activity's grouping pass. Here they only
            // pick the label's visibility flag and which of the two strings it shows.
            labelView.visible(!mode.labelShow)
            labelTextView.text =
                ResourceUtil.getStringById(if (mode.threeDaysAgo) R.string.recent_three_days_added else R.string.recent_three_days_added_sub)
            // For types 1, 2 and 3, the row's state depends on whether addTime, scaled from
            // seconds to milliseconds, falls within three days as judged by ServerTimeUtils. The
            // accept button and status text are switched in opposite directions in the two cases.
            when (mode.v2TIMFriendApplication.type) {
                1, 2, 3
                -> {
                    if (ServerTimeUtils.isWithinDays(mode.v2TIMFriendApplication.addTime * 1000, 3)) {
                        acceptButton.visible(false)
                        statusView.visible(true)
                        statusView.text = ""
                    } else {
                        acceptButton.visible(true)
                        statusView.visible(false)
                        statusView.text =
                            ResourceUtil.getStringById(R.string.accepted)
                    }
                }

                1
                -> {
                    acceptButton.visible(true)
                    statusView.visible(false)
                    statusView.text =
                        ResourceUtil.getStringById(R.string.added)
                }
            }
            // Accept passes the raw application and the value 1 to the manager. The row itself
            // changes nothing when this is clicked.
            acceptButton.setOnClickListener {
                mode.v2TIMFriendApplication.run {
                    KV2TIMFriendShipManager.instance
                        .acceptFriendApplication(this, 1)
                }
            }
            // Opens the applicant's home page using the id parsed from userID, with null for the
            // last two arguments.
            itemView.setOnClickListener {
                Util.openUserHome(
                    context,
                    KKImKit.parseBangId(mode.v2TIMFriendApplication.userID),
                    null,
                    null
                )
            }
        }
    }
}
