/*
 * Converts IM conversations into list sheets and maps a message type code to the icon and label
 * resources shown for it.
 */
package com.galmeto.meshow.im

import com.galmeto.meshow.news.MsgImSheet
import com.galmeto.bangim.R
import com.galmeto.kkim.KV2TIMConversation
import com.galmeto.kkim.common.KV2TIMUserInfoCache

object IMSheetUtil {
    @Synchronized
    @JvmStatic
    fun createSheets(allConversations: List<KV2TIMConversation>): ArrayList<MsgImSheet> {
        // Creates one sheet per conversation in input order, each initialized with the user info
        // cached for its user id; nothing is sorted or filtered.
        val imSheets = ArrayList<MsgImSheet>()
        for (conversation in allConversations) {
            val sheet = MsgImSheet(conversation)
            sheet.init(KV2TIMUserInfoCache.getInstance().getUserInfo(conversation.getUserId()))
            imSheets.add(sheet)
        }
        return imSheets
    }

    /**
     * 返回文案icon
     */
    @JvmStatic
    fun getTypeDrawableRes(msgType: Int): Int {
        // Codes 2 and 4 share the gift icon; 5, 6 and every unlisted code fall back to the default
        // icon.
        return when (msgType) {
            2 -> R.drawable.im_icon_gift
            3 -> R.drawable.im_icon_text
            4 -> R.drawable.im_icon_gift
            5 -> R.drawable.im_icon_default
            6 -> R.drawable.im_icon_default
            9 -> R.drawable.im_icon_group
            else -> R.drawable.im_icon_default
        }
    }

    /**
     * 返回文案字符资源id
     */
    @JvmStatic
    fun getTypeStringRes(msgType: Int): Int {
        // Unlike the icons, each listed code has its own label; any other code gets the default.
        return when (msgType) {
            2 -> R.string.im_type_rebate
            3 -> R.string.im_type_text
            4 -> R.string.im_type_gift
            5 -> R.string.im_type_init
            6 -> R.string.im_type_pic
            9 -> R.string.im_type_group
            else -> R.string.im_type_default
        }
    }
}
