/*
 * Holds two nullable AppHallBean lists, gameScheduleList and menuList, kept intact by @Keep.
 */
package com.galmeto.meshow.main.homeFrag.bean

import androidx.annotation.Keep

@Keep
data class AppHallTaskBean(
    val gameScheduleList: MutableList<AppHallBean>?,
    val menuList: MutableList<AppHallBean>?
)
