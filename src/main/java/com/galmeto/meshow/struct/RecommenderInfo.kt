/*
 * Immutable record of a user's id, nickname, sex and optional portrait path.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class RecommenderInfo(
  val userId:Long,
  val nickname:String,
  val portraitPath:String?,
  val sex:Int,
)
