/*
 * Builds the GET URLs for the IM requests. Each method starts from baseParams, adds a FuncTag and
 * its own fields, then appends the URL-encoded JSON text to the HTTP server address. Methods that
 * take no user or token read them from CommonSetting at call time, while getTopConversionUrl and
 * getImSigUrl use the values passed in.
 */
package com.galmeto.kkim.request;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.magic.Magic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IMRequestFormer {

  /**
   * 私信消息自动撞聊
   */
  public static String getAutoSendUrl(long actorId, int num, int gender) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 51110103);
      // The sender's identity comes from CommonSetting, not from the arguments.
      json.put("userId", CommonSetting.getInstance().getUserId());
      json.put("token", CommonSetting.getInstance().getToken());
      // deviceUId is sent only when the device uid is non-empty.
      if (!TextUtils.isEmpty(DeviceInfo.getInstance().deviceUid)) {
        json.put("deviceUId", DeviceInfo.getInstance().deviceUid);
      }
      json.put("actorId", actorId);
      json.put("num", num);
      json.put("actorGender", gender);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The whole JSON object is URL-encoded and appended directly after the server URL, with no
    // separator added here.
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  /**
   * Shared fields for every request: platform 2, a from ReleaseConfig.appId, c when a source code
   * is set, and v as the version code.
   */
  private static JSONObject baseParams() {
    JSONObject json = new JSONObject();
    try {
      json.put("platform", 2);
      json.put("a", ReleaseConfig.appId);
      if (!TextUtils.isEmpty(CommonSetting.getInstance().getSourceCode())) {
        // The source code must be numeric text, because Integer.valueOf throws
        // NumberFormatException and the JSONException catch does not handle it.
        json.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
      }
      json.put("v", Util.getVersionCode());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  /**
   * 取消置顶
   */
  public static String removeTopUrl(long topUserId) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 55010004);
      json.put("userId", CommonSetting.getInstance().getUserId());
      // The conversation to unpin is sent as topUserId, the same key setTopUrl uses.
      json.put("topUserId", topUserId);
      json.put("token", CommonSetting.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  public static String checkPrivateSessionUrl(long toUserId) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 55010006);
      json.put("userId", CommonSetting.getInstance().getUserId());
      json.put("toUserId", toUserId);
      // This put overwrites the platform value that baseParams already set, with the same 2.
      json.put("platform", 2);
      json.put("token", CommonSetting.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  public static String getTopConversionUrl(long userId, String token) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 55010003);
      json.put("userId", userId);
      json.put("token", token);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  /**
   * Encodes the JSON text as UTF-8 URL form data; returns null for empty input or when the charset
   * is unsupported.
   */
  private static String encodeParams(String paramsSrc) {
    if (!TextUtils.isEmpty(paramsSrc)) {
      try {
        String params = URLEncoder.encode(paramsSrc, "UTF-8");
        return params;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static String getImSigUrl(long userId, String token) {
    // the request parameters are signed and the result is sent as "sv"
    String sourceCode = CommonSetting.getInstance().getSourceCode();
    // Keys appear in the order a, c, FuncTag, platform, token, userId, v, each written as
    // key:value with no separator. c is left out exactly when baseParams leaves it out. The
    // version is not appended here but passed to em5 as its second argument.
    String str = "a:" + ReleaseConfig.appId
        + (TextUtils.isEmpty(sourceCode) ? "" : "c:" + Integer.valueOf(sourceCode))
        + "FuncTag:" + 50001009
        + "platform:" + 2
        + "token:" + token
        + "userId:" + String.valueOf(userId)
        + "v:";

    // The result goes into the JSON as sv, next to the same fields that were put into str.
    String sv = Magic.em5(str, String.valueOf(Util.getVersionCode()));

    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 50001009);
      json.put("userId", userId);
      json.put("token", token);
      json.put("sv", sv);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  public static String getUserInfoUrl(String userIdText) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 50001010);
      // userId is sent as text here, and this request carries no token.
      json.put("userId", userIdText);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  public static String removePrivateSessionUrl(long toUserId) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 55010007);
      json.put("userId", CommonSetting.getInstance().getUserId());
      json.put("toUserId", toUserId);
      json.put("token", CommonSetting.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }

  public static String setTopUrl(long toUserId) {
    JSONObject json = baseParams();
    try {
      json.put("FuncTag", 55010005);
      json.put("userId", CommonSetting.getInstance().getUserId());
      // The toUserId argument is sent under the key topUserId.
      json.put("topUserId", toUserId);
      json.put("token", CommonSetting.getInstance().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeParams(json.toString());
  }
}
