/*
 * Message-type constants are exposed through getters, and @file:JvmName makes them static methods
 * of IMDetailUtilKt for Java callers.
 */
@file:JvmName("IMDetailUtilKt")

package com.galmeto.kkim.util

/**
 * Each value is a private var that the code here only reads, through its getter.
 */
private var defaultType = 0
private var typeOne = 1
private var typeFive = 5
private var typeFour = 4
private var typeThree = 3
private var typeEight = 8
private var typeTwo = 2
private var typeSix = 6
private var typeSeven = 7

fun getTypeFive(): Int {
    return typeFive
}

fun getTypeOne(): Int {
    return typeOne
}

fun getTypeFour(): Int {
    return typeFour
}

fun getTypeThree(): Int {
    return typeThree
}

fun getTypeEight(): Int {
    return typeEight
}

fun getDefaultType(): Int {
    return defaultType
}

fun getTypeSeven(): Int {
    return typeSeven
}

fun getTypeTwo(): Int {
    return typeTwo
}

fun getTypeSix(): Int {
    return typeSix
}

/** Chats opened from inside a room use the default type (see RoomIMManager). */
fun getRoomChatType(): Int {
    // This returns the same value as getDefaultType().
    return defaultType
}
