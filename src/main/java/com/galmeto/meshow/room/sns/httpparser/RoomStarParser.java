/*
 * Turns a reply's userGiftRankingList into GiftNode entries appended to the public gifts list,
 * keeping only ranks within a limit chosen by the rankType given at construction. TagCode is
 * parsed first: a nonzero code returns before any list work, zero returns 0 even when the list is
 * absent or fails partway, and a missing TagCode or any outer failure gives -1. The list is never
 * cleared, so repeated calls on one instance accumulate entries.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.GiftNode;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStarParser extends Parser {
	private final String logTag = "RoomStarParser";
	private final String giftRankingListKey = "userGiftRankingList";
	private final int normalRankLimit = 20;
	private final int extendedRankLimit = 100;

	public ArrayList<GiftNode> gifts = new ArrayList<GiftNode>();
	private int rankType;

	public RoomStarParser(int rankType) {
		this.rankType = rankType;
	}

	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				final String tagCodeString = json.getString("TagCode");
				tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
				if (tagCode != 0) {
					return tagCode;
				}
				String giftRankJsonStr = getString(giftRankingListKey);
				if (giftRankJsonStr != null) {
					try {
						JSONArray gitftArray = new JSONArray(giftRankJsonStr);
						int len = gitftArray.length();
						for (int i = 0; i < len; i++) {
							Object obj = gitftArray.get(i);
							// Skips Java nulls as well as JSON nulls, whose string form is "null".
							if (obj != null && !obj.toString().equals("null")) {
								JSONObject gift = (JSONObject) gitftArray.get(i);
								GiftNode giftNode = new GiftNode();
								if (gift.has("userId"))
									giftNode.giftUpdateTime = gift.getLong("userId");
								if (gift.has("giftId"))
									giftNode.giftId = gift.getInt("giftId");
								if (gift.has("giftName"))
									giftNode.giftName = gift.getString("giftName");
								if (gift.has("giftLevel"))
									giftNode.giftPosition = gift.getInt("giftLevel");
								if (gift.has("total"))
									giftNode.giftFlag = gift.getInt("total");
								// The reply's ranking lands in giftPrice, which the filter below
								// compares against the limits.
								if (gift.has("ranking"))
									giftNode.giftPrice = gift.getInt("ranking");
								if (gift.has("needMore"))
									giftNode.giftCategory = gift.getInt("needMore");
								if (gift.has("androidIcon"))
									giftNode.giftTag = gift.getString("androidIcon");
								// rankType 2 keeps ranks up to 100 and any other type up to 20, so
								// a node ranked 50 is added only for type 2.
								if (rankType == 2) {
									if (giftNode.giftPrice <= extendedRankLimit) {
										gifts.add(giftNode);
									}
								}else {
									if (giftNode.giftPrice <= normalRankLimit) {
										gifts.add(giftNode);
									}
								}
							}
						}
					}catch (Exception e) {
						// A failure inside the array leaves the nodes already added in place, and
						// the call still returns 0.
						e.printStackTrace();
					}
				}
				return tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
