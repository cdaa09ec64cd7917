/*
 * Top-level integer values that Java code reaches through the RoomTrickDataKt class.
 */
@file:JvmName("RoomTrickDataKt")

package com.galmeto.meshow.room.struct

val code130 = 130
val code129 = 129
val code126 = 126
val code125 = 125
val code131 = 131
