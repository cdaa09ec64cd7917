/*
 * Holds the media session details that MediaUnderWayRequest parses, with @Keep stopping shrinkers
 * from renaming or removing its fields.
 */
package com.galmeto.bangim.app.common.model

import androidx.annotation.Keep

@Keep
data class MediaWayInfo(
    var mediaType: Int,//媒体类型
    var engineType: Int,//引擎类型
    var kGoldPerMinute: Int,// 每分钟扣费k币
    var status: Int,//状态
    var remainTimeOut: Int,// 超时时间
    var cid: String?,
    var fromUserId: Long,
    var createTime: String?//发起时间
)
