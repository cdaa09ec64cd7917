/*
 * Reads endTime and showMoney after a TagCode check. A nonzero TagCode returns early, while a
 * missing TagCode still reads both values but returns -1. clearJsonObject drops the parsed JSON
 * held in the inherited json field.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueLuckIdParser extends Parser {
	public long endTime;
	public long showMoney;

	@Override
	public long parseBody(String result) {
		long resultCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String tmp = json.getString("TagCode");
				if (tmp != null) {
					resultCode = Long.parseLong(tmp);
				}
				if (resultCode != 0) {
					return resultCode;
				}
			}
			
			endTime = getLong2("endTime");
			showMoney = getLong2("showMoney");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultCode;
	}
	
	public void clearJsonObject(){
		json = null;
	}
}
