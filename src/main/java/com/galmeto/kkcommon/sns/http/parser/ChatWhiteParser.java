/*
 * Parses TagCode and, only on a zero code, a status flag exposed through isWhitelisted.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class ChatWhiteParser extends Parser {
	private boolean whitelisted;
	
	public boolean isWhitelisted() {
		return whitelisted;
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
				// Only status 1 counts as true; 0, 2 or a missing status give false, and a
				// non-zero code leaves the earlier value.
				whitelisted = json.optInt("status") == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
