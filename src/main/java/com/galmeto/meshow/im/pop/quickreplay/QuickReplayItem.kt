/*
 * Holds one quick reply's text and id. Equality and hashing use only the id, so edited content or
 * the edit-mode flag never changes its identity.
 */
package com.galmeto.meshow.im.pop.quickreplay

import androidx.annotation.Keep

@Keep
data class QuickReplayItem(var content: String?, var id: Int) {

  var isInEditMode: Boolean = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as QuickReplayItem

    if (id != other.id) return false

    return true
  }

  override fun hashCode(): Int {
    return id
  }
}
