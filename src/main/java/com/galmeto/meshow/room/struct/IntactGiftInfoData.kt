/*
 * Holds an avatar, user name and prize name; every field is nullable.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class IntactGiftInfoData(
    var avatar: String?, //头像
    var userName: String?, //名字
    var awardName: String?,    //奖品名
)
