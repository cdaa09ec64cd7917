/*
 * Manages a WebView's JavaScript bridges and URL handling. Each bridge added through
 * addJavascriptInterface is stored in a static map under a unique key, and the key is also kept in
 * a list on the WebView's tag. destroyWebView reads that list to release the matching bridges
 * before tearing the view down. callJsCallback runs a page callback with an encoded argument,
 * openUrl routes links either into the view or to the system, and secureSettings turns off file
 * access and removes built-in interfaces.
 */
package com.galmeto.kkcommon.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.widget.BaseInterface;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebViewTools {
    /**
     * Maps unique keys to every registered bridge so destroyWebView can release them; because the
     * map is static, entries stay until destroyWebView removes them.
     */
    static HashMap<String, BaseInterface> bridges = new HashMap<>();
    static int interfaceSeq = 0;

    public static void addJavascriptInterface(WebView webview, BaseInterface bi, String interfaceName) {
        webview.addJavascriptInterface(bi, interfaceName);
        // The sequence prefix makes keys unique: the first call with "Bridge" gives "1Bridge" and
        // the next gives "2Bridge", even on another WebView.
        String key = ++interfaceSeq + interfaceName;
        @SuppressWarnings("unchecked")
        List<String> tmp = (List<String>) webview.getTag(R.id.js_interface_keys);
        if (tmp == null) {
            tmp = new ArrayList<>();
            tmp.add(key);
        } else {
            tmp.add(key);
        }
        webview.setTag(R.id.js_interface_keys, tmp);
        bridges.put(key, bi);
    }

    /**
     * http and https URLs load in place; anything else, with any "action.view:" prefix removed,
     * goes to the system as ACTION_VIEW, and failures such as no matching app are ignored.
     */
    public static void openUrl(WebView view, String url) {
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else {
            if (url.startsWith("action.view")) {
                url = url.replace("action.view:", "");
            }
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    public static void callJsCallback(WebView webview, String cb, String param) {
        try {
            String js = null;
            // Runs only for a dotted identifier name and a non-empty param. URL encoding turns
            // quotes into %-escapes so the value stays inside the single-quoted literal, and +
            // becomes %20; e.g. "a b'c" reaches the callback as the still-encoded "a%20b%27c".
            if (isCallbackName(cb) && !TextUtils.isEmpty(param)) {
                js = "javascript:" + cb + "('" + (URLEncoder.encode(param, "utf-8").replaceAll("\\+", "%20")) + "')";
            }
            if (!TextUtils.isEmpty(js)) {
                MeshowUtilActionEvent.postParamList("740", "74001", js, "before eval js");
                String finalJs = js;
                // Evaluation is posted to the view's thread, with an event logged before it and
                // another with the result after it.
                webview.post(() -> webview.evaluateJavascript(finalJs, (str) -> {
                    MeshowUtilActionEvent.postParamList("740", "74001", finalJs, "after eval js,result=" + str);
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isCallbackName(String cb) {
        // Accepts names such as "cb" or "app.bridge.done"; brackets, spaces or parentheses fail
        // the match.
        return !TextUtils.isEmpty(cb) && cb.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Unregisters listeners of each bridge on this view and drops their keys from the static map,
     * then detaches the view, clears it and destroys it; any exception ends the cleanup silently.
     */
    public static void destroyWebView(WebView webview) {
        try {
            @SuppressWarnings("unchecked")
            List<String> tmp = (List<String>) webview.getTag(R.id.js_interface_keys);
            if (tmp != null) {
                KKCollection.forEach(tmp, (key) -> {
                    KKNullCheck.ifNotEmpty(bridges.get(key), (bi) -> {
                        bi.removeListener();
                    });
                });
            }
            if (tmp != null) {
                bridges.keySet().removeAll(tmp);
            }

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.clearCache(true);
            webview.stopLoading();
            webview.clearFormData();
            webview.clearAnimation();
            webview.clearDisappearingChildren();
            webview.clearView();
            webview.clearHistory();
            webview.destroyDrawingCache();
            webview.freeMemory();
            webview.loadUrl("");
            webview.destroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * 关闭文件访问和密码保存，并移除系统内置的 JavaScript 接口.
     */
    public static void secureSettings(WebView webview) {
        WebSettings ws = webview.getSettings();
        ws.setAllowFileAccess(false);
        ws.setSavePassword(false);
        // The file-URL access settings are changed only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    public static class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openUrl(view, url);
            return true;
        }
    }
}
