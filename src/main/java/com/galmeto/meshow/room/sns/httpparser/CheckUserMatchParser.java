/*
 * Reports whether the user may enter through isEnter, which is read only when TagCode is present
 * and 0. It starts at 0 and stays so on any path that does not reach the read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class CheckUserMatchParser extends Parser {
	public int isEnter;
	private final String isEnterKey = "isEnter";

	public CheckUserMatchParser(){
		isEnter = 0;
	}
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
				// getInt throws if isEnter is missing; the catch then leaves isEnter as it was,
				// while the result code is already 0.
				isEnter = json.getInt(isEnterKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultCode;
	}
}
