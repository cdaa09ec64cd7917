/*
 * Popup that fills its views from a BulletFrameData only once both the binding and the data exist:
 * onCreate and setDatas each call bindData, and whichever runs second does the work. The join
 * button closes the popup and opens the data's room, passing the make-friend main page as the
 * entry source.
 */
package com.galmeto.meshow.main.makefriends.pop

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.galmeto.kkcommon.util.EnterFromManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopFriendBulletFrameBinding
import com.galmeto.meshow.main.makefriends.bean.BulletFrameData

/**
 * Daily room recommendation on the make-friend page: the room's poster, name and online count,
 * with a button that enters the room. setDatas may come before or after the view is created.
 */
class FriendsBulletFramePop(context: Context) : CenterPopupView(context) {
    var binding: KkPopFriendBulletFrameBinding? = null
    private var datas: BulletFrameData? = null

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_friend_bullet_frame
    }

    override fun onCreate() {
        // Without the inflated view nothing gets bound, and every later bindData returns early.
        val v = popupImplView ?: return
        binding = KkPopFriendBulletFrameBinding.bind(v)
        binding?.closeImage?.setOnClickListener {
            dismiss()
        }
        binding?.joinButtonImage?.setOnClickListener {
            // A tap before any data arrives is ignored and leaves the popup open.
            val data = datas ?: return@setOnClickListener
            dismiss()
            Util.openRoom(context, 0, data.roomId, data.roomSource, data.screenType,
                EnterFromManager.FromItem.Friend_Main.buildName())
        }
        bindData()
    }

    fun setDatas(datas: BulletFrameData) {
        this.datas = datas
        bindData()
    }

    private fun bindData() {
        val data = datas ?: return
        val b = binding ?: return
        // The poster is preferred, with the portrait as the fallback; the room name likewise falls
        // back from the room theme to the nickname.
        GlideUtil.loadUrlImage(data.poster ?: data.portrait, b.roomPortrait)
        b.roomNameText.text = data.roomTheme ?: data.nickname
        b.descText.text = data.nickname
        b.hotNumText.text = data.onlineCount.toString()
        // A count of zero or less hides the number.
        b.hotNumText.setViewGone(data.onlineCount <= 0)
    }
}
