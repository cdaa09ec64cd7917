/*
 * Extends the JavaScript bridge with calls for a game page tied to one room. The page can close
 * itself through the Callback, read the user's profile and device data as a JSON string, report a
 * new money value, open a web page, or send a dump event carrying the room id. Profile fields are
 * read from the CommonSetting singleton on each call, and setRoomId can replace the room id later,
 * so the page sees current values. The WebView invokes methods marked JavascriptInterface on its
 * own background thread, not the UI thread.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGameInterface extends BaseInterface {
    /**
     * JSON keys shared with the page script; setProperty also matches incoming keys against
     * CURRENTMONEY.
     */
    private static final String NICKNAME = "nickName";
    private static final String PHONENUMBER = "phoneNumber";
    private static final String USERID = "userId";
    private static final String SEX = "sex";
    private static final String TOKEN = "token";
    private static final String AVATARURL = "avatarUrl";
    private static final String CURRENTMONEY = "currentMoney";
    private static final String RICHLV = "richLv";
    private static final String VIPTYPE = "vipType";
    private static final String APPID = "appId";
    private static final String CURRENTDIAMOND = "currentDiamond";
    private static final String ISACTOR = "isActor";
    private static final String DEVICE_ID = "deviceId";
    private static final String IS_STEALTH = "isStealth";
    private static final String ROOMID = "roomId";

    private long roomId;

    final String TAG = "BaseGameInterface";
    /**
     * May be null, in which case closePage does nothing.
     */
    private Callback callback;

    public BaseGameInterface(Context context, WebView webView, long roomId, Callback callback) {
        super(context, webView);
        this.callback = callback;
        this.roomId = roomId;
    }

    @JavascriptInterface
    public void closePage() {
        if (callback != null) callback.onClose();
    }


    /**
     * 获取安卓客户端信息
     * 总是返回 roomId appId deviceId
     * 用户已登录时另返回 userId token sex avatarUrl currentMoney nickName phoneNumber richLv vipType isActor isStealth
     */
    @JavascriptInterface
    public String getNativeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Visitors get only the room, app and device fields added after this block.
            if (!CommonSetting.getInstance().isVisitor()) {
                //用户ID(需要大于0)
                if (CommonSetting.getInstance().getUserId() > 0) {
                    jsonObject.put(USERID, String.valueOf(CommonSetting.getInstance().getUserId()));
                }
                //登录凭证
                if (ReleaseConfig.isDebugEnabled() || !TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
                    jsonObject.put(TOKEN, CommonSetting.getInstance().getToken());
                }

                //性别
                jsonObject.put(SEX, String.valueOf(CommonSetting.getInstance().getSex()));

                if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
                    //用户头像
                    jsonObject.put(AVATARURL, CommonSetting.getInstance().getAvatarUrl());
                }
                //金币或者钻石
                jsonObject.put(CURRENTMONEY, CommonSetting.getInstance().getMoney());

                //设置了隐身名的话，上层展示隐身名称
                if (CommonSetting.getInstance().isStealth()) {
                    // In stealth mode only the stealth name is sent; an empty stealth name leaves
                    // nickName out rather than falling back to the real nickname.
                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getStealthName())) {
                        jsonObject.put(NICKNAME, CommonSetting.getInstance().getStealthName());
                    }
                } else {
                    if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName())) {
                        //昵称
                        jsonObject.put(NICKNAME, CommonSetting.getInstance().getNickName());
                    }
                }
                //绑定手机
                if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
                    jsonObject.put(PHONENUMBER, CommonSetting.getInstance().getPhoneNum());
                }
                //财富等级
                jsonObject.put(RICHLV, String.valueOf(CommonSetting.getInstance().getRicheLv()));
                //vip等级
                jsonObject.put(VIPTYPE, String.valueOf(CommonSetting.getInstance().getVip()));
                // Written as getActorTAG returns it, unlike the level fields around it, which are
                // converted to strings.
                jsonObject.put(ISACTOR, CommonSetting.getInstance().getActorTAG());
                //是否设置隐身
                jsonObject.put(IS_STEALTH, String.valueOf(CommonSetting.getInstance().isStealth()));
            }
            // roomId goes in as a number, while appId is converted to a string.
            jsonObject.put(ROOMID, roomId);
            jsonObject.put(APPID, String.valueOf(ReleaseConfig.appId));
            jsonObject.put(DEVICE_ID, DeviceInfo.getInstance().deviceUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取版本号
     * return 版本号 int型
     */
    @JavascriptInterface
    public int getVersionCode() {
        return Util.getVersionCode();
    }

    /**
     * @param key   key="currentMoney"
     * @param value value is string type
     *              set the key's value
     */
    @JavascriptInterface
    public void setProperty(String key, String value) {
        // Only the currentMoney key is handled; any other key is ignored without a log.
        if (CURRENTMONEY.equals(key)) {
            try {
                // A value that is not a plain decimal long, such as "12.5" or null, throws here
                // and is logged, and both the update and the dump event are skipped.
                CommonSetting.getInstance().setMoney(Long.valueOf(value));
                HttpMessageDump.getInstance().sendNow(10091);
            } catch (Exception e) {
                Log.logDoTaskMsgIn(TAG, "js return value error:" + value);
            }
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @JavascriptInterface
    public void startActivityPage(String title, String url) {
        Log.logDoTaskMsgIn(TAG, "startActivityPage title==" + title + ",url==" + url);
        if (TextUtils.isEmpty(url))
            return;
        // Unlike goToActivityWeb in BaseInterface, this opens the page even on the main page, and
        // it passes the title through with no default and no share text.
        new WebViewBuilder().setContext(mContext).setUrl(url).setTitle(title).open();
    }

    @JavascriptInterface
    public void startPaymentPage() {
        // The current roomId is the event's only argument.
        HttpMessageDump.getInstance().sendNow(-11, new Long[]{roomId});
    }

    public interface Callback {
        void onClose();
    }
}
