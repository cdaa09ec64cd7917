/*
 * Dialog that loads the PK rank rules page from PK_RANK_QUESTION_URL into a WebView and closes
 * from its own close button.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.WebViewTools;

public class PKRankQuestionDialog extends Dialog {

    private void onCloseClicked(View v) {
        dismiss();
    }

    public PKRankQuestionDialog(@NonNull Context context) {
        super(context, R.style.kk_pk_rank_question_dialog);
        setContentView(R.layout.kk_pk_rank_question_dialog);

        WebView webView = findViewById(R.id.web_view);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets the page load
        // some insecure subresources, following WebView's own rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setClickable(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        // DOM storage and the app cache are enabled so the rules page can keep client-side data
        // between loads.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Applied after the settings above, so any setting it changes overrides the values set
        // here.
        WebViewTools.secureSettings(webView);

        // The page is loaded when the dialog is constructed, before show is called.
        webView.loadUrl(MeshowServerConfig.PK_RANK_QUESTION_URL.getUrl());

        ImageView closeImg = findViewById(R.id.close_btn);
        closeImg.setOnClickListener(v -> onCloseClicked(v));
    }
}
