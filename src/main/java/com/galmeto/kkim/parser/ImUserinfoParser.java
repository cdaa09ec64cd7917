/*
 * Turns the user-info reply into KV2TIMUserInfo objects once TagCode is 0. Each userList element
 * is copied field by field, portrait paths are resolved against pathPrefix, and userPropList is
 * decoded through Gson. Users accumulate in userInfoList, which getUserInfoList hands out as the
 * same list.
 */
package com.galmeto.kkim.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkim.common.KV2TIMUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImUserinfoParser extends Parser {

  private ArrayList<KV2TIMUserInfo> userInfoList = new ArrayList<>();

  public ArrayList<KV2TIMUserInfo> getUserInfoList() {
    return userInfoList;
  }

  @Override
  public long parseBody(String s) {
    long tag = -1;
    try {
      json = new JSONObject(s);
      if (json.has("TagCode")) {
        String tagCode = json.getString("TagCode");
        long parsedTag = tagCode != null ? Long.parseLong(tagCode) : -1;
        if (parsedTag != 0) {
          return parsedTag;
        }
        json = new JSONObject(s);
        String userInfoListJson = json.optString("userList");
        String pathPrefix = json.optString("pathPrefix");
        JSONArray userList = new JSONArray(userInfoListJson);
        int len = userList.length();
        for (int i = 0; i < len; i++) {
          JSONObject userItem = (JSONObject) userList.get(i);
          KV2TIMUserInfo userInfo = new KV2TIMUserInfo();
          userInfo.setUserId(userItem.optLong("userId"));
          userInfo.setName(userItem.optString("nickName"));
          userInfo.setActorTag(userItem.optInt("isActor"));
          String portraitPath = userItem.optString("portrait");
          // The literal text "null" counts as no portrait, so no avatar is set; otherwise the
          // stored avatar is the portrait resolved against pathPrefix.
          if (!TextUtils.isEmpty(portraitPath) && !portraitPath.equals("null")) {
            portraitPath = HtmlParser.resolveUrl(pathPrefix, userItem.optString("portrait"));
            userInfo.setAvatar(portraitPath);
          }
          //设置头像
          String path256 = userItem.optString("avatar256");
          // A server-sent avatar256 wins. Failing that, the resolved portrait gets "!256"
          // appended, so a resolved path P gives "P!256". With no usable portrait the value is an
          // empty string.
          if (!TextUtils.isEmpty(path256)) {
            userInfo.setAvatar256(path256);
          } else {
            if (!TextUtils.isEmpty(portraitPath) && !TextUtils.equals("null", portraitPath)) {
              userInfo.setAvatar256(portraitPath + "!256");
            } else {
              userInfo.setAvatar256("");
            }
          }
          // -1 stands for an absent siteAdmin, so the setter runs only when the field is present.
          int siteAdmin = userItem.optInt("siteAdmin", -1);
          if (siteAdmin != -1) {
            userInfo.setSiteAdmin(siteAdmin);
          }
          userInfo.setActorLevel(userItem.optInt("actorLevel"));
          userInfo.setRichLevel(userItem.optInt("richLevel"));
          userInfo.setGender(userItem.optInt("gender"));
          userInfo.setOnlineStatus(userItem.optInt("onlineStatus"));
          userInfo.setRealNameStatus(userItem.optInt("realNameStatus"));
          userInfo.setRealCertificateStatus(userItem.optInt("realCertificateStatus"));
          userInfo.setMakeFriendStatus(userItem.optBoolean("makeFriendStatus"));
          userInfo.setLive(userItem.optBoolean("isLive"));
          ArrayList<UserPropBean> userPropBeanList = new ArrayList<>();
          // Each prop is mapped with Gson and given pathPrefix. When userPropList is absent,
          // setUserPropList is not called at all.
          if (userItem.has("userPropList")) {
            String userPropList = userItem.getString("userPropList");
            JsonArray asJsonArray = JsonParser.parseString(userPropList).getAsJsonArray();
            for (JsonElement userElement : asJsonArray) {
              UserPropBean userPropBean = GsonUtil.fromJson(userElement, UserPropBean.class);
              userPropBean.setPrePath(pathPrefix);
              userPropBeanList.add(userPropBean);
            }
            userInfo.setUserPropList(userPropBeanList);
          }
          userInfoList.add(userInfo);
        }
        // Any exception stops the loop and returns -1, for example a userList element that is not
        // an object. Users already added stay in the list.
        tag = parsedTag;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tag;
  }
}
