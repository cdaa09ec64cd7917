package com.galmeto.meshow.avchat

import com.galmeto.meshow.avchat.model.IMAVAction

/**
 * Call events that IMAVManager passes to the views of a call (the call fragments and the invite
 * view).
 */
interface IMAVListener {
    /** An AV action message of the call (shown in the call's message area). */
    fun onAction(message: IMAVAction)

    /** The status of the call's charge changed. */
    fun onStatusChanged(status: Int)

    /** The call state changed. */
    fun onStateChanged(state: Int)

    /** The peer (engine user id) joined the call's media channel. */
    fun onUserChanged(userId: Int)

    /** The call was muted (true) or unmuted (false), e.g. after a violation. */
    fun onMuteChanged(muted: Boolean) {}
}
