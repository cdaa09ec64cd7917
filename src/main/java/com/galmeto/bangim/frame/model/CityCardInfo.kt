/*
 * Holds a city card's background URL, city id and text.
 */
package com.galmeto.bangim.frame.model

import androidx.annotation.Keep

@Keep
data class CityCardInfo(
    var backgroundUrl: String?,
    var cityId: Int,
    var content: String?
)
