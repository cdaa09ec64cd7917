/*
 * Reads stream and CDN details for a room. Unlike its siblings, it stores the status through
 * setResultCode and returns getResultCode. An empty body or a JSON error therefore returns
 * whatever code was stored before. The type given to the constructor is kept and not used in
 * parsing.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomUrlParser extends Parser {

    // 方案类型, 由构造函数传入
    public int type;

    // 是否重定向, 默认为 true
    // 0 不需要重定向
    // 1 需要重定向
    public boolean redirect = true;
    // 云类型
    public int cdnType;
    // 平台ID
    public int openPlatform;

    // 直播流地址
    public String liveStream;
    // 去掉查询参数后的 liveStream
    public String streamPath;
    

    public GetRoomUrlParser(int type) {
        this.type = type;
    }

    public String getLiveStream() {
        return liveStream;
    }

    @Override
    public long parseBody

            (String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);

                String strStatus = json.optString("TagCode", null);
                if (!TextUtils.isEmpty(strStatus)) {
                    try {
                        // A non-numeric TagCode is logged and ignored, so the stored result code
                        // is not changed.
                        setResultCode(Long.parseLong(strStatus));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                openPlatform = json.optInt("openPlatform");
                cdnType = json.optInt("cdnType", 1);
                // Only an explicit 1, or a missing key, gives true. A value of 0 or 2 gives false.
                redirect = json.optInt("redirect", 1) == 1;
                // The null fallback makes liveStream null when the key is missing, and streamPath
                // then keeps its old value. Otherwise the query string is cut: "a/b?x=1" gives
                // "a/b".
                if (!TextUtils.isEmpty(liveStream = json.optString("liveStream", null))) {
                    streamPath = liveStream.split("\\?")[0];
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getResultCode();
    }
}
