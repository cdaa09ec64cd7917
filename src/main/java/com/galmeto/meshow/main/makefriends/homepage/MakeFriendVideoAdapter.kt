/*
 * Binds each FriendsHomePageBean into a friend video row. It shows a gender tag and a portrait
 * loaded through GlideUtil with the gender passed along, plus the name, height, sign, industry,
 * age and city. Divider and badge views are shown or hidden depending on which fields are filled
 * in. Registering the go button in init sends its taps to the child click listener, and
 * LoadMoreModule gives the adapter load-more support.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemFriendVideoBinding
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean

class MakeFriendVideoAdapter :
    BaseQuickAdapter<FriendsHomePageBean, BaseViewHolder>(R.layout.kk_item_friend_video),
    LoadMoreModule {
    init {
        // With this id registered, taps on the go button arrive as child clicks rather than item
        // clicks.
        addChildClickViewIds(R.id.item_friend_video_iv_go)
    }
    override fun convert(holder: BaseViewHolder, item: FriendsHomePageBean) {
        val binding = KkItemFriendVideoBinding.bind(holder.itemView)
        // Gender 0 gets the girl tag, 1 the boy tag and any other value no icon; the drawable sits
        // left of the age text.
        val genderTag: Drawable? = when (item.gender) {
            0 -> {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_page_tag_girl)
            }
            1 -> {
                ContextCompat.getDrawable(context, R.drawable.kk_friend_page_tag_boy)
            }
            else -> {
                null
            }
        }

        GlideUtil.loadImageWithFallbackRes(item.gender, item.portrait, binding.itemFriendVideoIvBg)

        binding.itemFriendTvName.text = item.nickname
        binding.itemFriendTvHeight.text = item.height
        binding.itemFriendVideoTvSign.text = item.introduce
        // When trade equals the kk_friends_supplement_str1 string, the industry text is cleared.
        binding.itemFriendTvIndustry.text = if (item.trade == context.getString(R.string.kk_friends_supplement_str1))null else item.trade
        // Hidden when city is 0 or less, or for gender 2 with no positive age. For example, city
        // 5, gender 2, age 0 is hidden, while city 5, gender 1, age 0 is shown.
        binding.itemFriendViewDef1.setViewGone(item.city <= 0 || (item.gender ==2 && item.age<=0))

        binding.itemFriendViewDef3.setViewGone(item.trade == null || item.trade == context.getString(R.string.kk_friends_supplement_str1))
        binding.itemFriendViewDef2.setViewGone(item.height == null)
        // Each badge shows only when its status is exactly 2.
        binding.itemFriendIvNameReal.setViewGone(item.realNameStatus != 2)
        binding.itemFriendIvPersonReal.setViewGone(if (item.realCertificateStatus == 2) false else true)

        // A non-positive age leaves the text empty, but the gender icon is still set on it.
        binding.itemFriendTvAge.text = if(item.age>0) item.age.toString() else ""
        binding.itemFriendTvAddress.text =Util.getCityName(context, item.city)
        binding.itemFriendTvAge.setCompoundDrawablesWithIntrinsicBounds(genderTag, null, null, null)

    }
}
