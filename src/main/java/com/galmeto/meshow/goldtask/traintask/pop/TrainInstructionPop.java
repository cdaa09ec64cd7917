/*
 * Shows a full-width sheet of fixed height with a title, a close button and a WebView that loads
 * the train instruction page from MeshowServerConfig. The view is inflated, the WebView set up and
 * the page loaded only on the first getView(); later calls return the same root, so the page is
 * not reloaded on each show. The close button dismisses the pop window when one exists.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.room.R;

public class TrainInstructionPop extends RoomPopableWithWindow {
    private View rootView;
    /**
     * Set during the first getView() and null until then.
     */
    private WebView webView;

    private Context context;
    private int popWidth;

    public TrainInstructionPop(Context context) {
        this.context = context;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        popWidth = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public int getAnimStyle() {
        return R.style.popAnimStyle;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(392.0F);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getPosition() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        // Cached root: the inflate, listener setup and page load below run once per instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.trainInstructionLayout, null);
        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> onCloseClicked(v));
        TextView title = rootView.findViewById(R.id.titleText);
        title.setText(R.string.instructionTitle);
        webView = rootView.findViewById(R.id.webView);

        WebViewTools.secureSettings(webView);
        // Setting a WebViewClient makes links followed inside the page load in this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebViewTools.secureSettings(webView);
        webView.loadUrl(MeshowServerConfig.TRAIN_INSTRUCTION.getUrl());
        return rootView;
    }

    private void onCloseClicked(View view) {
        // getPopWindow() can be null when no window is attached, so the dismiss is guarded.
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    @Override
    public String getTag() {
        return "630";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
