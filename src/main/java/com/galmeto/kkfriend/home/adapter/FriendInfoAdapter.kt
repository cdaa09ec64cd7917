/*
 * Turns a mixed list of BaseModel items into three row kinds, picking a holder from each model's
 * type ordinal. A long press on a friend row goes from FriendInfoViewHolder through
 * longClickListener to openActionPop. That shows a bottom pop whose action opens a confirm dialog
 * before deleting the friend. While the pop is open the window is dimmed to half alpha, and full
 * alpha comes back when the pop stack is dismissed.
 */
package com.galmeto.kkfriend.home.adapter

import androidx.recyclerview.widget.RecyclerView

import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.home.holder.FriendCharacterHolder
import com.galmeto.kkfriend.home.holder.FriendInfoViewHolder
import com.galmeto.kkfriend.home.holder.FriendTotalHolder
import com.galmeto.kkfriend.home.model.ITEM_TYPE
import com.galmeto.kkfriend.home.pop.FriendActionPop
import com.galmeto.kkfriend.model.BaseModel
import com.galmeto.kkim.common.KV2TIMFriendShipManager
import com.tencent.imsdk.v2.V2TIMFriendInfo

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

class FriendInfoAdapter(context: Context?, popStack: RoomPopStack?) :
    BaseRecyclerAdapter<BaseModel>(context) {

    private var popStack: RoomPopStack? = popStack

    /**
     * Created on the first long press and reused after that. Its action listener is set again on
     * every open, so it always holds the friend that was pressed last.
     */
    private var actionPop: FriendActionPop? = null

    private val longClickListener = object : FriendInfoViewHolder.ItemLongClickListener {
        override fun onItemLongClick(info: V2TIMFriendInfo?) {
            openActionPop(info)
        }
    }

    private fun openActionPop(info: V2TIMFriendInfo?) {
        if (actionPop == null) {
            actionPop = FriendActionPop(context)
        }
        actionPop?.setActionListener {
            Util.showTwoButtonDialog(
                context,
                ResourceUtil.getStringFormatted(R.string.friend_delete_tip, info?.userProfile?.nickName),
                "",
                R.string.friend_delete,
                {
                    // Runs only when the confirm button is pressed and only when the friend has a
                    // userID. A null info or userID does nothing.
                    info?.userID?.let {
                        KV2TIMFriendShipManager.instance.deleteFromFriendList(it, 2)
                    }
                },
                R.string.friend_cancel,
                {
                    //ignore
                },
            )
        }
        popStack?.setStackOptions(true, false)?.show(actionPop!!)
            ?.showAtGravityOnly(Gravity.BOTTOM)
        popStack?.setOnDismissListener {
            Util.setWindowAlpha(context, 1f)
        }
        // Dimming happens after the pop is shown. The dismiss listener set just above puts the
        // alpha back to 1.
        Util.setWindowAlpha(context, 0.5f)
    }

    override fun getItemViewType(position: Int): Int {
        // A null item falls back to the contact type, so onCreateViewHolder builds a friend info
        // row for it.
        return getItem(position)?.type ?: ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is FriendInfoViewHolder) {
            holder.bindItem(getItem(position), position)
        }
        if (holder is FriendCharacterHolder) {
            holder.bind(getItem(position), position)
        }
        if (holder is FriendTotalHolder) {
            holder.bind(getItem(position), position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type that is not character or total, contact included, gets a friend info row wired
        // to the shared long-click listener.
        return when (viewType) {
            ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal -> {
                FriendCharacterHolder(context, parent)
            }

            ITEM_TYPE.ITEM_TYPE_TOTAL.ordinal -> {
                FriendTotalHolder(context, parent)
            }

            else -> {
                FriendInfoViewHolder(context, parent, longClickListener)
            }
        }
    }


}
