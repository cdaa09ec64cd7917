/*
 * Holds a free count alongside a nullable list of UserListBean entries.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class NotesSendUserInfo(
    val freeNum: Int,
    val userList: List<UserListBean>?
)
