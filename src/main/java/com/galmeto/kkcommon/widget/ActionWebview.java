/*
 * Hosts a web page in a WebView activity and bridges it to native code. onCreate and onNewIntent
 * both run prepareWeb, which reads the URL and share extras from mIntent, builds the views, sets
 * up a page client, a chrome client, a download listener and two JavaScript bridges ("Application"
 * and "gameAPIJava"), then loads the page. Through the bridges the page reads user fields, writes
 * some of them back into CommonSetting, opens dialogs, shares content and closes the activity with
 * a result; GameInterface posts its view work to the main thread through mHandler. msUrl, userinfo
 * and the share fields are shared state, written by the clients and bridges and read by the
 * buttons and lifecycle methods.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.IActivitySharePop;
import com.galmeto.compservice.meshowfragment.model.IBonusSharePop;
import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes: RESULT_CANCELED when leaving through back or close, RESULT_OK from startLiveRoom,
 * onTicketPurchased, the recharge success URL or a kkcomp nftshop link. finish() may also send a
 * room message that carries the last code.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi"})
public class ActionWebview extends BaseActivity {

    // Extra keys read from the launching intent. A non-empty WEB_URL wins over the "url" query
    // parameter of the intent data (see prepareWeb).
    public static final String WEB_URL = "ActionWebview.url";
    public static final String WEB_TITLE = "ActionWebview.title";
    // Despite its name, this flag sets whether the close text (web_close_text) is shown. It
    // defaults to true when the extra is missing.
    public static final String WEB_NEED_RIGHT_BUTTON = "ActionWebview.isShow";
    // The share button appears only when this content is non-empty and reporting is enabled. The
    // other share extras are optional.
    public static final String WEB_SHARE_CONTNET = "com.galmeto.meshow.ActionWebview.shareContent";
    public static final String WEB_SHARE_URL = "com.galmeto.meshow.ActionWebview.shareUrl";
    public static final String WEB_SHARE_TITLE = "com.galmeto.meshow.ActionWebview.shareTitle";
    public static final String WEB_SHARE_IMAGE = "com.galmeto.meshow.ActionWebview.shareImageUrl";
    // Read as an int, default 0, and passed as the last argument of the page-view events posted on
    // each page finish and in onDestroy.
    public static final String WEB_FROM = "mark_from";

    // Keys shared by the userinfo map served to getProperty and the JSON returned by
    // getNativeInfo, so the page sees the same names through both calls.
    public static final String USERID = "userId";
    public static final String TOKEN = "token";
    public static final String SEX = "sex";
    public static final String AVATARURL = "avatarUrl";
    public static final String CURRENTMONEY = "currentMoney";
    public static final String CURRENTDIAMOND = "currentDiamond";
    public static final String CURRENTGOLD = "currentGold";
    public static final String NICKNAME = "nickName";
    public static final String PHONENUMBER = "phoneNumber";
    public static final String RICHLV = "richLv";
    public static final String VIPTYPE = "vipType";
    public static final String ISACTOR = "isActor";
    public static final String APPID = "appId";

    // 8 * 1024 * 1024 = 8,388,608 bytes, passed to setAppCacheMaxSize in prepareWeb.
    public static final Long WEB_GAME_CACH_MAX_SIZE = 8L * 1024L * 1024L;

    private static final String TAG = ActionWebview.class.getSimpleName();
    // Keys read from the JSON that the page passes to sharePage and shareInfo. A key that is
    // absent leaves the current field unchanged.
    private static final String H5_SHARE_TITLE = "title";
    private static final String H5_SHARE_CONTENT = "content";
    private static final String H5_SHARE_IMAGE = "imgUrl";
    private static final String H5_SHARE_URL = "shareUrl";
    // Path prefix of the share images that are downloaded or decoded here. prepareWeb deletes
    // every file in its directory whose name starts with its last segment, so images never outlive
    // the next page setup.
    private static final String PIC_FILE_PREV = Global.appDir + "Activity_Pic";
    private static final String ACTIVITY_SHARE_IMAGE = "shareLargeImageUrl";
    private static final String ACTIVITY_SHARE_BASE64 = "shareLargeBase64";
    // 房间ID
    public static final String KEY_ROOM_ID = "roomId";
    public static final String KEY_ROOM_SOURCE = "roomSource";
    private static final String ROOM_MODE = "mode";

    public static final String STRING_PARAM = "s_param";

    private static final String BACK_CONRIRM_STRING = "kk://back.bubble.true";

    // Matched as a substring in onPageStarted, which then asks Util.startPaymentMethods whether to
    // go on with the load.
    private static final String WEB_URL_PAY = "www.kktv1.com/Pay/Index";

    // Request code of the file chooser. onActivityResult ignores results that carry any other
    // code.
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * 沉浸模式
     */
    public static final String WEB_IMMERSION_MODEL = "ActionWebview.mImmersionModel";

    // When true, onPageFinished puts the page's own title in the title bar and in the title field.
    public static final String WEB_IS_SHOW_H5_TITLE = "ActionWebview.isShowH5Title";

    private WebView webView;

    private ProgressBar mHTopProgressBar;

    private ProgressBar mCenterProgressBar;

    private TextView mLoadingText;

    // URL of the first page loaded for the current intent. isActivityBack leaves the activity when
    // the WebView is back on this URL, even if history remains.
    private String msTempUrl;

    // Current URL, updated in onPageStarted and shouldOverrideUrlLoading. The token host check,
    // setRechargePage and onResume read it.
    private String msUrl;

    private TextView titleTextView;

    private String title;
    // Title sent with the page-view events: the explicit share title if the intent has one,
    // otherwise the title of the first page that finishes loading.
    private String markTitle;

    private String shareContent;

    private String shareImagUrl;

    // Set by parseShareJson. While it is non-empty, the share button opens the image share pop
    // instead of the link share.
    private String activityImageUrl;

    private String shareUrl;

    private String shareTitle;

    private ImageView rightBtn;

    private TextView shareText;

    // At most one of these upload callbacks is pending. Each is cleared after it gets its value,
    // so a second result cannot reach the page.
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private CustomProgressDialog mProgress;
    private String mStringParam;

    private boolean isShowBack;

    // Snapshot of user fields as strings. resetUserInfo rebuilds it, getProperty reads it and
    // setProperty updates only keys that are already in it.
    private HashMap<String, String> userinfo = new HashMap<>();
    //true buyticket state
    private boolean isBuyTicketState = false;

    // onProgressChanged holds this lock only while it posts the update. No other code in this
    // class takes it.
    private Object lock = new Object();
    private Intent mIntent;
    // Last result code set. finish() sends it with the room message when mRoomId is positive.
    private int mRc = 0;

    private long mRoomId;

    private Handler mHandler = new Handler();
    // Set when a chat link is handed to an external app. The next onResume steps the WebView back
    // once and clears it.
    private boolean mbGotoQQ = false;
    private boolean isShowH5Title = false;
    // Set when a pay scheme link is handed to an external app. The next onResume reloads the page
    // and clears it.
    private boolean isWeiXinBack;
    // Posts the page-view event on every page finish. onDestroy posts the same event with "0"
    // where this one passes "1" as the fifth argument.
    Callback1<String> markWithTitle = (content) -> MeshowUtilActionEvent.postParamList("712", "71201", content, "1", "1", String.valueOf(getIntent().getIntExtra(WEB_FROM, 0)));
    /**
     * 是否是沉浸模式
     */
    private boolean mImmersionModel = false;

    // Set on every back press, including presses that only go back in history. After that,
    // finish() skips its visitor-independent room message.
    private boolean isBackPressed = false;

    // Set by the close text so that isActivityBack returns true and the activity exits even with
    // WebView history left.
    private boolean finish = false;

    private boolean needClearHistory;
    // Set by onNewIntent. The next onPageFinished clears history, so back cannot return to the
    // previous intent's pages.
    private boolean bOnNewInent = false;

    // Set once a share image is downloaded or decoded. The share button shows a toast instead of
    // the image pop until then.
    private boolean isLoadComplete = false;
    // Pop stack rooted at web_root. The link share pop uses it, and it is handed to
    // BaseWebInterface.
    protected RoomPopStack mSharePoper;
    private IBonusSharePop mBonusSharePop;

    // A page on a host of the app's own servers (MeshowServerConfig) is trusted with the token
    private boolean isKKUrlOrInternalChannel() {
        String host = TextUtils.isEmpty(msUrl) ? null : Uri.parse(msUrl).getHost();
        if (host != null) {
            for (MeshowServerConfig config : MeshowServerConfig.values()) {
                String url = config.getUrl();
                if (url != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Builds a JSON object from userinfo. An entry whose put throws is logged and left out, so the
    // result may hold fewer keys than the map.
    private String getJsonUserinfo() {
        JSONObject jb = new JSONObject();

        Iterator iter = userinfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            try {
                jb.put((String) entry.getKey(), (String) entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.logDoTaskMsgIn(TAG, "json info=" + jb.toString());
        return jb.toString();
    }

    // Puts the view in the loading state. The WebView goes INVISIBLE so it keeps its layout, and
    // the spinner, loading text and top bar show. Because only a VISIBLE WebView is switched, a
    // WebView that onReceivedError made GONE stays GONE. This must run on the main thread.
    private void hideWebView() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (mCenterProgressBar.getVisibility() == View.GONE) {
            mCenterProgressBar.setVisibility(View.VISIBLE);
        }
        if (mLoadingText.getVisibility() == View.GONE) {
            mLoadingText.setVisibility(View.VISIBLE);
        }
        if (mHTopProgressBar.getVisibility() != View.VISIBLE) {
            mHTopProgressBar.setVisibility(View.VISIBLE);
        }
    }


    // Reuses web_close_text as shareText and hides it, so showing the share button also hides the
    // close text that initViews may have shown.
    private void initShareView() {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.web_share_icon);
        shareText = findViewById(R.id.web_close_text);
        shareText.setVisibility(View.GONE);
        rightBtn.setPadding(0, 0, Util.dpToPx2(10.0f), 0);
        rightBtn.setOnClickListener(v -> {
            // Image sharing takes priority over link sharing. It uses PIC_FILE_PATH and shareType,
            // which only the shareInfo path fills in.
            if (!TextUtils.isEmpty(activityImageUrl)) {
                if (isLoadComplete) {
                    showActivityPop(PIC_FILE_PATH, shareType);
                } else {
                    Util.showToastById(R.string.web_share_image_loading);
                }
            } else {
                Util.showSharePop(ActionWebview.this, mSharePoper, shareTitle, shareContent, shareUrl, shareImagUrl, 8);
            }
            // The event ids are chosen by comparing the current title with named string resources.
            // The first match wins and the last branch is the default.
            if (ResourceUtil.getStringByName("kk_news_bulletin").equals(title)) {
                MeshowUtilActionEvent.insertNormalPage(ActionWebview.this, "143", "14303");
            } else if (ResourceUtil.getStringByName("kk_headline_detail_t").equals(title)) {
                MeshowUtilActionEvent.postParamList("702", "70202", mStringParam);
            } else {
                MeshowUtilActionEvent.insertNormalPage(ActionWebview.this, "180", "18002");
            }
        });
    }

    // Needs mIntent to be set already. It reads the title extra, falling back to
    // web_default_title, and keeps the WebView INVISIBLE until progress reveals it. When immersion
    // mode is on, the whole title bar is hidden.
    private void initViews() {
        titleTextView = findViewById(R.id.web_title_text);
        if (mImmersionModel) {
            findViewById(R.id.web_title_bar).setVisibility(View.GONE);
        }
        titleTextView.getPaint().setFakeBoldText(true);
        ImageView view = findViewById(R.id.web_back_button);
        view.setOnClickListener(view1 -> {
            // The callback's backPressed flag is set only when this click will leave the activity,
            // and it is set before onBackPressed runs.
            if (isActivityBack()) {
                ((BaseActivityCallback) callback).backPressed.set(true);
            }
            onBackPressed();
            if (MeshowServerConfig.BONUS_FRIEND_REWARD.getUrl().equals(msUrl)) {
                MeshowUtilActionEvent.insertNormalPage(ActionWebview.this, "612", "61201");
            }
        });
        TextView closeView = findViewById(R.id.web_close_text);
        closeView.setText(R.string.web_close);
        if (isShowBack) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        // Close sets finish first so that goFinish, through onBackPressed, exits at once instead
        // of going back in the WebView history.
        closeView.setOnClickListener(view1 -> {
            ((BaseActivityCallback) callback).backPressed.set(true);
            finish = true;
            goFinish();
        });
        mHTopProgressBar = findViewById(R.id.web_top_progress);
        mCenterProgressBar = findViewById(R.id.web_center_progress);
        mLoadingText = findViewById(R.id.web_loading_text);

        title = mIntent.getStringExtra(WEB_TITLE);
        mSharePoper = new RoomPopStack(findViewById(R.id.web_root));
        webView = (WebView) findViewById(R.id.web_view);
        webView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.web_default_title);
        }
        titleTextView.setText(title);

        // shareTitle falls back to the page title, but markTitle is set only from an explicit
        // share title, so onPageFinished can later fill it from the page.
        shareTitle = mIntent.getStringExtra(WEB_SHARE_TITLE);
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = title;
        } else {
            markTitle = shareTitle;
        }
        shareContent = mIntent.getStringExtra(WEB_SHARE_CONTNET);
        shareImagUrl = mIntent.getStringExtra(WEB_SHARE_IMAGE);
        shareUrl = mIntent.getStringExtra(WEB_SHARE_URL);
        rightBtn = findViewById(R.id.web_right_button);
        // INVISIBLE rather than GONE, so the right button keeps its space in the title bar.
        if (!TextUtils.isEmpty(shareContent) && KKCommonApplication.getInstance().isReportEnabled()) {
            initShareView();
        } else {
            rightBtn.setVisibility(View.INVISIBLE);

        }

    }

    private boolean isActivityBack() {
        // The operand order matters. webView == null is tested before msTempUrl.equals, so after
        // onDestroy, or when prepareWeb stopped on an empty URL and left both fields unset, no
        // NullPointerException occurs. For example, after A then B, the URL is B, which differs
        // from A, and canGoBack is true, so this returns false and the WebView goes back.
        return finish || webView == null || msTempUrl.equals(webView.getUrl()) || !webView.canGoBack();
    }

    @Override
    public void onBackPressed() {
        // This is set before the exit-or-back decision, so even a history step marks the activity
        // as back-pressed for finish().
        isBackPressed = true;
        if (isActivityBack()) {
            mRc = RESULT_CANCELED;
            setResult(mRc);
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    // Calls a page function through a javascript: URL. The function "f" with param "'x'" gives
    // "javascript:f('x')"; with no param and index 1 it gives "javascript:f(1)". The param is
    // inserted as it is, so it must already be a JavaScript expression. With no function name
    // nothing is loaded.
    private void loadErrorJsUrl(String jsFunction, String jsParam, int index) {
        String errorJsUrl = null;
        if (!TextUtils.isEmpty(jsFunction)) {
            if (!TextUtils.isEmpty(jsParam)) {
                errorJsUrl = "javascript:" + jsFunction + "(" + jsParam + ")";

            } else {
                errorJsUrl = "javascript:" + jsFunction + "(" + index + ")";
            }
        }
        Log.logDoTaskMsgIn(TAG, "loadErrorJsUrl =" + errorJsUrl);
        if (!TextUtils.isEmpty(errorJsUrl)) {
            webView.loadUrl(errorJsUrl);
        }
    }

    private void onMessage(String msg) {

        Log.logDoTaskMsgIn(TAG, "onMessage =" + msg);

        // The message is wrapped in single quotes as it is, so it must not hold a single quote or
        // backslash for the call to parse.
        String onMessageUrl = "javascript:gameAPIJS.onMessage('" + msg + "')";

        Log.logDoTaskMsgIn(TAG, "loadJsUrl =" + onMessageUrl);
        webView.loadUrl(onMessageUrl);

    }

    // Bridge exposed to pages as "gameAPIJava". Its methods run on a WebView background thread, so
    // view work is posted to mHandler, which the field initializer binds to the thread that builds
    // the activity. Each posted task checks webView again, because onDestroy may have run in
    // between.
    private class GameInterface {

        @JavascriptInterface
        public void loading(int loading, String jsMsg, String dialogStyle) {
            Log.logDoTaskMsgIn(TAG, "isLoading=" + loading + ",message=" + jsMsg);

            mHandler.post(() -> {
                if (webView == null) {
                    return;
                }
                // A value of 1 shows the loading overlay with an optional message. Any other value
                // reveals the page.
                if (1 == loading) {
                    hideWebView();
                    if (!TextUtils.isEmpty(jsMsg)) {
                        mLoadingText.setText(jsMsg);
                    }
                } else {
                    showWebView();
                }
            });
        }

        @JavascriptInterface
        public void registerGame(int ver) {
            Log.logDoTaskMsgIn(TAG, "registerGame id = " + ver);
        }

        @JavascriptInterface
        public void heartBeatInterval() {
        }

        @JavascriptInterface
        public void sendMessage(String msg) {

            Log.logDoTaskMsgIn(TAG, "sendMessage = " + msg);
            // Only a network type of zero or less gets an answer, a call to
            // gameAPIJS.connectFailed(). Otherwise the message is only logged.
            if (Util.getNetworkType2(ActionWebview.this) <= 0) {
                mHandler.post(() -> {
                    if (webView == null) {
                        return;
                    }
                    webView.loadUrl("javascript:gameAPIJS.connectFailed()");
                });

            }

        }


        @JavascriptInterface
        public void getProperty(String key) {

            mHandler.post(() -> {
                if (webView == null) {
                    return;
                }
                Log.logDoTaskMsgIn(TAG, "key=" + key);
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                if (!userinfo.containsKey(key)) {
                    return;
                }
                // The answer goes back asynchronously as a JSON string. For key "sex" with value
                // "1" this loads javascript:gameAPIJS.dataProperty('{"key":"sex","data":"1"}'). An
                // empty key or a key not in userinfo gets no answer.
                String loadJsUrl = "javascript:gameAPIJS.dataProperty('"
                        + "{\"key\":\"" + key + "\",\"data\":\"" + userinfo.get(key) + "\"}" + "')";

                Log.logDoTaskMsgIn(TAG, "loadJsUrl =" + loadJsUrl);
                webView.loadUrl(loadJsUrl);
            });
        }

        @JavascriptInterface
        public void setProperty(String key, String value) {
            Log.logDoTaskMsgIn(TAG, "key=" + key + ",value=" + value);
            mHandler.post(() -> {
                // An empty key or value is ignored. Values stay strings in userinfo and are parsed
                // only for CommonSetting. A parse failure is logged and leaves CommonSetting
                // unchanged.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    return;
                }

                // Keys missing from userinfo are never added. The CommonSetting writes below still
                // happen for the listed keys.
                if (userinfo.containsKey(key)) {
                    userinfo.remove(key);
                    userinfo.put(key, value);

                }

                if (key.equals("sex")) {
                    try {
                        CommonSetting.getInstance().setSex(Integer.valueOf(value));
                    } catch (Exception e) {
                        Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
                    }
                }

                if (key.equals("nickName")) {
                    CommonSetting.getInstance().setNickName(value);
                }

                if (key.equals("currentMoney")) {
                    try {
                        CommonSetting.getInstance().setMoney(Long.valueOf(value));
                        // Runs only after the money value parsed and was stored. The number passed
                        // is not explained here.
                        HttpMessageDump.getInstance().sendNow(10091);
                    } catch (Exception e) {
                        Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
                    }
                }

                key.equals("currentDiamond");

                if (key.equals("currentGold")) {
                    try {
                        CommonSetting.getInstance().setGold(Long.valueOf(value));
                    } catch (Exception e) {
                        Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
                    }
                }

                if (key.equals("richLv")) {
                    try {
                        CommonSetting.getInstance().setRicheLv(Integer.valueOf(value));
                    } catch (Exception e) {
                        Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
                    }
                }

                if (key.equals("vipType")) {

                    try {
                        CommonSetting.getInstance().setVip(Integer.valueOf(value));
                    } catch (Exception e) {
                        Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
                    }

                }
            });

        }


        @JavascriptInterface
        public String getNativeInfo() {

            JSONObject jb = new JSONObject();
            try {
                if (!CommonSetting.getInstance().isVisitor()) {
                    if (CommonSetting.getInstance().getUserId() > 0) {
                        jb.put(USERID, String.valueOf(CommonSetting.getInstance().getUserId()));
                    }
                    // Java groups this as debug || (token non-empty && host matched), so debug
                    // builds add the token whatever the host, even when it is empty.
                    if (ReleaseConfig.isDebugEnabled() || !TextUtils.isEmpty(CommonSetting.getInstance().getToken()) && isKKUrlOrInternalChannel()) {
                        jb.put(TOKEN, CommonSetting.getInstance().getToken());
                    }
                    jb.put(SEX, String.valueOf(CommonSetting.getInstance().getSex()));
                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
                        jb.put(AVATARURL, CommonSetting.getInstance().getAvatarUrl());
                    }
                    jb.put(CURRENTMONEY, CommonSetting.getInstance().getMoney());
                    if (CommonSetting.getInstance().isStealth()) {
                        if (!TextUtils.isEmpty(CommonSetting.getInstance().getStealthName())) {
                            jb.put(NICKNAME, CommonSetting.getInstance().getStealthName());
                        }
                    } else {
                        if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
                            jb.put(NICKNAME, CommonSetting.getInstance().getNickName());
                        }
                    }

                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
                        jb.put(PHONENUMBER, CommonSetting.getInstance().getPhoneNum());
                    }

                    jb.put(RICHLV, String.valueOf(CommonSetting.getInstance().getRicheLv()));
                    jb.put(VIPTYPE, String.valueOf(CommonSetting.getInstance().getVip()));
                    jb.put(ISACTOR, CommonSetting.getInstance().getActorTAG());
                }
                jb.put(APPID, String.valueOf(ReleaseConfig.appId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jb.toString();
        }

        @JavascriptInterface
        public void alert(String msg, String title, int ok, int cancelable, String okFunc,
                          String okParam, String cancelFunc, String okBtnText, String cancelBtnText) {

            Log.logDoTaskMsgIn(TAG, "message = " + msg + ",title = " + title + ",oneButton = " + ok
                    + ",enabled = " + cancelable
                    + ",functionString = " + okFunc + ",functionParam = " + okParam + ",sureString = "
                    + okBtnText + ",cancelString = " + cancelBtnText);
            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(title)) {
                Log.logError(TAG, "title=" + title + ",message=" + msg);
                return;
            }

            mHandler.post(() -> {
                if (webView == null) {
                    return;
                }
                if (!TextUtils.isEmpty(cancelFunc) && cancelFunc.equals("toast")) {
                    if (!TextUtils.isEmpty(msg)) {
                        Util.showToastOnUiThread(msg);
                    }
                } else {
                    KKDialog.Builder builder = new KKDialog.Builder(
                            ActionWebview.this);
                    String cancelText = cancelBtnText;
                    // When ok is 1 the custom cancel label is dropped, but the neutral button
                    // stays and falls back to the default dialog_cancel text.
                    if (1 == ok) {
                        cancelText = null;
                    }
                    String okButtonText = TextUtils.isEmpty(okBtnText) ? getString(R.string.dialog_ok) : okBtnText;
                    String cancelButtonText = TextUtils.isEmpty(cancelText) ? getString(R.string.dialog_cancel) : cancelText;
                    Dialog dialog = builder
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(okButtonText,
                                    dialog1 -> {
                                        if (!TextUtils.isEmpty(cancelFunc) && cancelFunc.equals("back")) {
                                            finish();
                                        } else {
                                            loadErrorJsUrl(okFunc, okParam, 1);
                                        }
                                    })
                            .setNeutralButton(cancelButtonText,
                                    dialog12 -> loadErrorJsUrl(okFunc, null, 0))

                            .create2();
                    // When cancelable is 1, touching outside does not dismiss the dialog. Any
                    // other value lets it close.
                    if (1 == cancelable) {
                        dialog.setCanceledOnTouchOutside(false);
                    } else {
                        dialog.setCanceledOnTouchOutside(true);
                    }
                    dialog.show();
                }
            });
        }
    }

    // The WebView does no downloading itself. Each download URL goes to an ACTION_VIEW intent for
    // another app to handle.
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    // newWebChrome() builds this client and is protected, so a subclass can supply its own.
    public class MyWebChromeClient extends WebChromeClient {

        protected MyWebChromeClient() {
        }

        /**
         * Runs on the main thread through mHandler. At 74 or more the page is revealed and the top
         * bar hidden; below that the loading state comes back. So 50 hides the page and 80 shows
         * it.
         */
        private void onProgressUpdate(int progress) {
            Log.logDoTaskMsgIn(TAG, "onProgressChanged->" + progress);
            if (webView == null) {
                return;
            }
            if (mHTopProgressBar != null) {
                mHTopProgressBar.setProgress(progress);
                mHTopProgressBar.invalidate();
            }
            if (progress >= 74) {
                showWebView();

            } else {
                hideWebView();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            synchronized (lock) {
                mHandler.post(() -> onProgressUpdate(progress));
                super.onProgressChanged(view, progress);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means the app must answer filePathCallback later.
            // onActivityResultAboveL does, with null on cancel. Only the first accept type goes to
            // the picker.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity(fileChooserParams.getAcceptTypes()[0]);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // needClearHistory is consumed once, so history is cleared for a single history
            // update.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isShowH5Title && titleTextView != null) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !(TextUtils.indexOf(title, "http") > -1 || TextUtils.indexOf(title, ".com") > -1 || TextUtils.indexOf(title, ".cn") > -1)) {
                    titleTextView.setText(view.getTitle());
                    ActionWebview.this.title = view.getTitle();
                }
            }
            if (markWithTitle != null) {
                // markTitle is filled from the first finished page only, but the event is posted
                // again on each page finish.
                if (TextUtils.isEmpty(markTitle)) {
                    markTitle = view.getTitle();
                }
                markWithTitle.accept(markTitle);
            }
            if (bOnNewInent) {
                // After a new intent, history is cleared once the new page finishes, so back
                // leaves the activity instead of showing the old intent's pages.
                webView.clearHistory();
                bOnNewInent = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            msUrl = url;
            Log.logDoTaskMsgIn(TAG, "onPageStarted...");
            setRechargePage();
            if (url != null) {
                if (url.contains(WEB_URL_PAY)) {
                    // When startPaymentMethods returns false, the method returns before the URL
                    // check and before super.onPageStarted.
                    long leftTime = -1L;
                    if (!Util.startPaymentMethods(ActionWebview.this, leftTime)) {
                        return;
                    }
                }
            }

            // The check's result is ignored here. Only shouldOverrideUrlLoading uses a result.
            UrlChecker.INSTANCE.check(url, null, null, result -> {
            });
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.logDoTaskMsgIn(TAG, "onreceiveerror");
            // The error view replaces the WebView. showWebView does not undo GONE, so later
            // progress does not bring the page back.
            webView.setVisibility(View.GONE);
            findViewById(R.id.web_error_view).setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            Log.logDoTaskMsgIn(TAG, "onReceivedSslError...");
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.logDoTaskMsgIn(TAG, "shouldOverrideUrlLoading...url=" + url);
            msUrl = url;
            setRechargePage();
            if (url.startsWith("mqqwpa://im/chat")) {
                PackageInfo info = null;
                try {
                    info = getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The chat link opens only if the package named above is installed with
                // versionCode 82 or higher. Otherwise the link is dropped and the page stays.
                if (info != null && info.versionCode >= 82) {
                    Log.logHttpReturn(TAG, "is installed");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mbGotoQQ = true;
                    startActivity(intent);
                } else {
                    Log.logHttpReturn(TAG, "not installed");
                    return true;
                }
            } else if (url.contains("alipay.com")) {
                return false;
            } else if (url.startsWith("https://sta-lite.9yu.tv")) {
                return false;
            } else if (url.contains("wx.tenpay.com")) {
                String ver = Build.VERSION.RELEASE;
                // Only on Android releases 4.4.3 and 4.4.4 does the WebView load this host itself.
                // Elsewhere it is loaded explicitly and the method returns true.
                if ("4.4.3".equals(ver) || "4.4.4".equals(ver)) {
                    return false;
                } else {
                    view.loadUrl(url);
                }
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                isWeiXinBack = true;
                return true;
            } else if (url.startsWith("https://apk.kktv5.com/guijitech/recharge_success.html")) {
                setResult(RESULT_OK);
                finish();
            } else {
                if (url.startsWith("sms:")) {
                    // sms:号码?body=内容 或 sms://号码?body=内容
                    String starFlag = "sms://";
                    int startIndex = 4;
                    if (url.startsWith(starFlag)) {
                        startIndex = 6;
                    }
                    int query = url.indexOf("?body=");
                    if (query < 0) {
                        query = url.length();
                    }
                    String phone = url.substring(startIndex, query);
                    if (TextUtils.isEmpty(phone))
                        return false;
                    String body = query + 6 <= url.length() ? url.substring(query + 6) : "";
                    if (null == body) {
                        body = "";
                    }
                    Util.sendSms(ActionWebview.this, phone, body);
                    return true;
                }
                // Sets the result and finishes but does not return, so the checks below still run
                // for this URL.
                if (url.toLowerCase().startsWith("kkcomp://meshow/nftshop")) {
                    setResult(RESULT_OK);
                    finish();
                }
                // When the first page was the NFT FAQ URL with "?from=1", every later navigation
                // from it is dropped.
                if (msTempUrl.equals(MeshowServerConfig.NFT_FAQ_URL.getUrl() + "?from=1")) {
                    return true;
                }
                UrlChecker.INSTANCE.check(url, null, null, result -> updatePageTitle(view, url, result));
            }
            return true;
        }

        /**
         * Loads the URL once the checker answers. When the title is web_original_title, only the
         * bar text changes to web_replaced_title and the title field is left as it was.
         */
        private void updatePageTitle(WebView view, String url, String result) {
            WebViewTools.openUrl(view, url);
            if (TextUtils.equals(title, getString(R.string.web_original_title))) {
                titleTextView.setText(R.string.web_replaced_title);
            }
        }

    }

    protected void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }

        if (isBackPressed) {
            return;
        }

        if (MeshowServerConfig.KK_SHOP_VIP_URL.getUrl().equals(msTempUrl)) {
            CommonSetting.getInstance().isVisitor();
        }

        if (mRoomId > 0) {
            HttpMessageDump.getInstance().sendNow(2043, 1L, mRc);
        }
    }

    // onCreate passes this layout to setContentView. It must contain every view id that initViews
    // looks up.
    protected int getLayout() {
        return R.layout.action_webview;
    }


    public void goFinish() {
        // mRc 0 is RESULT_CANCELED. onBackPressed sets the same code again when it leaves the
        // activity.
        mRc = 0;
        setResult(mRc);
        onBackPressed();
    }

    @NonNull
    protected MyWebChromeClient newWebChrome() {
        return new MyWebChromeClient();
    }

    // Runs from onCreate and from each onNewIntent. An empty URL shows a dialog and stops before
    // initViews, leaving webView unset. A repeated run installs fresh clients and bridges on the
    // existing view, rebuilds userinfo and deletes old share images.
    private void prepareWeb() {
        mStringParam = mIntent.getStringExtra(STRING_PARAM);
        msUrl = mIntent.getStringExtra(WEB_URL);

        if (TextUtils.isEmpty(msUrl)) {
            Uri uri = mIntent.getData();
            if (uri != null) {
                if (KKCommonApplication.enabled) {
                    ConfigMapDatabase.getInstance().putValue("LaunchUri", uri.toString());
                }
                msUrl = uri.getQueryParameter("url");
            }
        }
        Log.logDoTaskMsgIn(TAG, "url=" + msUrl);

        setRechargePage();
        roomSource = mIntent.getIntExtra(KEY_ROOM_SOURCE, 1);

        if (TextUtils.isEmpty(msUrl)) {
            Util.showDialogById(ActionWebview.this, R.string.web_url_empty);
            return;
        }

        mRoomId = mIntent.getLongExtra(KEY_ROOM_ID, 0);
        isShowBack = mIntent.getBooleanExtra(WEB_NEED_RIGHT_BUTTON, true);
        // The starting URL is recorded before the views and clients exist, so isActivityBack and
        // the FAQ check always have it.
        msTempUrl = msUrl;
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources. It is set only on
            // Lollipop and later, where this setting exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);

        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);// 不显示webview缩放按钮
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(newWebChrome());
        WebViewTools.addJavascriptInterface(webView
                , new BaseWebInterface(this, webView, mSharePoper, this::finish) {
                    @Override
                    @JavascriptInterface
                    public void sharePage(String shareInfo) {
                        parseShareJson(shareInfo, false, sharePageCallback);
                    }

                    // This is a field of the bridge object, so the WeakReference made in
                    // parseShareJson stays alive as long as the bridge does, and a download that
                    // finishes later can still show the pop.
                    Callback2<String, Integer> sharePageCallback = (path, type) -> {
                        showActivityPopFromJs(path, type);
                    };

                    // Overwrites only the share fields whose keys are present. An image URL starts
                    // a download and the callback runs when it is done. Base64 data is decoded and
                    // saved at once. Any parse or string error is caught and logged, which stops
                    // the rest of the parse.
                    private void parseShareJson(String shareInfo, boolean isBonus, Callback2<String, Integer> callback) {
                        if (TextUtils.isEmpty(shareInfo)) {
                            return;
                        }
                        WeakReference<Callback2<String, Integer>> reference = new WeakReference<>(callback);
                        try {
                            JSONObject jb = new JSONObject(shareInfo);
                            if (jb.has(H5_SHARE_TITLE)) {
                                shareTitle = jb.getString(H5_SHARE_TITLE);
                            }
                            if (jb.has(H5_SHARE_CONTENT)) {
                                shareContent = jb.getString(H5_SHARE_CONTENT);
                            }
                            if (jb.has(H5_SHARE_URL)) {
                                shareUrl = jb.getString(H5_SHARE_URL);
                            }
                            if (jb.has(H5_SHARE_IMAGE)) {
                                shareImagUrl = jb.getString(H5_SHARE_IMAGE);
                            }
                            // Bit 0x100 is always set: shareType 2 becomes 0x102 (258), and a
                            // missing shareType becomes 0x100 (256).
                            int type = jb.optInt("shareType") | 0x100;
                            if (jb.has(ACTIVITY_SHARE_IMAGE)) {
                                activityImageUrl = jb.getString(ACTIVITY_SHARE_IMAGE);
                                String imageName = PIC_FILE_PREV + activityImageUrl.substring(activityImageUrl.lastIndexOf("."));
                                if (isBonus) {
                                    PIC_FILE_PATH = imageName;
                                    shareType = type;
                                }
                                WeakDownloadManager.getInstance().download(activityImageUrl, imageName, new WeakCallback(imageName1 -> onShareImageDownloaded(reference, type, imageName1)));
                            } else if (jb.has(ACTIVITY_SHARE_BASE64)) {
                                // Marked complete before the image is written, because saving
                                // happens synchronously in this call.
                                isLoadComplete = true;
                                KKNullCheck.ifNotEmpty(jb.optString(ACTIVITY_SHARE_BASE64), b -> saveShareImage(isBonus, type, callback, b));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void saveShareImage(boolean isBonus, int type, Callback2 callback, String base64Path) {
                        // The file name uses characters 32 to 39 of the whole string, data prefix
                        // included, plus ".jpg".
                        String imageName = PIC_FILE_PREV + base64Path.substring(32, 40) + ".jpg";
                        if (isBonus) {
                            PIC_FILE_PATH = imageName;
                            shareType = type;
                        }
                        // 去掉 data URI 前缀
                        String[] split = base64Path.split(",");
                        // With a comma, only the part after the first comma is decoded.
                        // "data:image/png;base64,AAAA" gives "AAAA". Without a comma the whole
                        // string is decoded.
                        String imageBase64 = split.length == 1 ? split[0] : split[1];
                        ImageUtils.saveBase64Image(imageBase64, imageName);
                        if (callback != null) {
                            callback.accept(imageName, type);
                        }
                    }

                    // The callback runs only while the weak reference still points to it.
                    // isLoadComplete is set either way.
                    private void onShareImageDownloaded(WeakReference<Callback2<String, Integer>> reference, int type, String imageName) {
                        isLoadComplete = true;
                        KKNullCheck.callIfAlive(reference, r -> {
                            r.accept(imageName, type);
                        });
                    }

                    private void showActivityPopFromJs(String path, Integer type) {
                        ActionWebview.this.showActivityPop(path, type);
                    }

                    @JavascriptInterface
                    public void shareInfo(String info) {
                        parseShareJson(info, true, null);
                    }

                    @JavascriptInterface
                    public void shareBonus() {
                    }

                    @JavascriptInterface
                    public void inviteFriendRegister(String url) {
                        // The page's invite URL goes to the clipboard; nothing else happens.
                        Util.copyToClipboard(url);
                    }

                    @JavascriptInterface
                    public void notify(String resultInfo) {
                        Log.logDoTaskMsgIn("BaseWebInterface", "resultInfo=" + resultInfo);
                    }

                    @JavascriptInterface
                    public void startLiveRoom() {
                        // Finishing from the bridge thread returns RESULT_OK to the caller.
                        mRc = RESULT_OK;
                        ActionWebview.this.setResult(mRc);
                        ActionWebview.this.finish();
                    }

                    @JavascriptInterface
                    public void onTicketPurchased(int amount) {
                        Log.logVerbose("BaseWebInterface", "onTicketPurchased:" + amount);
                        // Negative amounts are stored as 0. The result is set but the activity
                        // stays open.
                        CommonSetting.getInstance().setMoney(Math.max(amount, 0));
                        isBuyTicketState = true;
                        mRc = RESULT_OK;
                        ActionWebview.this.setResult(mRc);
                    }

                }
                , "Application");
        //game js
        webView.addJavascriptInterface(new GameInterface(), "gameAPIJava");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        WebViewTools.secureSettings(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheMaxSize(WEB_GAME_CACH_MAX_SIZE);

        // The long-click listener consumes every long press, so the WebView shows no context menu
        // or text selection.
        webView.setOnLongClickListener(v -> true);

        isShowH5Title = mIntent.getBooleanExtra(WEB_IS_SHOW_H5_TITLE, false);

        // The fixed suffix is added to the default user agent so pages can tell they run inside
        // this app.
        String userAgent = webView.getSettings().getUserAgentString() + " KKTV Native/params(a-10;)";
        Log.logDoTaskMsgIn(TAG, "set useragent = " + userAgent);
        webView.getSettings().setUserAgentString(userAgent);

        // userinfo is filled before loadUrl, so the first page's getProperty calls get answers. No
        // load happens if the activity is already finishing.
        resetUserInfo();
        if (!isFinishing() && !TextUtils.isEmpty(msUrl)) {
            webView.loadUrl(msUrl);
        }

        //清理图片命名空间
        File prev = new File(PIC_FILE_PREV);
        // For example, with a prefix file named Activity_Pic, both Activity_Pic.png and
        // Activity_Pic12345678.jpg in that directory are deleted. Directories and files with other
        // names are kept.
        File dir = prev.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prev.getName())) {
                    f.delete();
                }
            }
        }
    }

    // Clears and refills the map from CommonSetting. Unlike getNativeInfo, it is not limited to
    // logged-in users, always uses the plain nickname and stores every value as a string. The
    // token rule matches getNativeInfo.
    private void resetUserInfo() {
        userinfo.clear();
        if (CommonSetting.getInstance().getUserId() > 0) {
            userinfo.put(USERID, String.valueOf(CommonSetting.getInstance().getUserId()));
        }
        if (ReleaseConfig.isDebugEnabled() || !TextUtils.isEmpty(CommonSetting.getInstance().getToken()) && isKKUrlOrInternalChannel()) {
            userinfo.put(TOKEN, CommonSetting.getInstance().getToken());
        }

        userinfo.put(SEX, String.valueOf(CommonSetting.getInstance().getSex()));

        if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
            userinfo.put(AVATARURL, CommonSetting.getInstance().getAvatarUrl());
        }

        userinfo.put(CURRENTMONEY, String.valueOf(CommonSetting.getInstance().getMoney()));
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
            userinfo.put(NICKNAME, CommonSetting.getInstance().getNickName());
        }

        if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
            userinfo.put(PHONENUMBER, CommonSetting.getInstance().getPhoneNum());
        }

        userinfo.put(RICHLV, String.valueOf(CommonSetting.getInstance().getRicheLv()));
        userinfo.put(VIPTYPE, String.valueOf(CommonSetting.getInstance().getVip()));
        userinfo.put(ISACTOR, String.valueOf(CommonSetting.getInstance().getActorTAG()));
        userinfo.put(APPID, String.valueOf(ReleaseConfig.appId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view and mIntent must exist before prepareWeb, which looks up views and
        // reads extras.
        setContentView(getLayout());
        mIntent = getIntent();

        mImmersionModel = mIntent.getBooleanExtra(WEB_IMMERSION_MODEL, false);
        if (mImmersionModel) {
            ImmersionBar.with(this).init();
        } else {
            // 0xffffffff is opaque white for the status bar when immersion mode is off.
            StatusBarUtils.setStatusBarColor(this, 0xffffffff);
        }
        prepareWeb();
    }

    @Override
    protected void onDestroy() {
        // The exit event is posted only when a WebView existed, so a launch with an empty URL
        // posts none.
        if (webView != null) {
            WebViewTools.destroyWebView(webView);
            webView = null;
            MeshowUtilActionEvent.postParamList("712", "71201", markTitle, "1", "0", String.valueOf(getIntent().getIntExtra(WEB_FROM, 0)));
        }
        // Pending bridge and progress tasks are dropped so none runs against the destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        msTempUrl = null;
        msUrl = null;
        isWeiXinBack = false;
        needClearHistory = false;
    }

    // The dialog is made once and reused. Cancelling it counts as a back press.
    protected void showProgress() {
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setOnCancelListener(dialog -> onBackPressed());
        }
        mProgress.setMessage(getString(R.string.web_loading));
        mProgress.show();
    }

    // A WebView is revealed only from INVISIBLE, so the GONE state from onReceivedError stays. The
    // top progress bar is hidden once the page shows.
    private void showWebView() {
        if (webView.getVisibility() == View.INVISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        if (mCenterProgressBar.getVisibility() == View.VISIBLE) {
            mCenterProgressBar.setVisibility(View.GONE);
        }
        if (mLoadingText.getVisibility() == View.VISIBLE) {
            mLoadingText.setVisibility(View.GONE);
        }
        if (mHTopProgressBar.getVisibility() == View.VISIBLE) {
            mHTopProgressBar.setVisibility(View.GONE);
        }
    }

    // Filled only by the bonus share path (shareInfo) and read by the share button.
    private String PIC_FILE_PATH;
    int shareType = 0;

    // The pop service is found by its class's simple name. Without a registered service, nothing
    // is shown. The pop is shown through runOnUiThread because a download callback may call this
    // from another thread.
    private void showActivityPop(String share, int type) {
        MeshowFragmentService service = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (service != null) {
            IActivitySharePop sharePop = service.getActivitySharePop(this);
            sharePop.setShareContent(share, type);
            runOnUiThread(() -> sharePop.showPopAt(findViewById(R.id.web_root)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When both callbacks are empty the result is dropped. The array callback is used before
        // the single-Uri one.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // With clip data, each item's Uri is collected. A non-null data string then replaces that
        // with a single Uri. Cancel or no intent delivers null.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void openImageChooserActivity(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated here, so markWithTitle and onDestroy still read WEB_FROM from
        // the first intent.
        this.mIntent = intent;
        this.bOnNewInent = true;
        prepareWeb();
    }

    @Override
    protected void onResume() {
        // The page id is set before super.onResume so the base callback sees it.
        BaseActivityCallback.pageId = "180";
        super.onResume();
        // When the WebView's refresh tag is true, userinfo is rebuilt. The page is then reloaded
        // fully if the title is web_reload_title; otherwise the page's onResume function is called
        // if window has one. The tag is reset to false on every resume.
        if (webView != null && webView.getTag(R.id.web_refresh_tag) != null && (Boolean) webView.getTag(R.id.web_refresh_tag)) {
            resetUserInfo();
            if (TextUtils.equals(title, getString(R.string.web_reload_title))) {
                webView.loadUrl("javascript:location.reload()");
                Log.logDoTaskMsgIn(TAG, "load js=" + "javascript:location.reload()");
            } else {
                webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
                Log.logDoTaskMsgIn(TAG, "load js=" + "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
            }


        }
        if (webView != null) {
            webView.setTag(R.id.web_refresh_tag, false);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("actyUrl", msUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Back from the external chat app: step the WebView back once.
        if (mbGotoQQ && webView != null) {
            webView.goBack();
            mbGotoQQ = false;
        }
        // Back from the external pay app: reload the page once.
        if (webView != null && isWeiXinBack) {
            webView.reload();
            isWeiXinBack = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private int roomSource;

    // The first matching substring wins and the match is case-sensitive, so a URL with both "vip"
    // and "car" gets "106". For "diamond" or "h5-game" with game id 5, the tag is "9005". A URL
    // that matches nothing leaves the previous tag.
    private void setRechargePage() {
        if (TextUtils.isEmpty(msUrl)) {
            return;
        } else if (msUrl.contains("vip")) {
            CommonSetting.getInstance().setRechargePage("106");
        } else if (msUrl.contains("Vip")) {
            CommonSetting.getInstance().setRechargePage("106");
        } else if (msUrl.contains("car")) {
            CommonSetting.getInstance().setRechargePage("108");
        } else if (msUrl.contains("ticket")) {
            CommonSetting.getInstance().setRechargePage("109");
        } else if (msUrl.contains("nobility")) {
            CommonSetting.getInstance().setRechargePage("217");
        } else if (msUrl.contains("diamond") || msUrl.contains("h5-game")) {
            long id = CommonSetting.getInstance().getGameId();
            CommonSetting.getInstance().setRechargePage("" + (9000 + id));
        }

    }

}
