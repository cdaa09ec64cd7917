package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

/**
 * 主播端生成图片时需要穿给服务器的数据
 */
@Keep
data class AIChatUserPaintData(var paintingKey: String?, var showMoney: Long = -1)
