package com.galmeto.meshow.avchat

/**
 * Countdown of the paid call time left; IMAVManager holds one listener (counterListener).
 */
interface IMCounterListener {
    /** Called while counting down with the milliseconds left. */
    fun onTick(millisRemaining: Long)

    /** The countdown ran out or was cancelled. */
    fun onFinish()
}
