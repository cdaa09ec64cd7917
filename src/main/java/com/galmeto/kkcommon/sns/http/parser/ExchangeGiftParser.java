/*
 * Parses TagCode and, only on a zero code, the giftId exposed through getGiftId.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class ExchangeGiftParser extends Parser {
	private int giftId;

	public int getGiftId() {
		return giftId;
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
				// A missing giftId gives 0; a non-zero TagCode returns before this line and leaves
				// the earlier giftId.
				giftId = json.optInt("giftId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
