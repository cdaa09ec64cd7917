/*
 * Flags whether the avatar for the given user id is shown.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class MetaAvatarModel(
    var userId: Long,
    var show: Boolean
)
