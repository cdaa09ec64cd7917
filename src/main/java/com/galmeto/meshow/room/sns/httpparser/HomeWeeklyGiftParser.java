/*
 * Parses the weekly gift ranking into giftNodes, one GiftNode per non-null rankList entry.
 * GiftNode fields serve as general slots: actor data such as nickname, level, poster paths, online
 * count, live type, room source and screen type go into gift-named fields. They sit beside the
 * entry's own gift id, name, count, worth and picture. parseBody logs the raw JSON, returns the
 * TagCode and fills the list only when that code is 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.GiftNode;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWeeklyGiftParser extends Parser {

    private final String tag = "WeeklyGiftParser";

    private final String rankListKey = "rankList";

    private final String actorKey = "actor";

    /**
     * parseBody appends to this public result list and does not clear it.
     */
    public ArrayList<GiftNode> giftNodes = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            String strTagCode;
            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
                if (tagCode != 0) {
                    return tagCode;
                } else {
                    // The rank list is fetched through the inherited getString and parsed again as
                    // a JSONArray. A failure inside is caught locally, which keeps the nodes added
                    // so far and leaves tagCode at 0.
                    String rankListUrl = getString(rankListKey);
                    if(rankListUrl != null)
                    {
                        JSONArray results = null;
                        try {
                            results = new JSONArray(rankListUrl);
                            JSONObject obj;
                            for(int i = 0, count = results.length(); i < count; ++ i)
                            {

                                // Skips JSON null elements, whose toString is "null"; every other
                                // element is cast to JSONObject.
                                if(results.get(i) != null && !results.get(i).toString().equals("null")){

                                    obj = (JSONObject)results.get(i);

                                    GiftNode tmpObj = new GiftNode();
                                    // An entry without an actor still yields a node holding only
                                    // its gift fields.
                                    if(obj.has(actorKey)){

                                        // optString gives the actor as text, so the object is
                                        // rebuilt from it. An actor that is not valid JSON throws
                                        // into the inner catch, which ends the loop.
                                        String actorInfo = obj.optString(actorKey);

                                        JSONObject actorObj = new JSONObject(actorInfo);


                                        if(actorObj.has("userId")){
                                            tmpObj.giftExpireTime =  tmpObj.giftUpdateTime = actorObj.getLong("userId");//useId临时存储
                                        }else{
                                            // An actor without userId drops the whole entry, its
                                            // gift fields included.
                                            continue;
                                        }
                                        if(actorObj.has("roomId")){
                                            // From here giftExpireTime holds roomId, and only
                                            // giftUpdateTime keeps userId; with userId 5 and
                                            // roomId 9 the node ends with giftUpdateTime 5 and
                                            // giftExpireTime 9.
                                            tmpObj.giftExpireTime =  actorObj.getLong("roomId");//中间字段转存roomId
                                        }

                                        if(actorObj.has("nickname")){
                                            tmpObj.giftIcon = actorObj.getString("nickname");//nick name
                                        }

                                        if(actorObj.has("actorLevel")) {
                                            tmpObj.giftCount = actorObj.getInt("actorLevel"); //actorLevel
                                        }

                                        if(actorObj.has("poster_path_256")) {
                                            tmpObj.posterUrl = actorObj.getString("poster_path_256"); //头像
                                        }

                                        // optString sets these to empty strings when the poster
                                        // keys are missing, while the has-guarded fields keep
                                        // whatever GiftNode starts with.
                                        tmpObj.giftDesc = actorObj.optString("poster_path_1280"); //图片
                                        tmpObj.giftUrl = actorObj.optString("poster_path_400");  //小图

                                        if(actorObj.has("onlineCount")){
                                            tmpObj.giftType = actorObj.getInt("onlineCount");    //在线人数
                                        }
                                        if(actorObj.has("liveType")) {
                                            tmpObj.giftLevel = actorObj.getInt("liveType");      //流
                                        }

                                        if(actorObj.has("roomSource")){
                                            tmpObj.giftStatus = actorObj.getInt("roomSource");         //直播源id
                                        }

                                        if(actorObj.has("screenType")) {
                                            tmpObj.giftSort = actorObj.getInt("screenType");  //横竖屏
                                        }
                                    }

                                    if(obj.has("giftId") ){
                                        tmpObj.giftId = obj.getInt("giftId");
                                    }
                                    if(obj.has("giftName")) {
                                        tmpObj.giftName = obj.getString("giftName");//gift name
                                    }

                                    if(obj.has("giftCount")) {
                                        tmpObj.giftFlag = obj.getInt("giftCount");  //礼物赠送总数
                                    }

                                    if(obj.has("giftWorth")) {
                                        tmpObj.giftAmount = obj.getInt("giftWorth");//礼物单价
                                    }


                                    if(obj.has("giftPic")) {
                                        tmpObj.giftTag = obj.getString("giftPic");  //礼物图片
                                    }

                                    giftNodes.add(tmpObj);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The failure is only logged, and the result keeps whatever tagCode held at that
            // point: -1 if TagCode was never parsed.
            e.printStackTrace();
        }

        return tagCode;
    }
}
