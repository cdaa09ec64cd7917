/*
 * Reads the game rule and detail text from a response whose TagCode is 0. Any other tag is
 * returned at once, and both getters then stay null on a fresh instance.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class GameRuleParser extends Parser {
	private String gameRule;
	private String gameDetail;

	public String getGameRule() {
		return gameRule;
	}
	
	public String getGameDetail() {
		return gameDetail;
	}

	@Override
	public long parseBody(String s) {
		long tag = -1;
		try {
			json = new JSONObject(s);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (null != tagCode) {
					tag = Long.parseLong(tagCode);
				}
				if (tag != 0) {
					return tag;
				}
				// optString gives an empty string, not null, for a missing key.
				gameRule = json.optString("gameRule");
				gameDetail = json.optString("gameDetail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
}
