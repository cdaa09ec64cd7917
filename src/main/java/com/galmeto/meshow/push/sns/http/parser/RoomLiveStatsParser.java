/*
 * Reads a room's live statistics (live time, chat, gift, audience and share counts, today's total
 * time) from a JSON reply into fields that the getters expose. parseBody must run first, and every
 * getter returns 0 until its key has been read. A key missing from the reply leaves that field at
 * its earlier value. A non-zero TagCode is returned without reading any statistics.
 */
package com.galmeto.meshow.push.sns.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

/**
 * 直播间间直播时间，聊天次数，送礼次数等数据
 */
public class RoomLiveStatsParser extends Parser {

	/**
	 * liveTime and giftTotal are read with getLong; all other counters use getInt.
	 */
	private long liveTime;
	private int todayTotalTime;
	private int chatCount;
	private int audienceCount;
	private long giftTotal;
	private int giftCount;
	private int shareCount;


	private final String logTag = "RoomLiveStatsParser";
	/**
	 * Keys are matched case-sensitively: all are lower case except todayTotalTimeKey, which is
	 * camel case.
	 */
	private final String liveTimeKey = "livetime";
	private final String chatCountKey = "chatcount";
	private final String giftCountKey = "giftcount";
	private final String giftTotalKey = "gifttotal";
	private final String audienceCountKey = "audiencecount";
	private final String shareCountKey = "sharecount";
	private final String todayTotalTimeKey = "todayTotalTime";

	@Override
	public long parseBody(String jsonStr) {

		// Logs the whole raw reply before any parsing, so it appears even when the JSON turns out
		// to be invalid.
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagcode = json.getString("TagCode");
				long tag = -1;
				// A TagCode that is not numeric makes Long.parseLong throw; the catch below then
				// makes the method return -1.
				if (tagcode != null)
					tag = Long.parseLong(tagcode);
				if (tag != 0)
					return tag;

				if (json.has(liveTimeKey)) {
					liveTime = json.getLong(liveTimeKey);
				}

				if (json.has(chatCountKey)) {
					chatCount = json.getInt(chatCountKey);
				}

				if (json.has(giftCountKey)) {
					giftCount = json.getInt(giftCountKey);
				}

				if (json.has(giftTotalKey)) {
					giftTotal = json.getLong(giftTotalKey);
				}

				if (json.has(audienceCountKey)) {
					audienceCount = json.getInt(audienceCountKey);
				}

				if (json.has(shareCountKey)) {
					shareCount = json.getInt(shareCountKey);
				}

				if (json.has(todayTotalTimeKey)) {
					todayTotalTime = json.getInt(todayTotalTimeKey);
				}

				return tag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long getLiveTime() {
		return liveTime;
	}

	public int getTodayTotalTime() {
		return todayTotalTime;
	}

	public int getChatCount() {
		return chatCount;
	}

	public int getAudienceCount() {
		return audienceCount;
	}

	public long getGiftTotal() {
		return giftTotal;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getShareCount() {
		return shareCount;
	}
}
