/*
 * Builds request URLs for the IM and gift endpoints. Each public method starts from
 * createBaseParams, adds a FuncTag and its own fields, and serializes the JSON object. It then
 * URL-encodes that text with encodeUrlParam and appends it to a server base URL: the Meshow server
 * for most calls, the game server for getConfigUrl and getSendGiftUrl. Most methods read the
 * current user ID and token from CommonSetting, while getImSigUrl, getUserInfoUrl and
 * getTopConversionDataUrl take the user ID from their arguments. getImSigUrl and getSendGiftUrl
 * also add an sv value computed by Magic.em5 from a key-ordered parameter string.
 */
package com.galmeto.bangim.app.common.model;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.GameServerConfig;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.magic.Magic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IMRequestFormer {

    /**
     * Besides the caller's arguments, the payload carries the current user ID and token from
     * CommonSetting and a deviceUId.
     */
    public static String getAutoSendUrl(long actorId, int num, int actorGender){
        JSONObject jsonObject = createBaseParams();

        try {
            jsonObject.put("FuncTag", 51110103);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            // deviceUId is written from inside the DeviceInfo.obtain callback, so it is part of
            // the URL only if that callback has run before jsonObject.toString() below.
            DeviceInfo.obtain(deviceInfo -> {
                try {
                    jsonObject.put("deviceUId", deviceInfo.deviceUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            jsonObject.put("actorId", actorId);
            jsonObject.put("num", num);
            jsonObject.put("actorGender", actorGender);

        } catch (JSONException e) {
            // A JSONException stops the remaining puts, but the URL is still built from whatever
            // fields were already added; the other builders follow the same pattern.
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * The payload names the other party as toUserId, alongside the current user's ID and token.
     */
    public static String getRemovePrivateSessionUrl(long toUserId){
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 55010007);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    public static String getImSigUrl(long userId, String token){
        // The signature input is a run of key:value pieces with no separators. For user 7 and
        // token t it reads a:<appId>c:<sourceCode>FuncTag:50001009platform:2token:tuserId:7v:, and
        // the version code goes to Magic.em5 as a separate argument.
        String appParam = "a:" + ReleaseConfig.appId;
        String sourceCodeParam = "c:" + Integer.valueOf(CommonSetting.getInstance().getSourceCode());
        String tokenParam = "token:" + token;
        String userIdParam = "userId:" + String.valueOf(userId);
        // 参数按键名排序拼接后签名
        String s = Magic.em5(appParam + sourceCodeParam + "FuncTag:50001009platform:2" + tokenParam + userIdParam + "v:",
                String.valueOf(Util.getVersionCode()));

        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50001009);
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
            // sv is computed from the same userId and token values that are put into the payload
            // above.
            jsonObject.put("sv", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Pins the conversation with topUserId for the current user; getRemoveTopUrl builds the same
     * payload under FuncTag 55010005.
     */
    public static String getSetTopUrl(long topUserId){
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 55010004);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("topUserId", topUserId);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    public static String getRemoveTopUrl(long topUserId){
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 55010005);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("topUserId", topUserId);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Only the base parameters, the FuncTag and the given user ID are sent; no token is added.
     */
    public static String getUserInfoUrl(long userId){
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50001010);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    public static String getTopConversionDataUrl(long userId, String token){
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 55010003);
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * The whole JSON text is percent-encoded as one value, e.g. {"a":1} becomes %7B%22a%22%3A1%7D,
     * and callers append it directly after the server base URL. A null or empty input returns
     * null, which string concatenation in the callers renders as the text null.
     */
    private static String encodeUrlParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                return URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends only the base parameters and the FuncTag, to the game server rather than the Meshow
     * server.
     */
    public static String getConfigUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 80011005);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return GameServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    public static String getSendGiftUrl(long toUserId, int giftId, int giftCount) {
        // The signature input is built step by step in the key order a, c, FuncTag, giftCount,
        // giftId, platform, token, toUserId, userId, v, and the version code goes to Magic.em5 as
        // a second argument. Unlike getImSigUrl, the source code is appended here as its raw
        // string.
        String base = "a:" + ReleaseConfig.appId + "c:" + CommonSetting.getInstance().getSourceCode();
        String withFuncTag = base + "FuncTag:80010808";
        String withGiftCount = withFuncTag + "giftCount:" + giftCount;
        String withGiftId = withGiftCount + "giftId:" + giftId;
        String withPlatform = withGiftId + "platform:2";
        String withToken = withPlatform + "token:" + CommonSetting.getInstance().getToken();
        String withToUserId = withToken + "toUserId:" + toUserId;
        String withUserId = withToUserId + "userId:" + CommonSetting.getInstance().getUserId();
        // 参数按键名排序拼接后签名
        String s = Magic.em5(withUserId + "v:", "" + Util.getVersionCode());
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 80010808);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftCount", giftCount);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("sv", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent to the game server, like getConfigUrl.
        return GameServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Common fields for every payload: platform fixed at 2, the app ID as a, the version code as
     * v, and the source code converted to an integer as c.
     */
    private static JSONObject createBaseParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("a", ReleaseConfig.appId);
            // c is omitted when the source code string is empty, so the base then holds only
            // platform, a and v.
            if(!TextUtils.isEmpty(CommonSetting.getInstance().getSourceCode())){
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            }
            jsonObject.put("v", Util.getVersionCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Queries the pinned status of the conversation with toUserId for the current user.
     */
    public static String getTopStatusUrl(long toUserId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 55010006);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("platform", 2);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }
}
