/*
 * Plays a looping call tone from an app asset on one shared MediaPlayer, switches the
 * speakerphone, and plays a one-shot invite ringtone on a separate player. play() reuses or
 * creates the shared player, keeps its position if it was playing, resets it, and restarts the
 * loop from that spot. stop() releases the player and clears the field, so the next play() builds
 * a fresh one. Callers reach one instance through the companion's synchronized lazy property.
 */
package com.galmeto.meshow.avchat

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer

import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.meshow.room.R

/**
 * 音频播放控制类
 */
class MediaPlayManager {
    private var mediaPlayer: MediaPlayer? = null
    private val audioManager: AudioManager = KKCommonApplication.getInstance()
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The asset descriptor is opened once per instance and reused by every play() call.
     */
    private val phoneCallDescriptor: AssetFileDescriptor =
        KKCommonApplication.getInstance().assets.openFd("kk_chat_phone_call.mp3")

    fun play(listenerMode: Boolean, num: Int) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }

            // Keeping the position lets a mode switch resume the tone, e.g. at 1200 ms instead of
            // restarting at 0.
            var position = 0
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                position = mediaPlayer?.currentPosition ?: 0
            }

            // reset() returns the player to idle, so the stream type and data source can be set
            // again.
            mediaPlayer?.reset()

            //听筒模式
            if (!listenerMode && num == 1) {
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            }

            mediaPlayer?.isLooping = true
            mediaPlayer?.setDataSource(
                phoneCallDescriptor.fileDescriptor,
                phoneCallDescriptor.startOffset,
                phoneCallDescriptor.length
            )
            mediaPlayer?.prepare()
            mediaPlayer?.seekTo(position)
            mediaPlayer?.start()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // After any failure the player is dropped, so the next play() starts with a new one.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    fun stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    fun setSpeakerphone(
        listenerMode: Boolean, num: Int
    ) {
        // num 2 turns the speaker on whatever listenerMode is.
        if (num == 2) {
            audioManager.isSpeakerphoneOn = true
        } else {
            audioManager.isSpeakerphoneOn = listenerMode
        }
    }

    /**
     * 播放一次提示音，播放结束后释放
     */
    fun playRingtone() {
        try {
            var mediaPlayer: MediaPlayer? = MediaPlayer.create(
                KKCommonApplication.getInstance(), R.raw.invite_ringtone
            )
            // Each call builds its own player that releases itself on completion, leaving the
            // shared field untouched.
            mediaPlayer?.setOnCompletionListener { mp ->
                mp.release()
                mediaPlayer = null
            }
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val lazyInstance: Lazy<MediaPlayManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MediaPlayManager() }

        val instance: MediaPlayManager by lazyInstance
    }


}
