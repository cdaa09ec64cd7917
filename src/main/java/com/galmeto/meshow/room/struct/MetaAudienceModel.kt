/*
 * Holds two nullable mutable lists, one of audience ids and one of character type ids.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class MetaAudienceModel(
    var audienceList: MutableList<Long>?,       // 观众ID
    var virtualCharacterList: MutableList<Long>? // 角色类型id
)
