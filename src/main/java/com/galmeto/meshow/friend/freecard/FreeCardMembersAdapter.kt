/*
 * Binds the rows of the free-card member list to views, choosing the layout and the binding from
 * each item's type, which is a FreeCardMemberItemType ordinal. Both title types share one title
 * layout, and both content types share one content layout. Because of that, each branch sets the
 * views whose text or enabled state differs between the two. Rows are bound only from the entity,
 * and the adapter keeps no state of its own. The load-more module and the child-click registration
 * of the private-chat button let the hosting screen page the list and handle taps.
 */
package com.galmeto.meshow.friend.freecard

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.SpanUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.R

class FreeCardMembersAdapter: BaseMultiItemQuickAdapter<FreeCardMemberItemEntity, BaseViewHolder>(null), LoadMoreModule {

    /**
     * Title types map to one layout and content types to another. Registering the chat button here
     * delivers its taps through the adapter's child-click listener.
     */
    init {
        addItemType(FreeCardMemberItemType.vilidTitle.ordinal, R.layout.kk_friend_free_card_item_title)
        addItemType(FreeCardMemberItemType.expireTitle.ordinal, R.layout.kk_friend_free_card_item_title)
        addItemType(FreeCardMemberItemType.validContent.ordinal, R.layout.kk_friend_free_card_item_content)
        addItemType(FreeCardMemberItemType.expireContent.ordinal, R.layout.kk_friend_free_card_item_content)
        addChildClickViewIds(R.id.card_item_pri_chat_btn)
    }


    override fun convert(holder: BaseViewHolder, memberItem: FreeCardMemberItemEntity) {
        when (memberItem.itemType) {
            FreeCardMemberItemType.vilidTitle.ordinal -> {
                // The valid title either gets a smaller red suffix, built with SpanUtils from the
                // expiring count, or shows just the plain valid label.
                holder.setText(R.id.card_item_title_tv, if (memberItem.beAboutToExpireCount ?: 0 > 0) {
                    SpanUtils().append(Util.getStringRes(R.string.kk_friend_card_valid)).append(Util.getStringWithArgs(R.string.kk_friend_card_will_invalid, memberItem.beAboutToExpireCount)).setFontSize(Util.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_10)).setForegroundColor(Util.getColorById(R.color.color_FE3824)).create();
                } else {
                    Util.getStringRes(R.string.kk_friend_card_valid)
                })
            }
            FreeCardMemberItemType.expireTitle.ordinal -> {
                holder.setText(R.id.card_item_title_tv, Util.getStringRes(R.string.kk_friend_card_invalid))
            }
            FreeCardMemberItemType.validContent.ordinal -> {
                val imageView = holder.getView<CircleImageView>(R.id.card_item_head_cimg);
                memberItem.member?.let {
                    // A missing gender is passed as 0, and the requested size comes from the 46dp
                    // dimension.
                    GlideUtil.loadImageSized(context, it.gender ?: 0, context.resources.getDimensionPixelSize(R.dimen.dp_46),
                            it.portrait, imageView);
                    holder.setText(R.id.card_item_name_tv, it.nickName)
                    holder.setText(R.id.card_item_time_limit_tv, Util.getStringWithArgs(R.string.kk_card_expire_time, Util.formatDate(it.expireTime)))
                    // A value of 1 shows the tomorrow text, and other values fill the day
                    // template, so 3 yields the day string with 3. Zero, negative or null values
                    // hide the view. The view is enabled explicitly because expired rows reuse
                    // this layout and disable it.
                    holder.setText(R.id.card_item_time_left_tv, if(it.beAboutToExpire == 1) Util.getStringRes(R.string.kk_card_expire_tomorow) else Util.getStringWithArgs(R.string.kk_card_expire_day, it.beAboutToExpire))
                        .setEnabled(R.id.card_item_time_left_tv, true)
                        .setGone(R.id.card_item_time_left_tv, (it.beAboutToExpire ?: 0) <= 0)
                }
            }
            FreeCardMemberItemType.expireContent.ordinal -> {
                val imageView = holder.getView<CircleImageView>(R.id.card_item_head_cimg);
                memberItem.member?.let {
                    GlideUtil.loadImageSized(context, it.gender ?: 0, context.resources.getDimensionPixelSize(R.dimen.dp_46),
                            it.portrait, imageView);
                    holder.setText(R.id.card_item_name_tv, it.nickName)
                    holder.setText(R.id.card_item_time_limit_tv, Util.getStringWithArgs(R.string.kk_card_expire_time, Util.formatDate(it.expireTime)))
                    // Expired rows show the fixed expired label and disable the view that valid
                    // rows enable, since a recycled holder may carry either state.
                    holder.setText(R.id.card_item_time_left_tv, Util.getStringRes(R.string.kk_card_expired)).setEnabled(R.id.card_item_time_left_tv, false)
                }
            }
        }
    }
}
