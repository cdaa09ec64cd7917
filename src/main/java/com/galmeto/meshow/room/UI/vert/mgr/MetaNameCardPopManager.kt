/*
 * Makes NameCardPopManager build a MetaRoomMemMenuPop from createMenuPop. @JvmOverloads gives Java
 * callers constructors that leave out the trailing showMenuItems (default true) and actionDisabled
 * (default false).
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.ICommonAction
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.meshow.room.poplayout.MetaRoomMemMenuPop
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop

class MetaNameCardPopManager
@JvmOverloads
constructor(context: Context, action: ICommonAction?, listener: RoomMemMenuPop.MenuClickListener?,
            listener2: RoomMemMenuPop.AttentionListener?, roomInfo: RoomInfo?, mgr: RoomPopStack?,
            showMenuItems: Boolean = true, actionDisabled: Boolean = false) :
    NameCardPopManager(context, action, listener, listener2, roomInfo, mgr, showMenuItems, actionDisabled) {
    override fun createMenuPop(
        nickName: String?,
        userId: Long,
        favorite: Boolean,
        profile: UserProfile?,
        hideLike: Boolean
    ): RoomMemMenuPop {
        // The per-call arguments are combined with manager state: context, roomInfo, currentUser,
        // actionDisabled and showMenuItems. Here actionDisabled is passed before showMenuItems,
        // which is the reverse of the constructor's order.
        return MetaRoomMemMenuPop(context,
            nickName,
            userId,
            favorite,
            profile,
            roomInfo,
            currentUser,
            hideLike,
            actionDisabled,
            showMenuItems)
    }

}
