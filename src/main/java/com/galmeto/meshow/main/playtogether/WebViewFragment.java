/*
 * Hosts a WebView that shows the URL configured in MeshowSetting and decides where each navigation
 * goes. Chat and pay schemes are handed to external apps, sms links go to Util.sendSms, and a few
 * hosts load directly; every other link passes through UrlChecker before WebViewTools opens it.
 * onCreateView inflates or reuses the layout, then onActivityCreated configures the WebView,
 * registers the fragment with HttpMessageDump and loads the configured URL. onResult reloads that
 * URL when a matching app message arrives, and each visited URL is mapped to a recharge page code
 * in CommonSetting.
 */
package com.galmeto.meshow.main.playtogether;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

public class WebViewFragment extends Fragment implements IHttpCallback<Parser> {
    private WebView webView;
    private View contentView;
    private View rootLayout;
    /**
     * Set when onCreateView hands back an already built view, so onActivityCreated skips the whole
     * setup a second time.
     */
    private boolean viewRecycled;
    private Intent activityIntent;
    private ProgressBar progressBar;

    /**
     * 已拉起微信支付
     */
    private boolean weixinPayStarted;

    /**
     * 支付成功页面加载后清除历史记录
     */
    private boolean payCompleted;
    private boolean qqLaunched = false;

    /**
     * Remembers the configured URL last passed to loadUrl, so loadSettingUrl can tell a changed
     * setting (load) from an unchanged one (reload).
     */
    private String lastLoadedUrl;

    /**
     * Registration handle from HttpMessageDump; it is only non-null while the fragment is
     * registered, which keeps onActivityCreated from registering twice and lets onDestroy
     * unregister it.
     */
    private String dumpTag;

