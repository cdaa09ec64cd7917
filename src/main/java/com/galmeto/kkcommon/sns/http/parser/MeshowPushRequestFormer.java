/*
 * Builds request URLs by putting fields into a JSONObject, URL-encoding its text as UTF-8 and
 * appending it to MeshowServerConfig.getHttpServerUrl(). FuncTag picks the server operation. The
 * room-theme and config requests also carry the app id, the numeric source code "c" and platform
 * 2, and the room-theme request adds the token and user id.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshowPushRequestFormer {

    private static String urlEncode(String source) {
        // Returns null when source is null or empty, or when encoding fails.
        if (!TextUtils.isEmpty(source)) {
            try {
                return URLEncoder.encode(source, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static String buildRoomThemeUrl(String roomTheme, long roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("FuncTag", 10005055);
            json.put("a", ReleaseConfig.appId);

            // The source code must parse as an integer; if it does not, "c" is left out and the
            // rest of the request is still built.
            try {
                json.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            json.put("platform", 2);//1表示iOS设备，2表示安卓设备
            json.put("token", CommonSetting.getInstance().getToken());
            json.put("userId", CommonSetting.getInstance().getUserId());
            json.put("roomId",roomId);
            // The roomTheme key is sent only for a non-empty theme.
            if (!TextUtils.isEmpty(roomTheme)){
                json.put("roomTheme",roomTheme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + urlEncode(json.toString());
    }

    public static String buildConfigUrl() {
        JSONObject json = new JSONObject();
        try {
            json.put("FuncTag", 60001005);
            json.put("platform", 2);//1表示iOS设备，2表示安卓设备
            json.put("a", ReleaseConfig.appId);
            try {
                json.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + urlEncode(json.toString());
    }

    /**
     * Only FuncTag and roomId are sent, with no app, platform or user fields.
     */
    public static String buildRoomInfoUrl(long roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("FuncTag", 80010201);
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + urlEncode(json.toString());
    }
}
