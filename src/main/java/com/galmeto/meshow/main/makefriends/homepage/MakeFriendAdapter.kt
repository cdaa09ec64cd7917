/*
 * Shows a paged list with two kinds of row: profile cards and a banner carousel of activities.
 * convert fills each card from the item's homePageBean, showing or hiding badges and separators
 * according to its status fields. The right-hand greeting button is set in three places: in the
 * full bind, in partial rebinds that carry payloads, and when a row is attached to the window. On
 * attach, some rows play an SVGA heart animation, which is stopped again when the row is recycled.
 * All three places choose the image from Global.isGreetingDisabled() and the item's
 * heartbeatGreeting flag.
 */
package com.galmeto.meshow.main.makefriends.homepage

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.banner.Banner
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemFriendsBinding
import com.galmeto.meshow.util.ZUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * The adapter starts with no data (null) and is filled later, and LoadMoreModule adds paged
 * loading at the end of the list.
 */
class MakeFriendAdapter : BaseMultiItemQuickAdapter<MakeFriendItemEntity, BaseViewHolder>(null), LoadMoreModule {
    init {
        // View types are keyed by enum ordinals, so each entity's itemType must equal one of these
        // two ordinals to get a layout.
        addItemType(MakeFriendItemType.commonItem.ordinal, R.layout.kk_item_friends)
        addItemType(MakeFriendItemType.bannerItem.ordinal, R.layout.kk_item_friends_banner)
        // Taps on the greeting button and on the avatar go to the adapter's child click listener,
        // not the row click listener.
        addChildClickViewIds(R.id.item_friend_iv_choose_right, R.id.item_friend_iv_head)
    }

    /**
     * The asset is decoded with a callback; on success the drawable is set and played. Decode
     * failures reported through onError leave the view unchanged, and only exceptions thrown here
     * fall back to the static heart.
     */
    private fun setSvgAnim(view: SVGAImageView) {
        try {
            val parser = SVGAParser(context)
            parser.decodeFromAssets("kk_friend_home_love.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    view.setImageDrawable(drawable)
                    view.startAnimation()
                }

                override fun onError() {}
            })
        } catch (e: Exception) {
            view.setImageResource(R.drawable.kk_friend_page_love)
            e.printStackTrace()
        }
    }

    override fun convert(holder: BaseViewHolder, item: MakeFriendItemEntity) {
        if (item.itemType == MakeFriendItemType.commonItem.ordinal) {
            val binding = KkItemFriendsBinding.bind(holder.itemView)
            val chatRoom = item.homePageBean

            // If homePageBean is null, the reused row keeps whatever an earlier binding put in it.
            chatRoom?.let {
                // Gender 0 gives the girl tag and 1 the boy tag; any other value gives no icon,
                // which clears the icon drawn left of the age at the later call.
                val icon = when (it.gender) {
                    0 -> ContextCompat.getDrawable(context, R.drawable.kk_friend_page_tag_girl)
                    1 -> ContextCompat.getDrawable(context, R.drawable.kk_friend_page_tag_boy)
                    else -> null
                }
                binding.itemFriendTvName.text = chatRoom.nickname
                binding.itemFriendTvHeight.text = chatRoom.height
                binding.itemFriendTvSign.text = chatRoom.introduce
                // A trade equal to this placeholder string is shown as blank, and the same test
                // hides its separator below.
                binding.itemFriendTvIndustry.text = if (chatRoom.trade == context.getString(R.string.kk_friends_supplement_str1)) null else chatRoom.trade
                // For example, city 0 hides the separator, and so does gender 2 with age 0; city 5
                // with gender 1 keeps it.
                binding.itemFriendViewDef1.setViewGone(chatRoom.city <= 0 || (chatRoom.gender == 2 && chatRoom.age <= 0))
                binding.itemFriendViewDef3.setViewGone(chatRoom.trade == null || chatRoom.trade == context.getString(R.string.kk_friends_supplement_str1))
                binding.itemFriendViewDef2.setViewGone(chatRoom.height == null)
                binding.itemFriendIvOnline.setViewGone(chatRoom.onlineStatus == 0)
                binding.itemFriendIvNameReal.setViewGone(chatRoom.realNameStatus != 2)
                binding.itemFriendIvPersonReal.setViewGone(chatRoom.realCertificateStatus != 2)
                binding.itemFriendIvLiving.setViewGone(chatRoom.liveStatus != 1)
                // When userNewLabel is null, the new tag keeps the visibility from the row's
                // previous binding.
                chatRoom.userNewLabel?.let { isNew ->
                    binding.itemFriendIvTagNew.setViewGone(!isNew)
                }
                // An age of zero or below shows an empty string instead of a number.
                binding.itemFriendTvAge.text = if (chatRoom.age > 0) chatRoom.age.toString() else ""
                binding.itemFriendTvAddress.text = Util.getCityName(context, chatRoom.city)

                GlideUtil.loadImageConditional(
                    chatRoom.gender, Util.dp2Px(72.0f), chatRoom.portrait, binding.itemFriendIvHead, false
                )
                binding.itemFriendTvAge.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                binding.itemFriendIvChooseRight.setImageResource(if (Global.isGreetingDisabled() || !chatRoom.heartbeatGreeting) R.drawable.kk_friend_page_pra_msg else R.drawable.kk_friend_page_love)
            }
        } else if (item.itemType == MakeFriendItemType.bannerItem.ordinal) {
            val bannerInfos = item.activityInfos
            // An empty or null list returns early, so the banner keeps the images from any earlier
            // binding.
            if (bannerInfos.isNullOrEmpty()) return
            val banner = holder.getView<Banner>(R.id.friend_banner)
            banner.setBannerStyle(7)
            banner.setImageLoader(ZUtils.createBannerLoader(GetBannerListReq.BANNER_TYPE_16))
            banner.setImages(item.activityInfos)
            banner.start()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // getViewOrNull is used because banner rows have no such view.
        holder.getViewOrNull<SVGAImageView>(R.id.item_friend_iv_choose_right)?.let {
            if (it.isAnimating()) {
                it.stopAnimation()
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // With payloads, only the greeting image is refreshed here; the !! below assumes that
        // every common row has a homePageBean.
        if (payloads.isNotEmpty()
            && data[position].itemType == MakeFriendItemType.commonItem.ordinal) {
            holder.setImageResource(R.id.item_friend_iv_choose_right,
                if (Global.isGreetingDisabled() || (!data[position].homePageBean!!.heartbeatGreeting)) R.drawable.kk_friend_page_pra_msg
                else R.drawable.kk_friend_page_love)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getViewOrNull<SVGAImageView>(R.id.item_friend_iv_choose_right)?.let {
            try {
                // layoutPosition indexes data directly; any exception this throws, such as an
                // out-of-range index, is caught below and only printed.
                if (data[holder.layoutPosition].itemType == MakeFriendItemType.commonItem.ordinal) {
                    // This return leaves onViewAttachedToWindow itself, after super has run.
                    if (Global.isGreetingDisabled()) {
                        it.setImageResource(R.drawable.kk_friend_page_pra_msg)
                        return
                    }
                    val homePageBean = data[holder.layoutPosition].homePageBean!!
                    if (homePageBean.heartbeatGreeting) {
                        // every seventh position plays the animated heart
                        if (holder.layoutPosition % 7 == 0)
                            // For example, position 14 gives 14 % 7 == 0 and plays the animation,
                            // while position 15 shows the static heart.
                            setSvgAnim(it)
                        else it.setImageResource(R.drawable.kk_friend_page_love)
                    } else {
                        it.setImageResource(R.drawable.kk_friend_page_pra_msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
