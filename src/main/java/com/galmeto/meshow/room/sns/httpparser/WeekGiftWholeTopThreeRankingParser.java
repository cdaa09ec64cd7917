/*
 * Parses a weekly gift ranking response. For each gift in rankList it builds a GiftRankInfo whose
 * rankList merges the top actors and top users for that gift, and it also records totalCount. The
 * result is the server's TagCode, or -1 when TagCode is absent or any step throws. Results
 * accumulate in giftRankList, which is created once per parser and never cleared here, so callers
 * read getGiftRankList and getTotalCount after parseBody on a fresh instance.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AnchorRankInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.GiftRankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekGiftWholeTopThreeRankingParser extends Parser {
    private final String logTag = "WeekGiftWholeTopThreeRankingParser";
    private final String rankListKey = "rankList";
    private final String giftIdKey = "giftId";
    private final String giftNameKey = "giftName";
    private final String giftPriceKey = "giftPrice";
    private final String giftPicKey = "giftPic";
    private final String actorRankListKey = "actorRankList";
    private final String userRankListKey = "userRankList";
    private final String totalCountKey = "totalCount";

    private int totalCount;
    private ArrayList<GiftRankInfo> giftRankList = new ArrayList<GiftRankInfo>();

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<GiftRankInfo> getGiftRankList() {
        return giftRankList;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);

            if (json.has("TagCode")) {
                // A TagCode that is not a number makes parseLong throw; the outer catch then
                // returns -1 with nothing added.
                long tagCode = json.getString("TagCode") != null ? Long.parseLong(json.getString("TagCode")) : -1;
                if (tagCode == 0) {
                    // rankList is read as text and reparsed as an array; optString yields an empty
                    // string when the key is missing, which skips the loop.
                    String giftrankingList = json.optString(rankListKey);
                    if (!TextUtils.isEmpty(giftrankingList)) {
                        JSONArray giftrankingArray = new JSONArray(giftrankingList);
                        if (giftrankingArray.length() > 0) {
                            for (int i = 0; i < giftrankingArray.length(); i++) {
                                // The cast fails for an element that is not an object, and the
                                // exception aborts the whole loop, keeping the gifts added so far
                                // but returning -1.
                                JSONObject rankInfoJson = (JSONObject) giftrankingArray.get(i);
                                if (rankInfoJson != null) {
                                    GiftRankInfo giftRankInfo=new GiftRankInfo();
                                    // The gift id, price and picture are stored in rankId,
                                    // totalAmount and rankType.
                                    giftRankInfo.rankId=rankInfoJson.optLong(giftIdKey);
                                    giftRankInfo.title=rankInfoJson.optString(giftNameKey);
                                    giftRankInfo.totalAmount=rankInfoJson.optLong(giftPriceKey);
                                    giftRankInfo.rankType=rankInfoJson.optString(giftPicKey);

                                    String actorRankTopThreeListStr = rankInfoJson.optString(actorRankListKey);
                                    ArrayList<AnchorRankInfo> actorRankTopThreeList = new ArrayList<AnchorRankInfo>();
                                    if (!TextUtils.isEmpty(actorRankTopThreeListStr)) {
                                        actorRankTopThreeList.addAll(HtmlParser.parseAnchorRankInfos(actorRankTopThreeListStr, ""));
                                    }
                                    String userRankTopThreeListStr = rankInfoJson.optString(userRankListKey);
                                    ArrayList<AnchorRankInfo> userRankTopThreeList = new ArrayList<AnchorRankInfo>();
                                    if (!TextUtils.isEmpty(userRankTopThreeListStr)) {
                                        userRankTopThreeList.addAll(HtmlParser.parseAnchorRankInfos(userRankTopThreeListStr, ""));
                                    }
                                    // Actors come first, tagged 1, then users, tagged 0; with
                                    // three actors and two users the list has five entries, and
                                    // the first three are marked as actors.
                                    ArrayList<AnchorRankInfo> actorUserList = new ArrayList<AnchorRankInfo>();
                                    if (actorRankTopThreeList.size() > 0) {
                                        for (AnchorRankInfo anchor : actorRankTopThreeList) {
                                            anchor.actorTag = 1;
                                        }
                                        actorUserList.addAll(actorRankTopThreeList);
                                    }
                                    if (userRankTopThreeList.size() > 0) {
                                        for (AnchorRankInfo anchor : userRankTopThreeList) {
                                            anchor.actorTag = 0;
                                        }
                                        actorUserList.addAll(userRankTopThreeList);
                                    }

                                    giftRankInfo.rankList=actorUserList;
                                    giftRankList.add(giftRankInfo);
                                }
                            }
                        }
                    }
                    // Read whenever TagCode is 0, even if rankList was empty; optInt gives 0 when
                    // the key is missing.
                    totalCount = json.optInt(totalCountKey);
                }
                // Any parsed TagCode is returned, including non-zero codes for which no data was
                // read.
                tag = tagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
