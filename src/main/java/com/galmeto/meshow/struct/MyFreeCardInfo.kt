/*
 * Immutable record pairing a user's identity and optional portrait with expiry time and flags.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class MyFreeCardInfo(
  val userId:Long,
  val nickName:String,
  val gender:Int,
  val portrait:String?,
  val expireTime:Long,
  val beAboutToExpire:Int,
  val expireFlag:Boolean,
)
