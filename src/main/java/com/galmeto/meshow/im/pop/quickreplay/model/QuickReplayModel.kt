/*
 * Carries the quick-reply list together with its count and maximum, and compares them field by
 * field.
 */
package com.galmeto.meshow.im.pop.quickreplay.model

import androidx.annotation.Keep

import com.galmeto.meshow.im.pop.quickreplay.QuickReplayItem

/**
 * 快捷回复
 * */
@Keep
data class QuickReplayModel(
  var list: ArrayList<QuickReplayItem>?,
  var count: Int,
  var maxCount: Int
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QuickReplayModel) return false

    if (list != other.list) return false
    if (count != other.count) return false
    if (maxCount != other.maxCount) return false

    return true
  }

  override fun hashCode(): Int {
    // A null list hashes as 0. For example, a null list with count 2 and maxCount 5 gives
    // 0*31+2=2, then 2*31+5=67.
    var result = list?.hashCode() ?: 0
    result = 31 * result + count
    result = 31 * result + maxCount
    return result
  }
}
