/*
 * Wraps a nullable, mutable list of Long values; @Keep stops code shrinkers removing or renaming
 * it.
 */
package com.galmeto.meshow.news.model

import androidx.annotation.Keep

@Keep
data class CloseFriendData(
        var list: MutableList<Long>?
)
