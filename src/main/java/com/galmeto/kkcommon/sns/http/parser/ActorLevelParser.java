/*
 * Parses a response's TagCode and, only when that code is zero, the required actor level that
 * getNeedActorLevel exposes.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class ActorLevelParser extends Parser {
	private int needActorLevel;
	
	public int getNeedActorLevel() {
		return needActorLevel;
	}
	
	@Override
	public long parseBody(String jsonStr) {
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String value = json.getString("TagCode");
				if (value != null) {
					code = Long.parseLong(value);
				}
				if (code != 0L) {
					return code;
				}
				// Reached only with TagCode 0; a missing needActorLevel reads as 0, and a failed
				// call leaves the earlier value in place.
				needActorLevel = json.optInt("needActorLevel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
