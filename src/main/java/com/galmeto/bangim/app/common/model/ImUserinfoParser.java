/*
 * Decodes a user info reply into ImUserInfo objects. After TagCode is checked, each entry of
 * userList is read into a new ImUserInfo, and the portrait is joined to the reply's pathPrefix.
 * The results collect in the list that getUserInfos returns.
 */
package com.galmeto.bangim.app.common.model;

import android.text.TextUtils;

import com.galmeto.bangim.app.common.ImUserInfo;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImUserinfoParser extends Parser {

    /**
     * Created once and only appended to, so reusing one parser for several replies accumulates
     * entries.
     */
    private ArrayList<ImUserInfo> userInfos;

    public ImUserinfoParser(){
        userInfos = new ArrayList<ImUserInfo>();
    }

    public ArrayList<ImUserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public long parse(String s) {

        // Returns -1 if TagCode is absent or anything throws. Examples are a missing userList,
        // whose empty string is not a JSON array, or an entry that is not an object; entries read
        // before the failure remain in the list.
        long ret = -1;

        try {
            json = new JSONObject(s);
            if (json.has("TagCode")) {
                String responseCode = json.getString("TagCode");
                long code = responseCode != null ? Long.parseLong(responseCode) : -1;

                if (code != 0) {
                    // A nonzero code returns at once, with no users read.
                    return code;
                }

                json = new JSONObject(s);
                String listString = json.optString("userList");
                String pathPrefix = json.optString("pathPrefix");
                JSONArray jsonArrays = new JSONArray(listString);
                int count = jsonArrays.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArrays.get(i);
                    ImUserInfo imUserInfo = new ImUserInfo();
                    // Each JSON field goes to the setter called on its line, e.g. isActor into
                    // setAge and gender into setLevel. A missing numeric field reads as 0 and a
                    // missing nickName as an empty string.
                    imUserInfo.setUserId(jsonObject.optLong("userId"));
                    imUserInfo.setIdentify(jsonObject.optString("nickName"));
                    int isActor = jsonObject.optInt("isActor");
                    imUserInfo.setAge(isActor);
                    //头像
                    String portrait = jsonObject.optString("portrait");
                    // A portrait that is empty or the literal text null is skipped; otherwise
                    // pathPrefix p/ and portrait a.jpg give p/a.jpg.
                    if(!TextUtils.isEmpty(portrait) && !portrait.equals("null")){
                        imUserInfo.setNickName(pathPrefix + jsonObject.optString("portrait"));
                    }
                    //siteAdmin 站内职务（如果没有这个字段则默认没有）
                    int siteAdmin = jsonObject.optInt("siteAdmin", -1);
                    // setScore is called only when siteAdmin is present, so other entries keep
                    // whatever score ImUserInfo starts with.
                    if(siteAdmin != -1){
                        imUserInfo.setScore(siteAdmin);
                    }
                    imUserInfo.setSex(jsonObject.optInt("actorLevel"));
                    imUserInfo.setStatus(jsonObject.optInt("richLevel"));
                    imUserInfo.setLevel(jsonObject.optInt("gender"));
                    userInfos.add(imUserInfo);
                }
                ret = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
