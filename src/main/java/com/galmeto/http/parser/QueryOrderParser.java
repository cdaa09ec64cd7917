/*
 * Parses a JSON reply. parseBody returns its TagCode as a number, or -1 when the body is not JSON
 * or lacks TagCode, and reads status and money into the public fields only when TagCode is 0.
 */
package com.galmeto.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrderParser extends Parser {
	public int status;
	public long money;

	private String statusKey = "status";
	private String moneyKey = "money";

	@Override
	public long parseBody(String body) {
		long code = -1;
		try {
			json = new JSONObject(body);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				code = tagCode != null ? Long.parseLong(tagCode) : -1;
				// A nonzero code leaves status and money holding their earlier values.
				if (code != 0)
					return code;
				status = getInt2(statusKey);
				money = getLong2(moneyKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}
}
