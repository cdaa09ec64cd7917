/*
 * Shows a panel, inflated on first use, that hosts a WebView loading the gift wall question page
 * from the server config. show() inflates the ViewStub once and then calls setupWebView(). That
 * call binds the close button to backClick, puts a new WebView into the container, configures it
 * and loads the URL. Later show() and hide() calls only toggle visibility, so the page loads only
 * on the first show.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.meshow.room.R

class GiftWallQuestionControl(mContext: Context, private val mView: View, private val backClick: () -> Unit) {
    private var dialog: View? = null
    private val context: Context

    init {
        this.context = mContext
    }

    private var closeBtn: ImageView? = null; //关闭
    private var webContainer: RelativeLayout? = null; // web容器

    fun hide() {
        dialog?.visibility = View.GONE
    }

    fun setupWebView() {
        closeBtn = dialog?.findViewById(R.id.iv_back)
        closeBtn?.setOnClickListener { backClick.invoke() }

        webContainer = dialog?.findViewById(R.id.web_container)

        // The WebView is built with the application instance from KKCommonApplication, not with
        // the context passed to this class.
        val mWebView = WebView(KKCommonApplication.getInstance())
        // Clearing the container first leaves exactly one WebView in it.
        webContainer?.removeAllViews()
        webContainer?.addView(mWebView)

        mWebView.setVerticalScrollBarEnabled(true)
        mWebView.setHorizontalScrollBarEnabled(true)
        mWebView.setBackgroundResource(R.color.gift_wall_web_bg)
        // Setting colour 0 after the resource makes the background transparent.
        mWebView.setBackgroundColor(0)
        // The layout params exist here only because addView has already attached the WebView to
        // the container, so this must stay after addView.
        val params = mWebView.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        mWebView.setLayoutParams(params)
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        mWebView.getSettings().javaScriptEnabled = true
        mWebView.setClickable(true);
        mWebView.getSettings().useWideViewPort = true
        mWebView.getSettings().loadWithOverviewMode = true
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(true)
        mWebView.getSettings().setDomStorageEnabled(true)
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView.loadUrl(MeshowServerConfig.GIFT_WALL_QUESTION_URL.getUrl())
    }

    fun show() {
        // Inflation and page setup happen only on the first call.
        if (dialog == null) {
            val stub = mView.findViewById<ViewStub>(R.id.vs_gift_wall_question)
            dialog = stub.inflate()
            setupWebView()
        }

        dialog?.visibility = View.VISIBLE
    }
}
