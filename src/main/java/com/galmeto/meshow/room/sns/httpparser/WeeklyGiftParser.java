/*
 * Parses a weekly gift ranking response into GiftNode entries appended to giftNodes, also storing
 * position when present. It returns the server's TagCode, or -1 when TagCode is missing or the
 * outer parse throws. Each room entry's fields are copied into GiftNode fields under different
 * names, for example userId into giftUpdateTime and nickName into giftIcon. parseBody never clears
 * the list, so repeated calls on one instance add to earlier results.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.GiftNode;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyGiftParser extends Parser {

    private final String logTag = "WeeklyGiftParser";

    private final String rankListKey = "rankList";
    /**
     * Keeps its previous value when the response has no position key.
     */
    public int position;
    public ArrayList<GiftNode> giftNodes = new ArrayList<GiftNode>();
    private final String positionKey="position";

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long retValue = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                long tagCode = json.getString("TagCode") != null ? Long.parseLong(json.getString("TagCode")) : -1;
                if (tagCode == 0) {
                    if (json.has(positionKey)) {
                        position = json.getInt(positionKey);
                    }
                    // getString comes from the base Parser; a null result skips the list, while
                    // retValue is still set to TagCode.
                    String rankList = this.getString(rankListKey);
                    if (rankList != null) {
                        // Errors in the list are caught here, so nodes added before a bad entry
                        // are kept and the method still returns TagCode rather than -1.
                        try {
                            JSONArray rankArray = new JSONArray(rankList);

                            for (int i = 0, size = rankArray.length(); i < size; i++) {
                                // A JSON null element is skipped, because its toString is the text
                                // null.
                                if (rankArray.get(i) != null && !rankArray.get(i).toString().equals("null")) {
                                    JSONObject rankRoomNodeJson = (JSONObject) rankArray.get(i);
                                    GiftNode rankNode = new GiftNode();
                                    // Entries without userId are dropped entirely, even if they
                                    // carry gift data.
                                    if (rankRoomNodeJson.has("userId")) {
                                        rankNode.giftUpdateTime = rankRoomNodeJson.getLong("userId");
                                        if (rankRoomNodeJson.has("giftId")) {
                                            rankNode.giftId = rankRoomNodeJson.getInt("giftId");
                                        }
                                        if (rankRoomNodeJson.has("giftName")) {
                                            rankNode.giftName = rankRoomNodeJson.getString("giftName");
                                        }
                                        // Each optional key is copied only when present, so absent
                                        // keys leave the GiftNode defaults; giftCount goes into
                                        // giftFlag and actorLevel into giftCount.
                                        if (rankRoomNodeJson.has("giftCount")) {
                                            rankNode.giftFlag = rankRoomNodeJson.getInt("giftCount");
                                        }

                                        if (rankRoomNodeJson.has("giftWorth")) {
                                            rankNode.giftAmount = rankRoomNodeJson.getInt("giftWorth");
                                        }
                                        if (rankRoomNodeJson.has("nickName")) {
                                            rankNode.giftIcon = rankRoomNodeJson.getString("nickName");
                                        }                            
                                        if (rankRoomNodeJson.has("actorLevel")) {
                                            rankNode.giftCount = rankRoomNodeJson.getInt("actorLevel");
                                        }
                                        if (rankRoomNodeJson.has("giftPic")) {
                                            rankNode.giftTag = rankRoomNodeJson.getString("giftPic");
                                        }
                                        if (rankRoomNodeJson.has("portrait_path_128")) {
                                            rankNode.giftTitle = rankRoomNodeJson.getString("portrait_path_128");
                                        }
                                        if (rankRoomNodeJson.has("onlineCount")) {
                                            // The room fields onlineCount, liveType, roomSource
                                            // and screenType land in giftType, giftLevel,
                                            // giftStatus and giftSort; a value that is not an int
                                            // makes getInt throw and ends the list parse.
                                            rankNode.giftType = rankRoomNodeJson.getInt("onlineCount");
                                        }
                                        
                                        if (rankRoomNodeJson.has("liveType")) {
                                            rankNode.giftLevel = rankRoomNodeJson.getInt("liveType");
                                        }
                                        if (rankRoomNodeJson.has("roomSource")) {
                                            rankNode.giftStatus = rankRoomNodeJson.getInt("roomSource");
                                        }
                                        if (rankRoomNodeJson.has("screenType")) {
                                            rankNode.giftSort = rankRoomNodeJson.getInt("screenType");
                                        }
                                        giftNodes.add(rankNode);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set for any parsed TagCode, so non-zero codes are returned with position and
                // giftNodes untouched.
                retValue = tagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }
}
