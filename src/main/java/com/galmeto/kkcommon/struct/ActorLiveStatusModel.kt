/*
 * Holds four integer live-state codes and nullable game info; @Keep stops code shrinking from
 * removing it.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
data class ActorLiveStatusModel constructor(var liveType: Int, var screenType: Int, var roomSource: Int, var roomType: Int,
                                      var roomGameInfo: SudRoomGameInfo?)
