/*
 * Binds each MyFreeCardInfo to a list row and registers which child views report clicks.
 * LoadMoreModule adds paging support. Each row shows the card's expiry state in three ways: the
 * days-left label, the enabled look of the row, and whether the action label reads renew or open.
 */
package com.galmeto.meshow.friend.mycards

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.struct.MyFreeCardInfo

/**
 * 我的开启卡片列表 adapter.
 */
class MyOpenedCardsAdapter: BaseQuickAdapter<MyFreeCardInfo, BaseViewHolder>(R.layout.kk_my_opened_card_item),
    LoadMoreModule {

    /**
     * Avatar, chat button, nickname, id and the renew/open label are registered as child click
     * views, so taps on them go to the adapter's child click listener rather than its row click
     * listener.
     */
    init {
        addChildClickViewIds(R.id.card_item_head_cimg, R.id.card_item_pri_chat_btn, R.id.card_item_nick_name,
            R.id.card_item_id, R.id.card_item_renew_open_tv)
    }

    override fun convert(holder: BaseViewHolder, item: MyFreeCardInfo) {

        // The avatar is loaded at the pixel size of the 46dp dimension, and gender is passed to
        // the image loader along with the portrait.
        GlideUtil.loadImageSized(context, item.gender, Util.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_46), item.portrait,
            holder.getView(R.id.card_item_head_cimg))

        holder.setText(R.id.card_item_nick_name, item.nickName)
            .setText(R.id.card_item_id, Util.getStringWithArgs(R.string.kk_friend_id, item.userId.toString()))
            .setText(R.id.card_item_time_limit_tv, Util.getStringWithArgs(R.string.kk_card_expire_time, Util.formatDate(item.expireTime)))
            .setText(R.id.card_item_days_left_tv, when {
                    // An expired card gets the expired text even when beAboutToExpire is positive.
                    // Otherwise 1 gives the tomorrow text, 3 gives the day text filled with 3, and
                    // 0 or below gives an empty string.
                    item.expireFlag -> Util.getStringRes(R.string.kk_card_expired)
                    item.beAboutToExpire > 0 -> {
                        if (item.beAboutToExpire == 1)
                            Util.getStringRes(R.string.kk_card_expire_tomorow)
                        else
                            Util.getStringWithArgs(R.string.kk_card_expire_day, item.beAboutToExpire)
                    }
                    else -> ""
                })
            .setGone(R.id.card_item_days_left_tv, item.beAboutToExpire <= 0)
            .setEnabled(R.id.card_item_days_left_tv, !item.expireFlag)
            .setEnabled(R.id.card_item_bg_img, !item.expireFlag)
            .setText(R.id.card_item_renew_open_tv, Util.getStringRes(if (item.expireFlag) R.string.kk_free_card_open else R.string.kk_free_card_renew))

        // Selected state follows the enabled state: an active card has its renew label selected,
        // and an expired card has its open label unselected.
        holder.getView<TextView>(R.id.card_item_renew_open_tv).isSelected = !item.expireFlag
    }

}
