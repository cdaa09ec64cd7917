/*
 * Process-wide singleton that plays one voice clip at a time through a single lazily created
 * MediaPlayer and tracks which chat id the clip belongs to. A currentChatId of -1 means no chat,
 * and together with isPlaying it is the state that callers read to tell which message is active.
 * startPlaying and stop only change that state and notify the callback, so a caller can mark a
 * chat busy while its audio is still being fetched. play loads a URL, and its completion, error
 * and prepared listeners update the state and call the callback passed to that play.
 */
package com.galmeto.kkai.talk.common

import android.media.AudioAttributes
import android.media.MediaPlayer

class AIChatMediaPlayer {
    private var player: MediaPlayer? = null
    private var currentChatId: Long = -1
    private var isPlaying = false

    interface CallBack {
        fun onStateChanged()
    }

    fun stop(callBack: CallBack?) {
        currentChatId = -1
        isPlaying = false
        callBack?.onStateChanged()
    }

    /**
     * Marks a chat as active without touching the player.
     */
    fun startPlaying(chatId: Long, callBack: CallBack?) {
        currentChatId = chatId
        isPlaying = true
        callBack?.onStateChanged()
    }

    /**
     * After a release, the next play creates a fresh player.
     */
    fun release() {
        if (player != null) {
            player!!.release()
        }
        player = null
        currentChatId = -1
        isPlaying = false
    }

    fun createPlayer() {
        player = MediaPlayer()
        player!!.setAudioAttributes(
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
    }

    fun getCurrentChatId(): Long {
        return currentChatId
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Clears the state without calling any callback, so nothing is told about the pause.
     */
    fun pause() {
        player?.pause()
        currentChatId = -1
        isPlaying = false
    }

    fun play(url: String?, chatId: Long, callBack: CallBack?) {
        try {
            if (player == null) {
                createPlayer()
            }
            val p = player
            if (p != null) {
                // Stopping and then resetting puts the player back in the idle state, where
                // MediaPlayer accepts a new data source.
                if (p.isPlaying) p.stop()
                p.reset()
                p.isLooping = false

                p.setOnCompletionListener {
                    currentChatId = -1
                    isPlaying = false

                    callBack?.onStateChanged()
                }
                // Returning false makes MediaPlayer go on to call the completion listener after an
                // error.
                p.setOnErrorListener { mediaPlayer, i, i2 ->
                    currentChatId = -1
                    isPlaying = false

                    callBack?.onStateChanged()

                    false
                }
                // isPlaying is set again here, and start runs only after the callback.
                p.setOnPreparedListener {
                    isPlaying = true

                    callBack?.onStateChanged()

                    p.start()
                }
                p.setDataSource(url)
                p.prepareAsync()

                // The state is set right after prepareAsync, before preparation ends. If
                // setDataSource throws, the state is cleared and the callback is notified.
                currentChatId = chatId
                isPlaying = true
            }
        } catch (e: Exception) {
            // setDataSource can throw on a bad URL. The state is cleared so that a later tap on
            // the same chat is not blocked by a stale id.
            e.printStackTrace()
            currentChatId = -1
            isPlaying = false
            callBack?.onStateChanged()
        }
    }

    companion object {
        val instance: AIChatMediaPlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AIChatMediaPlayer()
        }
    }
}
