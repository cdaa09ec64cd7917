/*
 * Plays SVGA animations in a room view one at a time, with an optional sound track. Callers use
 * play or playWithModifiers, which build a PlayItem and append it to a first-in, first-out queue;
 * play first downloads the music file when one is given. playNext takes the head of the queue only
 * while nothing is playing. doPlay sizes the lazily inflated view, decodes the animation on a pool
 * thread, applies the slot modifiers to the drawable and starts it. The finish or error callback
 * clears the playing flag so the next item starts, and destroy empties the queue, cancels pending
 * music downloads and stops the view and player.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.media.AsyncPlayer
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galmeto.basic.util.KKNullCheck
import com.galmeto.downloader.WeakCallback
import com.galmeto.downloader.WeakDownloadManager
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.db.ConfigMapDatabase
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder
import com.galmeto.kkcommon.sns.filetrans.NewDownloadManager
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.KKThreadPool
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.modifier.ImageSvgaModifier
import com.galmeto.meshow.room.UI.vert.mgr.modifier.TextSvgaModifier
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.MalformedURLException
import java.net.URL

/**
 * Owns the queue, view and audio player for one root view; rootView must contain the stub with id
 * svga_view_stub.
 */
class RoomSvgaManager(mRoot: View) : BaseMeshowVertManager() {
    private val rootView: View = mRoot
    private var svgaView: SVGAImageView? = null
    private var player: AsyncPlayer? = null
    /**
     * Pending items in arrival order; playNext removes the head.
     */
    private val queue = ArrayList<PlayItem>()
    /**
     * Music urls whose downloads have been started but not yet delivered; destroy cancels each one
     * still listed.
     */
    private val downloadUrls = ArrayList<String>()
    /**
     * True from the moment playNext hands an item to doPlay until its animation finishes or fails
     * to decode, which keeps items strictly sequential.
     */
    private var playing = false
    /**
     * When the config store holds a value under "kk-svga", it is queued as an animation url with
     * no music and an empty placeholder list, so it plays with an empty modifier list.
     */
    override fun onRoomInfoChanged(newRoomInfo: RoomInfo?) {
        KKNullCheck.runIfNotNull(ConfigMapDatabase.getInstance().getString("kk-svga")) {
            runOnMain {
                play(it, null, ArrayList())
            }
        }
    }

    fun setPlayer(player: AsyncPlayer?) {
        this.player = player
    }

    fun getPlayer(): AsyncPlayer? {
        return player
    }

    /**
     * One queued request: loops goes to setLoops, scaleType 0, 1 or 2 selects FIT_CENTER,
     * CENTER_CROP or FIT_XY, isFull picks the layout in adjustLayout, and each modifier is invoked
     * on the decoded drawable before it is shown.
     */
    data class PlayItem(
        val url: String,
        val musicUrl: String? = null,
        val loops: Int = 1,
        val scaleType: Int = 0,
        val isFull: Boolean = true,
        val callback: SVGACallback? = null,
        val modifier: List<Callback1<SVGADrawable>>? = null)

    override fun destroy() {
        super.destroy()
        /**
         * Clearing first keeps playNext from starting another item from this queue.
         */
        queue.clear()
        svgaView?.apply {
            this.stopAnimation()
            this.setImageDrawable(null)
        }
        downloadUrls.apply {
            if (isEmpty()) {
                return@apply
            }
            // Pending downloads are cancelled by url, and clearing the list afterwards means any
            // late callback from play finds nothing to remove, so it enqueues nothing.
            forEach {
                NewDownloadManager.getInstance().cancelTaskByUrl(it)
            }
        }
        downloadUrls.clear()
        player?.stop()
    }

    /**
     * The varargs become the item's modifier list; with none given, the list is empty rather than
     * null.
     */
    fun playWithModifiers(url: String, vararg modifier: Callback1<SVGADrawable>) {
        queue.add(
            PlayItem(
                url = url,
                modifier = modifier.asList()
            )
        )
        playNext()
    }

    /**
     * Queues an SVGA animation; when a music url is given, it is downloaded first
     * and the item is queued once the local file is ready.
     */
    fun play(
        url: String,
        musicUrl: String? = null,
        holders: List<SvgaPlaceHolder>? = null,
        isFull: Boolean = true,
        loops: Int = 1,
        scaleType: Int = 0
    ) {
        // An empty url is dropped without queuing anything.
        if (url.isEmpty()) {
            return
        }
        if (musicUrl.isNullOrEmpty()) {
            enqueueItem(holders, isFull, url, null, loops, scaleType)
        } else {
            downloadFile(musicUrl) {
                // remove returns false once destroy has cleared the list, which keeps late
                // downloads from queuing; when the same url is listed twice, each callback removes
                // one entry.
                if (downloadUrls.remove(musicUrl)) {
                    enqueueItem(holders, isFull, url, it, loops, scaleType)
                }
            }
        }
    }

