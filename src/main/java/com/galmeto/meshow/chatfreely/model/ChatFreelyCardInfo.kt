package com.galmeto.meshow.chatfreely.model

import androidx.annotation.Keep

/**
 * 畅聊卡配置
 * 当前展示的开卡价格
 * @property currentShowMoneyAmount Double
 */
@Keep
data class ChatFreelyCardInfo(
    var currentShowMoneyAmount: Double,
)
