package com.galmeto.meshow.chatfreely.model

import androidx.annotation.Keep

/**
 * 开通或续费畅聊卡的结果
 * 扣费后的余额
 * @property showMoneyAmount Long
 */
@Keep
data class ChatOpenedInfo(
    var showMoneyAmount: Long,
)
