/*
 * Immutable menu entry; only menuName, menuImg and menuIcon may be null.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class FriendMenu(
    val menuName: String?,
    val menuType: Int,
    val menuImg: String?,
    val menuIcon: String?,
    val onlineCount: Int,
    val cataId: Int
) {
}
