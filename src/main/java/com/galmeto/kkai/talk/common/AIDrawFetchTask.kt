/*
 * Polls the server every five seconds for the state of the AI drawing tied to a chat id, and
 * reports the outcome through a callback. startPolling cancels any earlier timer and then
 * schedules fetchState on a daemon Timer. fetchState submits a request whose response goes to
 * handleResponse. A state of 1 leaves the timer running; any other state, or a failed request,
 * fires the callbacks and then cancelPolling. The pollTimer and pollTask fields are shared by the
 * timer, the response handler and outside callers of cancelPolling.
 */
package com.galmeto.kkai.talk.common

import android.text.TextUtils
import com.galmeto.kkai.talk.model.AIChatBackground
import com.galmeto.kkai.talk.request.AIChatBackgroundRequest
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import java.util.Timer
import java.util.TimerTask

class AIDrawFetchTask(
    private val chatId: String?,
    private val callBack: AIDrawCallBack?,
) {
    private var pollTask: TimerTask? = null
    private var pollTimer: Timer? = null

    interface AIDrawCallBack {
        fun onPictureReady(picture: String?)

        fun onFinished()

        fun onFailed()
    }

    /**
     * delay is the wait in ms before the first fetch, and later fetches follow every 5000 ms.
     * cancelPolling runs first so that calling this twice never leaves an older timer running.
     * Timer(true) is a daemon thread, so it does not keep the process alive.
     */
    fun startPolling(delay: Long) {
        cancelPolling()
        pollTask =
            object : TimerTask() {
                override fun run() {
                    fetchState()
                }
            }
        pollTimer =
            Timer(true)
        pollTimer?.schedule(pollTask, delay, 5000L)
    }

    /**
     * Can also be called directly for a one-off check, and a final response will still cancel any
     * running timer. parser!! throws if the request hands back a null parser.
     */
    fun fetchState() {
        HttpTaskManager.getInstance().submit(
            AIChatBackgroundRequest(
                chatId,
            ) { parser: ObjectValueParser<CommonBean<AIChatBackground>>? ->
                this.handleResponse(
                    parser!!,
                )
            },
        )
    }

    /**
     * Callbacks fire in a fixed order: onPictureReady or onFailed first, then onFinished, then
     * polling stops. A success whose body or data is null triggers no callback, and the timer
     * keeps polling.
     */
    private fun handleResponse(parser: ObjectValueParser<CommonBean<AIChatBackground>>) {
        if (parser.isSuccess) {
            val response: CommonBean<AIChatBackground>? = parser.getValue()
            if (response != null) {
                val background: AIChatBackground? = response.data
                // state 1: still in progress, the timer keeps polling
                if (background != null && background.state != 1) {
                    // drawing finished or failed: report the result and stop polling
                    if (background.state == 2 && !TextUtils.isEmpty(background.aiPicture)) {
                        // State 2 with an empty aiPicture skips this, so only onFinished fires. A
                        // final state other than 2 or -1 also ends polling with onFinished alone.
                        if (callBack != null) {
                            callBack.onPictureReady(background.aiPicture)
                        }
                    }
                    if (background.state == -1) {
                        if (callBack != null) {
                            callBack.onFailed()
                        }
                    }
                    if (callBack != null) {
                        callBack.onFinished()
                    }
                    cancelPolling()
                }
            }
        } else {
            // Only result code 40001013 adds onFailed. Any other failed request ends polling with
            // onFinished alone.
            if (parser.getResultCode() == 40001013L) {
                if (callBack != null) {
                    callBack.onFailed()
                }
            }
            if (callBack != null) {
                callBack.onFinished()
            }
            cancelPolling()
        }
    }

    /**
     * This can be called repeatedly, or before startPolling. Both fields are nulled because a
     * cancelled Timer or TimerTask cannot be scheduled again, so the next startPolling builds new
     * ones.
     */
    fun cancelPolling() {
        if (pollTimer != null) {
            pollTimer?.cancel()
        }
        pollTimer = null
        if (pollTask != null) {
            pollTask?.cancel()
        }
        pollTask = null
    }
}
