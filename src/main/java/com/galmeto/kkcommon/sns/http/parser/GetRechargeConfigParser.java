/*
 * Reads recharge and new-user configuration from the "value" array of a response after checking
 * TagCode. Each object in the array sets every scalar field, so the last object decides them. The
 * IMTimes and ChatTimes arrays are copied into int arrays only when present. chatRoomCount falls
 * back to 3. A JSONException at any point ends parsing with -1 and leaves whatever was already
 * assigned.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeConfigParser extends Parser {

    private String keyName = "key";
    private String valueName = "value";
    private String describeName = "describe";
    private String versionName = "version";

    private String giftBackgroundUrlName = "newUserGiftBackgroundURL";
    private String giftDynamicUrlName = "newUserGiftDynamicURL";
    private String lowPriceGiftIdName = "lowPriceGiftId";
    private String daysName = "days";
    private String imDaysName = "IMdays";
    public String newUserGiftBackgroundUrl;
    public String newUserGiftDynamicUrl;
    public int lowPriceGiftId;
    public int days;
    public int imDays;
    /**
     * Replaced only when an element carries IMTimes. Otherwise the previous array, initially null,
     * stays.
     */
    public int[] imTimes; // IM不同天数时返回的docker类型
    /**
     * Follows the same rule as imTimes, keyed by ChatTimes.
     */
    public int[] chatTimes; // 聊天室的发文字时不同天数时候返回的 docter类型
    //ChatRoomCount 每天进入房间的数量控制
    public int chatRoomCount = 3;

    public GetRechargeConfigParser(){
    }

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if(json.has("TagCode")){
                String strStatus = json.getString("TagCode");
                long tagCode = -1;
                if(strStatus != null)
                    tagCode = Long.parseLong(strStatus);
                if(tagCode != 0){
                    return tagCode;
                }

                String valueStr = getString(valueName);
                if(!TextUtils.isEmpty(valueStr)){
                    JSONArray valueArray = new JSONArray(valueStr);
                    for(int i =0; i < valueArray.length(); i ++){
                        JSONObject itemJson = valueArray.getJSONObject(i);
                        if(itemJson != null){
                            newUserGiftBackgroundUrl = itemJson.optString(giftBackgroundUrlName);
                            newUserGiftDynamicUrl = itemJson.optString(giftDynamicUrlName);
                            // optInt gives 0 for a missing or non-numeric key, so lowPriceGiftId,
                            // days and imDays become 0 rather than keeping older values.
                            lowPriceGiftId = itemJson.optInt(lowPriceGiftIdName);
                            days = itemJson.optInt(daysName);
                            imDays = itemJson.optInt(imDaysName);
                            // optJSONArray returns null both when the key is missing and when it
                            // is not an array. A non-numeric entry makes getInt throw, which jumps
                            // to the catch and returns -1 with the earlier fields already set.
                            JSONArray imArray = itemJson.optJSONArray("IMTimes");
                            if(null != imArray) {
                                imTimes = new int[imArray.length()];
                                for(int j=0;j<imArray.length();j++){
                                    imTimes[j] = imArray.getInt(j);
                                }
                            }

                            JSONArray chatArray = itemJson.optJSONArray("ChatTimes");
                            if(null != chatArray) {
                                chatTimes = new int[chatArray.length()];
                                for(int j=0;j<chatArray.length();j++){
                                    chatTimes[j] = chatArray.getInt(j);
                                }
                            }
                            // An element without ChatRoomCount resets the count to 3, even if an
                            // earlier element had set another value.
                            chatRoomCount = itemJson.optInt("ChatRoomCount",3);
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
