/*
 * Exposes native calls to page scripts through a WebView JavaScript bridge. The calls forward
 * statistics events to HttpMessageDump, open a web page, relay socket traffic in both directions,
 * and start a small set of activities with typed extras. Socket relaying keeps state across calls:
 * the first listen call registers one shared filter with SocketManager, later calls only update
 * the per-tag map that the filter reads, and removeListener detaches the filter. The web view is
 * marked with webview_jump_tag when the page launches the login flow or starts an activity.
 */
package com.galmeto.kkcommon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * js call native
 */
public class BaseInterface {
    // The activities that the app's own pages open through startCustomActivity
    private static final List<String> CUSTOM_ACTIVITIES = Arrays.asList("com.galmeto.meshow.main.more.FeedBack");

    protected Context mContext;
    protected WebView mWebView;
    /**
     * Maps a socket message tag to the value the filter returns for it; created by the first
     * listen call.
     */
    HashMap<Integer, Boolean> tags;
    /**
     * Registered with SocketManager once, on the first listen call.
     */
    ISocketMsgFilter filter;

    public BaseInterface(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * 存储打点数据
     *
     * @param id   上报的打点数据中的id
     * @param desc 上报打点数据的描述
     * @param num  上报的打点数据中的num
     */
    @JavascriptInterface
    public void dump(int id, String desc, int num) {
        // Each dump overload packs its extra arguments, in order, into the array passed with the
        // event id.
        HttpMessageDump.getInstance().sendNow(id, new Serializable[]{desc, num});
    }

    @JavascriptInterface
    public void dump(long id, String desc, int num, long roomId) {
        // The long id is narrowed to int, so an id outside the int range wraps around.
        HttpMessageDump.getInstance().sendNow((int) id, new Serializable[]{desc, num, roomId});
    }

    @JavascriptInterface
    public void dump(int id, String desc, int num, long extra) {
        HttpMessageDump.getInstance().sendNow(id, new Serializable[]{desc, num, extra});
    }

    @JavascriptInterface
    public void dump(int id, String desc) {
        HttpMessageDump.getInstance().sendNow(id, new String[]{desc});
    }

    @JavascriptInterface
    public void dump(int id, int num) {
        HttpMessageDump.getInstance().sendNow(id, new Integer[]{num});
    }

    @JavascriptInterface
    public void dump(int id, long roomId) {
        HttpMessageDump.getInstance().sendNow(id, new Long[]{roomId});
    }

    @JavascriptInterface
    public void dump(int id) {
        HttpMessageDump.getInstance().sendNow(id);
    }


    /**
     * 跳到活动webview界面
     */
    @JavascriptInterface
    public void goToActivityWeb(String title, String url) {
        // Nothing opens for an empty url or while the app reports being on its main page.
        if (TextUtils.isEmpty(url) || KKCommonApplication.getInstance().isInMainPage())
            return;
        // An empty title falls back to the default web title, while the share content gets the raw
        // title, even when it is empty.
        new WebViewBuilder().setContext(mContext).setUrl(url).setTitle(TextUtils.isEmpty(title) ? mContext.getString(R.string.web_default_title) : title)
                .setShareContent(title).open();
    }

    @JavascriptInterface
    public void listen(int tag, boolean open) {
        if (tags == null) {
            tags = new HashMap<>();
        }
        // A repeated tag just overwrites its flag.
        tags.put(tag, open);
        if (filter == null) {
            // For a registered tag, the message's JSON text is always passed to the page's
            // onSocketMessage and the stored flag is returned to the socket manager; unregistered
            // tags return false and reach no script.
            filter = (tag1, json) -> {
                for (int i : tags.keySet()) {
                    if (i == tag1) {
                        WebViewTools.callJsCallback(mWebView, "onSocketMessage", json.toString());
                        return tags.get(i);
                    }
                }
                return false;
            };
            SocketManager.withInstance(manager -> manager.addFilter(filter));
        }
    }

    public void removeListener() {
        SocketManager.withInstance(manager -> manager.removeFilter(filter));
    }

    @JavascriptInterface
    public void sendSocketMessage(String json) {
        SocketManager.withInstance(manager -> manager.sendText(json));
    }

    @JavascriptInterface
    public void startCustomActivity(String activityClass, String[] actionNames, String[] values) {
        // Any class name containing UserLogin starts the login flow through the router's KKService
        // instead, whether or not it is in the list; mContext must be an Activity for the cast.
        if (activityClass.contains("UserLogin")) {
            KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
            if (kkService == null) {
                return;
            }
            ((Activity) mContext).runOnUiThread(() -> {
                kkService.startLogin(mContext, null);
                mWebView.setTag(R.id.webview_jump_tag, true);
            });
            return;
        }
        // Other classes must match an entry in CUSTOM_ACTIVITIES exactly.
        if (!CUSTOM_ACTIVITIES.contains(activityClass)) {
            return;
        }

        Class clazz = null;
        Intent intent = null;
        try {
            clazz = Class.forName(activityClass);
            intent = new Intent(mContext, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // values ending in "i" are ints, in "l" longs, other numbers longs, anything else strings
        if (actionNames != null && actionNames.length > 0 && values != null) {
            for (int i = 0; i < actionNames.length; i++) {
                // Pairs beyond the end of values, or with an empty name or value, are skipped.
                // Traced: "12i" gives Integer 12, "34l" gives Long 34, "56" gives Long 56, and
                // "abci" fails the Integer parse and is stored whole as the string "abci".
                if (i < values.length && !TextUtils.isEmpty(actionNames[i]) && !TextUtils.isEmpty(values[i])) {
                    String v = values[i];
                    try {
                        if (v.endsWith("i")) {
                            String value = v.substring(0, v.length() - 1);
                            intent.putExtra(actionNames[i], Integer.valueOf(value));
                        } else if (v.endsWith("l")) {
                            String value = v.substring(0, v.length() - 1);
                            intent.putExtra(actionNames[i], Long.valueOf(value));
                        } else {
                            intent.putExtra(actionNames[i], Long.valueOf(values[i]));
                        }
                    } catch (Exception e) {
                        intent.putExtra(actionNames[i], values[i]);
                    }
                }
            }
        }

        // Checked after the extras are built: the feedback page needs a token and a non-visitor
        // account, otherwise a login hint toast is shown and nothing starts.
        if (!TextUtils.isEmpty(activityClass) && activityClass.indexOf("FeedBack") != -1) {
            if (TextUtils.isEmpty(CommonSetting.getInstance().getToken()) || CommonSetting.getInstance().isVisitor()) {
                Util.showToastOnUiThread(ResourceUtil.getStringByName("login_dialog_hint"));
                return;
            }
        }
        mContext.startActivity(intent);
        // The web view is marked only when an activity has actually been started.
        mWebView.setTag(R.id.webview_jump_tag, true);
    }
}
