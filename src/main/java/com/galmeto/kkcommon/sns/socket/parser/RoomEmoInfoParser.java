/*
 * Reads the room's emoticon catalogue from a socket message. Four URL prefix and suffix parts are
 * saved to CommonSetting and then combined with each emoticon id to build its image addresses.
 * parse logs the raw message and delegates to parseEmoInfo, which replaces emoInfoList with a
 * fresh list on each call. The URL parts are read before the list because every entry's addresses
 * are derived from them. A missing part stays empty, and the addresses that depend on it are left
 * unset.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomEmoInfoParser extends SocketBaseParser {
    private static final String TAG = RoomEmoInfoParser.class.getSimpleName();
    /**
     * Null until parse runs. After a JSON error it holds the entries added before the failure.
     */
    private ArrayList<RoomEmoInfo> emoInfoList;
    private final String pngPreUrlKey = "pngPreUrl_android";
    private final String pngResUrlKey = "pngResUrl_android";
    private final String apngPreUrlKey = "pngPreUrl_android3";//大表情前缀url
    private final String apngResUrlKey = "pngResUrl_android3";//大表情后缀url
    private final String emotionListKey = "emotionList";
    private final String idKey = "id";
    private final String nameKey = "name";

    public RoomEmoInfoParser(JSONObject json) {
        super(json);
    }

    private void parseEmoInfo() {
        try {
            emoInfoList = new ArrayList<>();

            String pngPreUrl = "";
            // Each URL part is written to CommonSetting as soon as it is read, even if the
            // emoticon list fails to parse later.
            if (json.has(pngPreUrlKey)) {
                pngPreUrl = json.getString(pngPreUrlKey);
                CommonSetting.getInstance().setPngPreUrl(pngPreUrl, true);
            }
            String pngResUrl = "";
            if (json.has(pngResUrlKey)) {
                pngResUrl = json.getString(pngResUrlKey);
                CommonSetting.getInstance().setPngResUrl(pngResUrl, true);
            }

            String apngPreUrl = "";
            if (json.has(apngPreUrlKey)) {
                apngPreUrl = json.getString(apngPreUrlKey);
                CommonSetting.getInstance().setApngPreUrl(apngPreUrl, true);
            }
            String apngResUrl = "";
            if (json.has(apngResUrlKey)) {
                apngResUrl = json.getString(apngResUrlKey);
                CommonSetting.getInstance().setApngResUrl(apngResUrl, true);
            }
            if (json.has(emotionListKey)) {
                String emotionListStr = json.getString(emotionListKey);
                if (!TextUtils.isEmpty(emotionListStr)) {
                    // emotionList is a JSON array carried as a string, so it is parsed a second
                    // time here.
                    JSONArray emoArray = new JSONArray(emotionListStr);
                    for (int emoIndex = 0; emoIndex < emoArray.length(); emoIndex++) {
                        JSONObject jsonObject = emoArray.getJSONObject(emoIndex);
                        if (jsonObject != null) {
                            RoomEmoInfo emoInfo = new RoomEmoInfo();
                            if (jsonObject.has(idKey)) {
                                emoInfo.setEmoId(jsonObject.getInt(idKey));
                                //普通表情
                                if (!TextUtils.isEmpty(pngPreUrl) && !TextUtils.isEmpty(pngResUrl)) {
                                    String staticUrl = pngPreUrl + jsonObject.getInt("id") + pngResUrl;
                                    String coverUrl = Global.CACHE_PATH + (staticUrl.hashCode()) + pngResUrl;
                                    emoInfo.setStaticUrl(staticUrl);
                                    emoInfo.setCoverUrl(coverUrl);
                                }
                                //大表情
                                if (!TextUtils.isEmpty(apngPreUrl) && !TextUtils.isEmpty(apngResUrl)) {
                                    String apng = apngPreUrl + jsonObject.getInt("id") + apngResUrl;
                                    String thumbUrl = Util.getApngCachePath(jsonObject.getInt("id"), true);
                                    emoInfo.setThumbUrl(apng);
                                    emoInfo.setEmoName(thumbUrl);
                                }
                            }
                            // An entry with no id is still added to the list, carrying only this
                            // name-derived value.
                            if (jsonObject.has(nameKey)) {
                                emoInfo.setAnimUrl(jsonObject.getString(nameKey));
                            }
                            emoInfoList.add(emoInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RoomEmoInfo> getEmoInfoList() {
        return emoInfoList;
    }

    public void parse() {
        Log.logDoTaskMsgIn(TAG, "RoomEmoInfoParser Parser = " + json.toString());
        // parseEmoInfo handles JSON errors itself. This catch covers any other runtime failure, so
        // it does not reach the caller.
        try {
            parseEmoInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
