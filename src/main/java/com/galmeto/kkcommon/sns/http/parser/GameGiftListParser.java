/*
 * Collects the gift ids of a game-gift response into giftIds when TagCode is 0, and returns the
 * tag code, or -1 on failure.
 */
package com.galmeto.kkcommon.sns.http.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGiftListParser extends Parser {
	/**
	 * 礼物ID
	 */
	public List<Long> giftIds = new ArrayList<>();

	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (null != tagCode) {
					tag = Long.parseLong(tagCode);
				}
				if (tag == 0) {
					// getJSONArray throws when giftIds is missing; the catch absorbs it, so the
					// call still returns 0 with no ids added.
					JSONArray gameIds = json.getJSONArray("giftIds");
					if (gameIds != null && gameIds.length() > 0) {
						for (int i = 0; i < gameIds.length(); i++) {
							long giftId = gameIds.getLong(i);
							giftIds.add(giftId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

}
