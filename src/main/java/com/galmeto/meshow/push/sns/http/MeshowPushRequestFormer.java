/*
 * Builds request URLs for the HTTP server by putting a numeric function tag and request fields
 * into a JSON object, serializing it, URL-encoding the text as UTF-8 and appending it to the base
 * URL from MeshowServerConfig. Each builder works on its own and shares only the private encoder.
 * A JSONException stops filling the object early, but a URL is still returned with whatever fields
 * were already put.
 */
package com.galmeto.meshow.push.sns.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkpush.PushSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshowPushRequestFormer {

    /**
     * Returns null for null or empty input. The builders here always pass a serialized JSON
     * object, which is at least "{}" and so never empty.
     */
    private static String encodeUrl(String url) {
        String encodeStr = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                encodeStr = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeStr;
    }

    // 修改房间主题
    public static String buildChangeRoomThemeUrl(String roomTheme, long roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("FuncTag", 10005055);
            jsonObj.put("a", ReleaseConfig.appId);
            try {
                // If the source code cannot be turned into an integer, "c" is left out and the
                // remaining fields are still added.
                jsonObj.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObj.put("platform", 2);
            jsonObj.put("token", CommonSetting.getInstance().getToken());
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("roomId", roomId);
            // The theme is sent only when it is non-empty, so a null or empty theme gives a
            // request carrying just the common fields and roomId.
            if (!TextUtils.isEmpty(roomTheme)) {
                jsonObj.put("roomTheme", roomTheme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // URLEncoder turns the JSON text into a single query-safe string; for example
        // {"FuncTag":10005055 becomes %7B%22FuncTag%22%3A10005055.
        return MeshowServerConfig.getHttpServerUrl() + encodeUrl(jsonObj.toString());
    }

    public static String buildCdnTypeUrl() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("FuncTag", 60001005);
            jsonObj.put("platform", 2);
            jsonObj.put("a", ReleaseConfig.appId);
            try {
                // Reads the source code from PushSetting rather than CommonSetting, and sends no
                // token or user id.
                jsonObj.put("c", Integer.valueOf(PushSetting.getInstance().getSourceCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.getHttpServerUrl() + encodeUrl(jsonObj.toString());
    }
    
    
    /**
     * Carries only the function tag and the room id: no app id, platform or credentials.
     */
    public static String buildRoomUrl(long roomId){
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("FuncTag", 80010201);
			jsonObj.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return MeshowServerConfig.getHttpServerUrl() + encodeUrl(jsonObj.toString());
	}
}
