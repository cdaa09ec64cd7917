/*
 * Turns a JSON response into a list of DateEmoji records for friend emoticons. parseBody reads
 * TagCode first and returns any non-zero code at once without touching the other fields. On zero
 * it reads the domain string and then walks the emoticons array, building one DateEmoji per
 * object. The icon and resource paths are prefixed with that domain to form URLs. The result lands
 * in the public emoticons field.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好友表情信息
 */
public class GetFriendEmoticonConfigInfoParser extends Parser {
    
    private final String tag = "GetFriendEmoticonConfigInfoParser";

    /**
     * Assigned only when the emoticons array has at least one element, so an empty or missing
     * array leaves the previous value in place, which is null on a fresh parser.
     */
    public ArrayList<DateEmoji> emoticons;
    
    private String domainKey = "domain"; // 响应体中domain字段名
    private String emoticonsKey = "emoticons";

    private String idKey = "id";
    private String nameKey = "name";
    private String iconKey = "icon";
    private String resourceKey = "resource";
    private String versionKey = "version";
    
    private String domain;

    @Override
    public long parseBody(String jsonStr) {
        Log.logHttpReturn(tag, "jsonStr:" + jsonStr);

        // Stays -1 when TagCode is absent or a JSONException is thrown. A throw can come partway
        // through the loop, leaving emoticons partly filled.
        long lTagCode = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                long tagCode = -1;
                if (strStatus != null)
                    tagCode = Long.parseLong(strStatus);

                if (tagCode != 0) {
                    return tagCode;
                }
                // ---- 请求成功后才会去解析相应数据 ----
                String emoticonsStr = getString(emoticonsKey);
                // Read before the loop because every element's URLs are built by prefixing this
                // value.
                domain = getString(domainKey);
                if (!TextUtils.isEmpty(emoticonsStr)) {
                    JSONArray emoticonsJsonArray = new JSONArray(emoticonsStr);
                    if (emoticonsJsonArray.length() > 0) {
                        emoticons = new ArrayList<>();
                        for (int i = 0; i< emoticonsJsonArray.length(); i++) {
                            JSONObject emoticonObj = emoticonsJsonArray.getJSONObject(i);
                            if (emoticonObj != null) {
                                DateEmoji dateEmoji = new DateEmoji();
                                dateEmoji.resourceId = emoticonObj.optLong(idKey);
                                dateEmoji.emojiName = emoticonObj.optString(nameKey);
                                // With an empty domain, previewUrl and downloadUrl stay unset.
                                // Otherwise the parts are joined as they are: domain "x/" and icon
                                // "a.png" give "x/a.png".
                                if (!TextUtils.isEmpty(domain)) {
                                    dateEmoji.previewUrl = domain + emoticonObj.optString(iconKey);
                                    dateEmoji.downloadUrl = domain + emoticonObj.optString(resourceKey);
                                }
                                // The per-item version number is kept as updateTime.
                                dateEmoji.updateTime = emoticonObj.optLong(versionKey);
                                emoticons.add(dateEmoji);
                            }
                        }
                    }
                }
                lTagCode = tagCode;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lTagCode;
    }
}
