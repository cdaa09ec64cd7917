/*
 * Exposes native functions to JavaScript running in a WebView. Pages can read the current user's
 * profile as a JSON string, open routes, web pages and external video players, show toasts, turn
 * on hardware layers, report task completion, and start a share. The context and WebView come from
 * BaseInterface, and the share pop stack and completion callback are passed in at construction.
 * The four-argument sharePage hands a text share to Util. The JSON sharePage decodes a Base64
 * image to a file in the picture cache and shows an activity share pop from MeshowFragmentService,
 * anchored on getRootView(). Methods marked @JavascriptInterface are called by the WebView off the
 * UI thread, so view changes are posted to the view.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.IActivitySharePop;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web 页面的JS 交互接口
 */

public class BaseWebInterface extends BaseInterface {

    /**
     * JSON key whose presence in a share request switches to the image-share path; its value holds
     * the Base64 image text.
     */
    private static final String ACTIVITY_SHARE_BASE64 = "shareLargeBase64";

    /**
     * Notified by complete() whenever the page reports a finished task, whether it succeeded or
     * not.
     */
    public interface Callback {
        void onComplete();
    }

    /**
     * Prefix of the cached share image path; eight characters of the Base64 payload and ".jpg" are
     * appended to it to form each file name.
     */
    private static final String PIC_FILE_PREV = Global.picCachePath + "Activity_Pic";
    final String TAG = "BaseWebInterface";

    /**
     * 用户信息
     */
    public static final String APPID = "appId";
    /**
     * Keys of the JSON returned by getUserInfo; every value is written as a string, including
     * numeric and boolean ones.
     */
    public static final String USERID = "userId";
    public static final String TOKEN = "token";
    public static final String SEX = "sex";
    public static final String AVATARURL = "avatarUrl";
    public static final String CURRENTMONEY = "currentMoney";
    public static final String NICKNAME = "nickName";
    public static final String PHONENUMBER = "phoneNumber";
    public static final String RICHLV = "richLv";
    public static final String VIPTYPE = "vipType";
    public static final String ISACTOR = "isActor";
    /**
     * These two keys are private, unlike the other user info keys, and are only written for
     * non-visitor sessions.
     */
    private static final String IS_STEALTH = "isStealth";
    private static final String IS_SUPER_MYS = "isSuperMys";

    /**
     * May be null; the four-argument sharePage then does nothing after its content check.
     */
    private RoomPopStack mSharePoper;
    private final Callback mCallback;

    public BaseWebInterface(Context context, WebView webView, RoomPopStack sharePoper, Callback callback) {
        super(context, webView);
        this.mSharePoper = sharePoper;
        mCallback = callback;
    }

    private void putExtra(Intent intent, String key, Object value) {
        if (value instanceof Float) {
            intent.putExtra(key, Float.parseFloat(value.toString()));
        } else if (value instanceof Boolean) {
            intent.putExtra(key, Boolean.parseBoolean(value.toString()));
        } else if (value instanceof Byte) {
            intent.putExtra(key, Byte.parseByte(value.toString()));
        } else if (value instanceof Integer) {
            intent.putExtra(key, Integer.parseInt(value.toString()));
        } else if (value instanceof Long) {
            intent.putExtra(key, Long.parseLong(value.toString()));
        } else if (value instanceof String) {
            intent.putExtra(key, value.toString());
        }
    }

    /**
     * 完成小任务, 调用原生 UI
     *
     * @param success 完成的信号
     */
    @JavascriptInterface
    public void complete(boolean success) {
        if (success) {
            Log.logDoTaskMsgIn(TAG, "comment success");
        } else {
            Log.logDoTaskMsgIn(TAG, "comment failed//");
        }

        // The success flag only changes the log line; the callback fires in both cases.
        if (mCallback != null) {
            mCallback.onComplete();
        }
    }

