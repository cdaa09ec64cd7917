/*
 * Keeps the parsed response body in a private JSONObject and always returns 0, even when the body
 * is not valid JSON.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDynamicRoomParser extends Parser {

	private JSONObject roomJson;

	@Override
	public long parseBody(String surl) {
		try {
			roomJson = new JSONObject(surl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
