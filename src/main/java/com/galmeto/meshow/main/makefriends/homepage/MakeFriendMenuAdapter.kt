/*
 * Binds each AppHallBean to a kk_item_friend_menu row by loading its matchPic bitmap through
 * GlideUtil, then showing that bitmap together with the bean's name.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemFriendMenuBinding
import com.galmeto.meshow.main.homeFrag.bean.AppHallBean

class MakeFriendMenuAdapter :
    BaseQuickAdapter<AppHallBean, BaseViewHolder>(R.layout.kk_item_friend_menu) {
    private lateinit var typeface: Typeface
    override fun convert(holder: BaseViewHolder, item: AppHallBean) {
        val binding = KkItemFriendMenuBinding.bind(holder.itemView)
        holder.itemView.tag = item
        GlideUtil.loadBitmap(context,item.matchPic) {
            // The load is asynchronous, so the row is tagged with its item first. If the holder is
            // rebound to another item before the bitmap arrives, this identity check drops the
            // stale image and name.
            if (holder.itemView.tag === item) {
                binding.posterImage.setImageBitmap(it)
                binding.gameName.text = item.name
            }
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        typeface = Typeface.createFromAsset(context.assets,"fonts/DIN-Condensed-Bold-2.ttf")

    }
}
