/*
 * Pairs a current live type code with a nullable list of type codes.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
data class ActorLiveTypeModel(var currentLiveType: Int, var actorLiveTypes: List<Int>?)
