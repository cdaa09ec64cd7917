/*
 * Callbacks for IM login success and failure, logout, forced logout and updates to the user's own
 * profile.
 */
package com.galmeto.kkim.common

import com.tencent.imsdk.v2.V2TIMUserFullInfo

interface KV2TIMLoginListener {

    fun onLoginSuccess()

    fun onLoginFailed()

    fun onLogout()

    fun onForcedLogout()

    fun onSelfInfoUpdated(infoResult: V2TIMUserFullInfo)
}
