/*
 * Customizes RoomMemMenuPop for the live room. After the base view is built, it sets the main
 * content height. After each base user info refresh, it clears the avatar's wear and hides the
 * home entry and the nobility card background. It also reports live room mode.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone

class MetaRoomMemMenuPop(
    context: Context?,
    nickName: String?,
    userId: Long,
    isSecretUser: Boolean,
    cardInfo: UserProfile?,
    roomInfo: RoomInfo?,
    viewerProfile: UserProfile?,
    isGuest: Boolean,
    showLastHand: Boolean,
    hideActions: Boolean
) : RoomMemMenuPop(
    context,
    nickName,
    userId,
    isSecretUser,
    cardInfo,
    roomInfo,
    viewerProfile,
    isGuest,
    showLastHand,
    hideActions,
) {
    override fun getView(): View {
        val view = super.getView()
        val actor = cardInfo?.isActor ?: false
        // The fixed 347dp height applies only to a card that is an actor, is not secret and is not
        // a guest. Every other case wraps its content, including missing cardInfo.
        if (isSecretUser || cardInfo == null || !actor || isGuest) {
            mainContent?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            mainContent?.layoutParams?.height = Util.dpToPx2(347f)
        }
        return view
    }

    override fun refreshUserInfo() {
        // The base refresh runs first, so these changes land on top of whatever it sets.
        super.refreshUserInfo()
        avatarView?.clearWear()
        homeView?.setViewGone(true)
        nobilityCardBg?.setViewGone(true)
    }

    override fun isLiveRoomMode(): Boolean {
        return true
    }
}
