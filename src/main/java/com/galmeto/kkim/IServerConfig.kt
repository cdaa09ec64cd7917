/*
 * Supplies the app id that V2IMKit.init parses as an integer.
 */
package com.galmeto.kkim

interface IServerConfig {
    fun getAppId(): String
}