    protected class MyWebChromeClient extends WebChromeClient {
        /**
         * Hides the bar once loading reaches 100; below that it makes the bar visible again if a
         * previous load had hidden it, then shows the current percentage.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.logDoTaskMsgIn("WebviewFragment", "shouldOverrideUrlLoading..." + "url=" + url);
            // The URL is recorded and the recharge page code is updated before any branch, so
            // every navigation attempt counts, including ones that are swallowed or sent to
            // another app.
            currentUrl = url;
            updateRechargePage();

            if (url.startsWith("mqqwpa://im/chat")) {
                PackageInfo pi = null;
                try {
                    pi = getContext().getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true without starting anything swallows the link, so the WebView never
                // tries to load the scheme itself when the package is absent or its versionCode is
                // below 82.
                if (pi == null || pi.versionCode < 82) {//没有安装qq客户端或版本过低
                    Log.logHttpReturn("WebviewFragment", "not installed");
                    return true;
                }
                Log.logHttpReturn("WebviewFragment", "is installed");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                qqLaunched = true;
                startActivity(intent);
                return true;
            }

            if (isHostOf(url, "alipay.com")) {
                //支付宝支付暂时不处理
                return false;
            }

            if (url.startsWith("https://") && isHostOf(url, "sta-lite.streamhost.example")) {
                return false;
            }

            // On Android releases 4.4.3 and 4.4.4, returning false lets the WebView load the page
            // itself; on every other release the page is loaded explicitly and the default load is
            // cancelled.
            if (isHostOf(url, "wx.tenpay.com")) {
                String version = Build.VERSION.RELEASE;
                if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                    //4.4.3和4.4.4交给webview默认处理
                    return false;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                weixinPayStarted = true;
                return true;
            }

            // Returning true here stops the success page from loading in the WebView at all.
            if (url.startsWith("https://apk.appdownload.example/partner/recharge_success.html")) {
                //充值成功
                return true;
            }

            //控制跳转短信
            if (url.startsWith("sms:")) {
                int preffixLen = 4;
                if (url.startsWith("sms://")) {
                    preffixLen = 6;
                }
                int smsMsgIndex = url.indexOf("?body=");
                if (smsMsgIndex < 0) {
                    smsMsgIndex = url.length();
                }
                String phoneNum = url.substring(preffixLen, smsMsgIndex);
                // An empty number, as in "sms:?body=x", returns false so the WebView handles the
                // link itself.
                if (TextUtils.isEmpty(phoneNum)) {
                    //url是sms:?body=xxx这种格式的
                    return false;
                }
                String smsMsg = smsMsgIndex + 6 <= url.length() ? url.substring(smsMsgIndex + 6) : "";
                if (smsMsg == null) {
                    smsMsg = "";
                }
                Util.sendSms(getContext(), phoneNum, smsMsg);
                return true;
            }

            //其他url经UrlChecker检查后再打开
            UrlChecker.INSTANCE.check(url, null, null, resultUrl -> {
                WebViewTools.openUrl(view, resultUrl);
                if (url.startsWith("https://mobile.paysite.example/h5/common/paysuccess.html")) {
                    payCompleted = true;
                }
            });
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // payCompleted is consumed the next time a history entry is recorded. The back/forward
            // list is cleared once, so back navigation cannot return to the pages that came before
            // the pay success page.
            if (payCompleted) {
                payCompleted = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            Log.logDoTaskMsgIn("WebviewFragment", "onPageStarted...");
            updateRechargePage();
            // When Util.startPaymentMethods returns false for the pay index page, the method
            // returns early and skips both the UrlChecker call and super.onPageStarted.
            if ((url != null) && (url.contains("www.liveshow.example/Pay/Index"))) {
                if (!Util.startPaymentMethods(getContext(), -1L)) {
                    return;
                }
            }

            UrlChecker.INSTANCE.check(url, null, null, urlNew -> {
            });
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.logDoTaskMsgIn("WebviewFragment", "onreceiveerror");
            // The WebView is hidden and the error image is shown; loadSettingUrl reverses both
            // before its next load.
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            if (contentView != null) {
                contentView.findViewById(R.id.web_error_image).setVisibility(View.VISIBLE);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.logDoTaskMsgIn("WebviewFragment", "onReceivedSslError...");
            // Every SSL error cancels the load; no certificate error is ever allowed to proceed.
            handler.cancel();
        }
    }

    /**
     * Matches the host exactly or as a subdomain, ignoring case. For the domain "example.com",
     * "a.example.com" and "EXAMPLE.com" match, but "badexample.com" does not, because of the
     * leading dot. URLs without a host never match.
     */
    private static boolean isHostOf(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * The first matching keyword wins, so a URL containing both "vip" and "car" gets "106". The
     * diamond and h5-game case stores the game id offset by 9000, so game id 5 becomes "9005". A
     * null or empty currentUrl, or one with no keyword, leaves the stored code unchanged.
     */
    private void updateRechargePage() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("vip")) {
                CommonSetting.getInstance().setRechargePage("106");
            } else if (currentUrl.contains("Vip")) {
                CommonSetting.getInstance().setRechargePage("106");
            } else if (currentUrl.contains("car")) {
                CommonSetting.getInstance().setRechargePage("108");
            } else if (currentUrl.contains("ticket")) {
                CommonSetting.getInstance().setRechargePage("109");
            } else if (currentUrl.contains("nobility")) {
                CommonSetting.getInstance().setRechargePage("217");
            } else if (currentUrl.contains("diamond") || currentUrl.contains("h5-game")) {
                long gameId = CommonSetting.getInstance().getGameId();
                CommonSetting.getInstance().setRechargePage("" + (gameId + 9000L));
            }
        }
    }

    /**
     * It needs webView and contentView to be set, which onActivityCreated does before its first
     * call. An empty configured URL does nothing at all, not even making the WebView visible.
     */
    private void loadSettingUrl() {
        if (!TextUtils.isEmpty(MeshowSetting.getInstance().getConfigMiddleUrl())) {
            webView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.web_error_image).setVisibility(View.GONE);
            if (!MeshowSetting.getInstance().getConfigMiddleUrl().equals(lastLoadedUrl)) {
                lastLoadedUrl = MeshowSetting.getInstance().getConfigMiddleUrl();
                webView.loadUrl(lastLoadedUrl);
            } else {
                webView.reload();
            }
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (viewRecycled) {
            return;
        }

        // The HttpMessageDump callback is registered before the views are looked up, under the
        // alias "MeFragment".
        if (dumpTag == null) {
            dumpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this,"MeFragment");
        }

        webView = contentView.findViewById(R.id.webview);
        rootLayout = contentView.findViewById(R.id.frag_root);
        progressBar = contentView.findViewById(R.id.progress_bar_h);

        if (getActivity() != null) {
            activityIntent = getActivity().getIntent();
        } else {
            activityIntent = new Intent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Exposes a BaseWebInterface to page scripts under the name "Application", with its root
        // view overridden to the fragment's root layout.
        webView.addJavascriptInterface(new BaseWebInterface(getContext(), webView, null, null) {
            @Override
            public View getRootView() {
                return rootLayout;
            }
        }, "Application");
        webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // The listener consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(v -> true);

        // Runs after all the settings above, so none of them overwrite anything it changes.
        WebViewTools.secureSettings(webView);

        try {
            String userAgentString = webView.getSettings().getUserAgentString();
            // The suffix is appended with no separating space, so the default agent ends directly
            // in "LiveShow Native/" followed by the app's versionName. If the package lookup
            // fails, the default agent is kept.
            String appendUserAgentStr = "LiveShow Native/" + getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0).versionName;
            userAgentString += appendUserAgentStr;
            webView.getSettings().setUserAgentString(userAgentString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadSettingUrl();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view only if it is still attached somewhere. It is detached from its old
        // parent and viewRecycled is set so that setup is skipped. A view with no parent is
        // replaced by a fresh inflate.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
                viewRecycled = true;
                return contentView;
            }
        }
        contentView = inflater.inflate(R.layout.kk_fragment_webview, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here and clearing the tag stops onResult from calling loadSettingUrl after
        // the WebView is destroyed below.
        HttpMessageDump.getInstance().unregister(dumpTag);
        dumpTag = null;

        // The WebView is detached from its parent before destroy(), and webView is nulled so that
        // onReceivedError's null check holds afterwards.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.clearCache(true);
            webView.loadUrl("");
            webView.destroy();
            webView = null;
        }
        currentUrl = null;
        weixinPayStarted = false;
        payCompleted = false;
    }
    /**
     * Last URL seen by shouldOverrideUrlLoading or onPageStarted; it is the only input to
     * updateRechargePage.
     */
    private String currentUrl;

    @Override
    public void onResult(Parser message) throws Exception {
        if (message instanceof AppMsgParser) {
            // Only AppMsgParser messages in mode -40 trigger a load or reload of the configured
            // URL; all other messages are ignored.
            if (message.getMode() == -40) {
                loadSettingUrl();
            }
        }
    }
}
