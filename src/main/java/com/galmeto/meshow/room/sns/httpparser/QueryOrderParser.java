/*
 * Reads an order query response. After a TagCode 0 check it fills the public status and money
 * fields through the base getters getInt2 and getLong2; on other codes both keep their default 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrderParser extends Parser {
	public int status;
	public long money;
	private String statusKey = "status";
	private String moneyKey = "money";
	@Override
	public long parseBody(String jsonStr) {

		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				} else {
					tag = -1;
				}
				if (tag != 0)
					return tag;
				status = getInt2(statusKey);
				money = getLong2(moneyKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tag;
	}
}
