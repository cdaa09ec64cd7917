/*
 * Shows a web page or video in a WebView. onCreate takes a non-empty "videoUrl" extra and passes
 * it to initView. initView wires the close button, sets up a transparent WebView with JavaScript
 * enabled, and loads the URL. Both exits, the close button and the back key, go through goFinish.
 * goFinish empties and destroys the WebView, then finishes the activity with a fade animation.
 */
package com.galmeto.meshow.main.videoedit

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback
import com.galmeto.meshow.R
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback

class NewVideoViewActivity : BaseActivity() {
    private var webView: WebView? = null
    /**
     * Starts as an empty string. onCreate replaces it only when the extra exists and is not empty.
     */
    private var videoUrl: String? = ""

    private fun initView(url: String?) {
        url ?: return

        findViewById<View>(R.id.close_btn).setOnClickListener {
            goFinish()
        }
        webView = findViewById<WebView?>(R.id.video_view)?.apply {
            webViewClient = object : WebViewClient() {
                // Every link the page opens is loaded back into this same WebView. Returning true
                // tells the WebView that the app has handled the navigation itself.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let { this@apply.loadUrl(it) }
                    return true
                }
            }
            setBackgroundResource(R.color.transparent)
            // A zero colour is fully transparent, so whatever sits behind the WebView shows
            // through its background.
            setBackgroundColor(0)
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            loadUrl(url)
        }
    }

    fun goFinish() {
        webView?.apply {
            // The WebView is emptied and then destroyed before finish(), so this instance cannot
            // be used after goFinish.
            loadUrl("")
            destroy()
        }
        finish()
        overridePendingTransition(R.anim.kk_fade_in, R.anim.kk_fade_out)

    }

    override fun initCallback(): BaseActivityCallback {
        return DynamicFatherActivityCallback(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_meshow_new_video_view_activity_layout)
        // The extra is read up to three times. An empty value is treated like a missing one, which
        // leaves videoUrl unchanged.
        if (intent != null && intent.getStringExtra("videoUrl") != null && intent.getStringExtra("videoUrl") != "") {
            videoUrl = intent.getStringExtra("videoUrl")
        }
        initView(videoUrl)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here and always closes the screen, so it never steps back through
        // WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
