package com.galmeto.meshow.chatfreely.model

import androidx.annotation.Keep

/**
 * 是否持有卡片
 * @property isHoldCard Boolean
 * 卡片到期时间 time时间戳
 * @property holdCardExpire Long
 * 开卡到期时间 time时间戳
 * @property openCardExpire Long
 * 配置
 * @property chatFreelyCardInfo ChatFreelyCardInfo?
 * 是否展示
 * @property isShow Boolean
 */
@Keep
data class UserChatFreelyCardInfo(
    var isHoldCard: Boolean,
    var holdCardExpire: Long,
    var openCardExpire: Long,
    var chatFreelyCardInfo: ChatFreelyCardInfo?,
    var isShow: Boolean,
)