    private fun enqueueItem(
        holders: List<SvgaPlaceHolder>?,
        isFull: Boolean,
        url: String,
        musicUrl: String?,
        loops: Int,
        scaleType: Int
    ) {
        val modifiers = ArrayList<Callback1<SVGADrawable>>()
        // Each placeholder fills the SVGA slot named after its position in the list
        holders?.forEachIndexed { index, it ->
            when (it.type) {
                SvgaPlaceHolder.TYPE_PIC -> {
                    modifiers.add(ImageSvgaModifier(it, "position${index}"))
                }
                SvgaPlaceHolder.TYPE_TXT -> {
                    modifiers.add(TextSvgaModifier(it.value, "position${index}", it.textSize, it.textColor, it.showLength))
                }
            }
        }
        queue.add(
            PlayItem(
                url = url,
                modifier = modifiers,
                isFull = isFull,
                loops = loops,
                scaleType = scaleType,
                musicUrl = musicUrl
            )
        )
        playNext()
    }


    /**
     * Records the url, then downloads it into the cache directory under a name built from the
     * url's hashCode, so the same url always maps to the same path; the callback is wrapped in
     * WeakCallback and receives a String, which play uses as the local music path.
     */
    fun downloadFile(url: String, callback: Callback1<String>?) {
        downloadUrls.add(url)
        WeakDownloadManager.getInstance().download(
            url,
            Global.cachePath + url.hashCode(), WeakCallback(callback)
        )
    }


    private fun playItem(item: PlayItem) {
        doPlay(
            item.url,
            item.musicUrl,
            item.loops,
            item.isFull,
            item.scaleType,
            item.callback,
            item.modifier
        )
    }

    private fun doPlay(
        url: String,
        musicUrl: String?,
        loops: Int,
        isFull: Boolean,
        scaleType: Int,
        callback: SVGACallback?,
        modifiers: List<Callback1<SVGADrawable>>?
    ) {
        // All view work happens on the main thread; only the decode runs on the thread pool.
        runOnMain {
            adjustLayout(isFull)
            svgaView?.apply {
                // Any other scaleType value leaves the view's current scale type in place.
                when (scaleType) {
                    0 -> {
                        this.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    }
                    1 -> {
                        this.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    }
                    2 -> {
                        this.setScaleType(ImageView.ScaleType.FIT_XY)
                    }
                }
                this.setLoops(loops)
                // The wrapper forwards every event to the item's callback, and on finish it also
                // releases the playing flag and starts the next queued item.
                this.setCallback(object : SVGACallback {
                    override fun onPause() {
                        callback?.onPause()
                    }

                    override fun onRepeat() {
                        callback?.onRepeat()
                    }

                    override fun onFinished() {
                        callback?.onFinished()
                        playing = false
                        playNext()
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                        callback?.onStep(frame, percentage)
                    }
                })
                // Parsing from a URL is done off the main thread, and the result is moved back
                // with runOnMain before the view is touched.
                KKThreadPool.getInstance().execute {
                    val parser = SVGAParser(KKCommonApplication.getInstance())
                    try {
                        parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                runOnMain {
                                    // A fresh SVGADynamicEntity for each item means slot images
                                    // and texts from an earlier item do not carry over; the
                                    // modifiers fill it through the drawable before it is set on
                                    // the view.
                                    modifiers?.let { list ->
                                        val dynamicItem = SVGADynamicEntity()
                                        val drawable = SVGADrawable(videoItem, dynamicItem)
                                        list.forEach { modifier ->
                                            modifier?.invoke(drawable)
                                        }
                                        val svgaImageView: SVGAImageView? = svgaView
                                        svgaImageView?.let {
                                            it.setImageDrawable(drawable)
                                            it.startAnimation()
                                        }
                                    }
                                }
                                // The AsyncPlayer is created on first use and then reused; it
                                // receives the local path from downloadFile as a Uri, with looping
                                // off.
                                musicUrl?.let {
                                    KKNullCheck.runIfNull(player) {
                                        player = AsyncPlayer("RoomSvgaManager")
                                    }
                                    player?.play(KKCommonApplication.getInstance(), Uri.parse(it), false, AudioManager.STREAM_MUSIC)
                                }
                            }

                            // A decode error frees the queue the same way a finished animation
                            // does.
                            override fun onError() {
                                runOnMain {
                                    playing = false
                                    playNext()
                                }
                            }
                        })
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun playNext() {
        // Only one item is in flight at a time; requests that arrive while playing stay queued
        // until onFinished or onError calls back here.
        if (playing) return
        if (queue.size > 0) {
            val item = queue.removeAt(0)
            playing = true
            playItem(item)
        }
    }

    fun getSvgaView(): SVGAImageView? {
        return svgaView
    }

    private fun adjustLayout(isFull: Boolean) {
        // The SVGA view is inflated lazily from its stub on first use
        if (svgaView == null) {
            try {
                // An exception here, such as when the stub is not found, is printed and leaves
                // svgaView null, so the rest of doPlay skips the view.
                svgaView = rootView.findViewById<ViewStub>(R.id.svga_view_stub).inflate()
                    .findViewById(R.id.svga_image_view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        svgaView?.run {
            // The cast requires the inflated view to sit in a RelativeLayout.
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // Params are reassigned only when the mode changes, judged by comparing the height
            // with MATCH_PARENT, so repeated items in the same mode do not trigger a relayout.
            if (isFull) {
                if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.topMargin = 0
                    this.layoutParams = layoutParams
                }
            } else {
                if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // The partial mode uses three quarters of the screen height, so 1920 px gives
                    // 1440 px, and the view is pushed down by a fixed top margin.
                    layoutParams.height = Global.screenHeight * 3 / 4
                    layoutParams.topMargin = Util.dpToPx2(83f)
                    this.layoutParams = layoutParams
                }
            }
        }
    }
}
