/*
 * Plays alpha videos from URLs, one at a time. playVideo switches to the main thread, sets the
 * player's fit and downloads the file into Global.downloadDir. Each downloaded path joins queue,
 * and the oldest path starts only while playing is false. On completion the player is hidden,
 * playing is cleared and the next path is tried through handlerCheck. The player view is inflated
 * from a ViewStub on first use and released in destroy.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.view.View
import android.view.ViewStub
import com.galmeto.basic.util.KKNullCheck
import com.galmeto.downloader.WeakCallback
import com.galmeto.downloader.WeakDownloadManager
import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer
import com.galmeto.kkalphavideo.texture.VideoTextureSurfaceRenderer
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.db.ConfigMapDatabase
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class RoomAlphaVideoManager(mRoot: View) : BaseMeshowVertManager() {
    private var rootView: View
    private var player: AlphaVideoPlayer? = null
    /**
     * Local paths of downloaded files waiting to play, in arrival order.
     */
    private var queue = ArrayList<String>()
    /**
     * Stays true from the start of playback until onVideoCompleted, which keeps two videos from
     * playing at once.
     */
    private var playing = false

    init {
        rootView = mRoot
    }

    /**
     * Always uses the big layout, FIT_OUT with zero scale.
     */
    fun playUrl(url: String) {
        playVideo(url, true)
    }

    private fun onReset() {

    }

    override fun onRoomInfoChanged(info: RoomInfo?) {
        // onReset is called only when the kk-ui config value is non-empty; the value itself is not
        // read.
        KKNullCheck.ifNotEmpty(ConfigMapDatabase.getInstance().getString("kk-ui")) { value: String? ->
            onReset()
        }
    }

    fun downloadVideo(url: String, videoCallback: Callback1<String>?) {
        // The file is named by the URL's hash code. For example, a URL with hashCode -12 is saved
        // as downloadDir + "-12", so the same URL always maps to the same path.
        WeakDownloadManager.getInstance().download(url, Global.downloadDir + url.hashCode(),
            WeakCallback(videoCallback))
    }

    override fun destroy() {
        super.destroy()
        if (player != null) {
            player!!.destroy()
        }
        player = null
    }

    private fun tryPlayNext() {
        // The check runs twice: the first avoids posting needlessly, and the second runs on the
        // main thread because playing or queue may change before the posted block runs.
        if (!playing && queue.size != 0) {
            runOnMain { if (!playing && queue.size != 0) playNextFromQueue() }
        }
    }

    private fun onPlayFinished() {
        tryPlayNext()
    }

    fun playVideo(url: String, bigVideo: Boolean) {
        runOnMain { prepareAndPlay(bigVideo, url) }
    }

    private fun applyPlayerFit(bigVideo: Boolean) {
        // The first call inflates the stub and caches the player. If inflation fails, the
        // exception is printed and player stays null, so the fit and play steps are skipped.
        if (player == null) {
            try {
                val stub = rootView.findViewById<ViewStub>(R.id.`o8o〇8O88o`)
                val newPlayer = stub.inflate().findViewById<AlphaVideoPlayer>(R.id.o88o8Oo)
                player = newPlayer
                if (newPlayer != null) {
                    newPlayer.setCompletionCallback { onVideoCompleted() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Big videos fill the view; others fit inside and are shifted vertically.
        if (player != null) {
            if (bigVideo) {
                player!!.setFitType(VideoTextureSurfaceRenderer.FitType.FIT_OUT)
                player!!.setScale(0f, 0f, 0f)
            } else {
                player!!.setFitType(VideoTextureSurfaceRenderer.FitType.FIT_IN)
                // For example, with screenHeight 1920, screenWidth 1080, 83dp equal to 249px and
                // videoWidth 1080, the second value is (420 - 249) / 810 ≈ 0.211.
                player!!.setScale(
                    0f,
                    ((Global.screenHeight - Global.screenWidth) / 2f - Util.dpToPx2(83f)) / (Global.videoWidth.toFloat() * 3f / 4f),
                    0f)
            }
        }
    }

    private fun onVideoCompleted() {
        playing = false
        if (player != null) {
            player!!.visibility = View.INVISIBLE
        }
        // Posting moves the start of the next video out of the completion callback and onto
        // handlerCheck.
        handlerCheck.post { this@RoomAlphaVideoManager.onPlayFinished() }
    }

    private fun onVideoDownloaded(path: String) {
        queue.add(path)
        tryPlayNext()
    }

    private fun playNextFromQueue() {
        // Callers check that queue is not empty first, so removeAt(0) always takes the oldest
        // path.
        val path = queue.removeAt(0)
        playing = true
        if (player != null) {
            player!!.play(path)
        }
    }

    private fun prepareAndPlay(bigVideo: Boolean, url: String) {
        // The fit is set when the request is made, not when the video plays, so a queued video
        // plays with the fit of the most recent request.
        applyPlayerFit(bigVideo)
        downloadVideo(url) { path -> onVideoDownloaded(path) }
    }

}
