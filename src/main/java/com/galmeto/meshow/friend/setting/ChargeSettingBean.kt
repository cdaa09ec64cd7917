/*
 * One charge row: its type index, icon and title, plus optional fee and status values.
 */
package com.galmeto.meshow.friend.setting

import androidx.annotation.Keep

@Keep
data class ChargeSettingBean(
    val type: Int,
    val icon: Int,
    val title: String,
    val settingDesc: Int? = null,
    val openStatus: Int? = null,
    val chatType: Int? = null
)
