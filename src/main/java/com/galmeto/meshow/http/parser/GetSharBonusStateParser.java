/*
 * Parses a reply whose TagCode string becomes the returned result, reading the state field into
 * state only when that code is 0; parse failures are printed and return -1.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GetSharBonusStateParser extends Parser {
	
	public int state;
	@Override
	public long parseBody(String str) {
		long result = -1;
		try {
			json = new JSONObject(str);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null)
					result = Long.parseLong(tagCodeStr);

				if (result == 0) {
					state = getInt2("state");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
