/*
 * Holds one lazily created DownloadManager whose two-thread pool runs DownloadImageTask jobs, and
 * after shutdown drops the pool the next download builds a fresh one.
 */
package com.galmeto.kkai.album.download

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DownloadManager {

    private var executor: ExecutorService? = null

    /**
     * 获取图片后存储的时候回调一些操作
     */
    interface DownloadCallBack {
        fun onResult(success: Boolean)
    }

    init {
        executor = Executors.newFixedThreadPool(2)
    }

    fun download(context: Context, url: String?, back: DownloadCallBack?) {
        if (null == executor){
            executor = Executors.newFixedThreadPool(2)
        }
        executor?.apply {
            val future = this.submit(DownloadImageTask(url))
            // future.get() blocks the caller until the task ends, so the callback runs on the
            // calling thread with the task's result.
            back?.onResult(future.get())
        }
    }

    fun shutdown(){
        executor?.shutdown()
        executor = null
    }

    companion object {
        private val instance: Lazy<DownloadManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }

        fun getInstance(): DownloadManager {
            return instance.value
        }
    }
}
