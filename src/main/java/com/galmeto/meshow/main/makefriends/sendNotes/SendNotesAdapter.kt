/*
 * Binds each UserListBean to a row of the friend-notes list, filling in the nickname and reply
 * text and loading the portrait into a rounded avatar view.
 */
package com.galmeto.meshow.main.makefriends.sendNotes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView
import com.galmeto.meshow.R
import com.galmeto.meshow.main.makefriends.bean.UserListBean

class SendNotesAdapter : BaseQuickAdapter<UserListBean, BaseViewHolder>(R.layout.kk_item_friend_notes_content) {

    override fun convert(holder: BaseViewHolder, item: UserListBean) {
        holder.setText(R.id.item_friend_notes_tv_name, item.nickname)
        holder.setText(R.id.item_friend_notes_tv_content, item.replyContent)

        val ivHead = holder.getView<RoundedImageView>(R.id.item_friend_notes_iv_head)
        // The avatar is requested at 50dp converted to pixels, and the item's gender is passed to
        // the loader along with the portrait URL.
        GlideUtil.loadImageWithSizeFallback(item.gender, Util.dpToPx2(50f), item.portrait, ivHead)
    }
}