    /**
     * Builds the user info JSON from global state. roomId is added only when a room is entered (id
     * > 0), and appId and deviceId are always added; visitors get nothing more. For other users,
     * userId is added when positive and the token when non-empty or in debug builds. The nickname
     * is the stealth name when stealth mode is on, otherwise the normal nickname, and is skipped
     * if empty. Returns null if building the JSON fails.
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (Global.currentRoomId > 0) {
                jsonObject.put("roomId", Global.currentRoomId);
            }
            jsonObject.put(APPID, String.valueOf(ReleaseConfig.appId));
            jsonObject.put("deviceId", DeviceInfo.getInstance().deviceUid);
            if (!CommonSetting.getInstance().isVisitor()) {
                if (CommonSetting.getInstance().getUserId() > 0) {
                    jsonObject.put(USERID, String.valueOf(CommonSetting.getInstance().getUserId()));
                }
                if (ReleaseConfig.isDebugEnabled() || !TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
                    jsonObject.put(TOKEN, CommonSetting.getInstance().getToken());
                }
                jsonObject.put(SEX, String.valueOf(CommonSetting.getInstance().getSex()));
                if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
                    jsonObject.put(AVATARURL, CommonSetting.getInstance().getAvatarUrl());
                }
                jsonObject.put(CURRENTMONEY, String.valueOf(CommonSetting.getInstance().getMoney()));
                if (CommonSetting.getInstance().isStealth()) {
                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getStealthName())) {
                        jsonObject.put(NICKNAME, CommonSetting.getInstance().getStealthName());
                    }
                } else {
                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
                        jsonObject.put(NICKNAME, CommonSetting.getInstance().getNickName());
                    }
                }
                if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
                    jsonObject.put(PHONENUMBER, CommonSetting.getInstance().getPhoneNum());
                }
                jsonObject.put(RICHLV, String.valueOf(CommonSetting.getInstance().getRicheLv()));
                jsonObject.put(VIPTYPE, String.valueOf(CommonSetting.getInstance().getVip()));
                jsonObject.put(ISACTOR, String.valueOf(CommonSetting.getInstance().getActorTAG()));
                jsonObject.put(IS_STEALTH, String.valueOf(CommonSetting.getInstance().isStealth()));
                jsonObject.put(IS_SUPER_MYS, String.valueOf(CommonSetting.getInstance().isSuperMys()));
            }

            // 日志中不输出 token
            JSONObject logObject = new JSONObject(jsonObject.toString());
            // The log copy is reparsed from the serialized text, so removing the token here leaves
            // the returned object intact.
            logObject.remove(TOKEN);
            Log.logDoTaskMsgIn(TAG, "userInfo==" + logObject);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException; the page then receives null instead of a JSON
        // string.
        return null;
    }

    /**
     * 开启并启用硬件加速
     */
    @JavascriptInterface
    public void openHardware() {
        // The layer type must change on the UI thread, and JavaScript bridge calls arrive on a
        // WebView background thread, so the change is posted to the view.
        mWebView.post(() -> mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null));
    }

    /**
     * 路由跳转
     *
     * @param path 路由地址
     */
    @JavascriptInterface
    public void route(String path) {
        try {
            UIRouter.getInstance().openUri(mContext, path, null);
            // Marks the WebView as having routed only after openUri returns normally; if it
            // throws, the exception is swallowed and the tag stays unset.
            mWebView.setTag(R.id.web_view_routed, Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * @param title    分享标题
     * @param content  分享内容
     * @param shareUrl 分享地址
     * @param imageUrl 分享的图标地址
     */
    @JavascriptInterface
    public void sharePage(String title, String content, String shareUrl, String imageUrl) {

        Log.logDoTaskMsgIn(TAG, "content=" + content + ",shareUrl=" + shareUrl + ",title=" + title + ",imageUrl=" + imageUrl);

        // Empty content aborts the share even when a title or URL is given; the page gets no error
        // back, only a log line.
        if (TextUtils.isEmpty(content)) {
            Log.logDoTaskMsgIn(TAG, "error share context is empty");
            return;
        }

        if (mSharePoper != null) {
            Util.shareWebPage(mContext, mSharePoper, title, content, shareUrl, imageUrl, 8);
        }
    }

    /**
     * 展示提示文本
     *
     * @param text 提示内容
     */
    @JavascriptInterface
    public void showToast(String text) {
        try {
            // Empty or null text shows nothing; exceptions from the toast are printed and dropped.
            if (!TextUtils.isEmpty(text)) {
                Util.showToast(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转页面
     *
     * @param title   页面标题
     * @param address 页面地址
     */
    @JavascriptInterface
    public void startActivityPage(String title, String address) {
        Log.logDoTaskMsgIn(TAG, "startActivityPage title==" + title + ",url==" + address);
        // Without an address no page is opened; the title may be empty and is passed through to
        // WebViewBuilder as is.
        if (TextUtils.isEmpty(address))
            return;

        new WebViewBuilder().setContext(mContext).setUrl(address).setTitle(title).open();
    }

    /**
     * 站外播放
     *
     * @param playUrl 视频地址
     */
    public void startSystemPlay(String playUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String data;
        // Picks the MIME subtype from the URL suffix, compared case-insensitively, e.g. "clip.MP4"
        // gives "video/mp4"; any other ending, including a query string after the extension, gives
        // the bare type "video/".
        if (playUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
            data = "mp4";
        } else if (playUrl.toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
            data = "3gp";
        } else if (playUrl.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            data = "mov";
        } else if (playUrl.toLowerCase(Locale.getDefault()).endsWith(".wmv")) {
            data = "wmv";
        } else if (playUrl.toLowerCase(Locale.getDefault()).endsWith(".m3u8")) {
            data = "m3u8";
        } else {
            data = "";
        }
        // playUrl must be non-null here; startVideo checks that before calling.
        intent.setDataAndType(Uri.parse(playUrl), "video/" + data);
        try {
            // If no installed app handles the intent, startActivity throws and the user sees the
            // no-player toast instead.
            mContext.startActivity(intent);
        } catch (Exception e) {
            Util.showToastById(R.string.no_video_player);
        }
    }

    /**
     * 播放视频
     */
    @JavascriptInterface

    @SuppressLint("DefaultLocale")
    public void startVideo(String videoAddress) {
        Log.logDoTaskMsgIn(TAG, "startVideo videoAddress = " + videoAddress);

        // A null address is ignored; any non-null address, even an empty one, goes on to the
        // system player.
        if (videoAddress == null)
            return;
        else
            startSystemPlay(videoAddress);
    }

    /**
     * 新分享接口
     *
     * @param info 分享参数 JSON
     */
    @JavascriptInterface
    public void sharePage(String info) {
        // Exits first when there is no anchor view or no payload; a request without
        // shareLargeBase64 also ends without any action.
        if (getRootView() == null) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Bit 0x100 is always set on the share type, e.g. shareType 3 becomes 0x103 (259); a
            // missing shareType gives 0x100.
            int share = jsonObject.optInt("shareType") | 0x100;
            if (jsonObject.has(ACTIVITY_SHARE_BASE64)) {
                KKNullCheck.notNull(jsonObject.optString(ACTIVITY_SHARE_BASE64),
                        e -> {
                            // The file name uses characters 32 to 39 of the whole payload. If the
                            // string contains a comma, only the second comma-separated piece is
                            // decoded, which skips a data-URI header; otherwise the whole string
                            // is decoded.
                            String realPath = PIC_FILE_PREV + e.substring(32, 40) + ".jpg";
                            String[] strs = e.split(",");
                            if (strs.length == 1) {
                                ImageUtils.saveBase64ToFile(strs[0], realPath);
                            } else {
                                ImageUtils.saveBase64ToFile(strs[1], realPath);
                            }
                            // The pop is shown with the saved file path after the image has been
                            // written.
                            showActivityPop(realPath, share);
                        });
            }

        } catch (Exception e) {
            // Malformed JSON and other failures in this block are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    private void showActivityPop(String url, int share) {
        // Looks up the fragment service by its simple class name; when it is not registered the
        // pop is skipped silently.
        MeshowFragmentService meshowFragmentService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (meshowFragmentService == null) {
            return;
        }
        IActivitySharePop activitySharePop = meshowFragmentService.getActivitySharePop(mContext);
        activitySharePop.setShareContent(url, share);
        activitySharePop.showPopAt(getRootView());
    }

    /**
     * Anchor view for the JSON share pop; it returns null in this class, so sharePage(String) acts
     * only when a subclass supplies a view.
     */
    public View getRootView() {
        return null;
    }

}
