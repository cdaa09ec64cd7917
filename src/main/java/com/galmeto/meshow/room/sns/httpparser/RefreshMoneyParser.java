/*
 * Extracts the balance under "money" as a string, returning 0 when the key exists and -1
 * otherwise, with no TagCode check.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class RefreshMoneyParser extends Parser {
	public String money;
	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("money"))
			{
				money = getString("money");
				tag = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
}
