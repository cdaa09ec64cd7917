/*
 * Parses a response's TagCode plus the public amount and limit counters, logging the raw body
 * before anything else.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class ActorShareCoffersParser extends Parser {
    private final String logTag = "ActorShareCoffersParser";
	public int amount;
	public int limit;
	@Override
	public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long code = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                if (value != null) {
                    code = Long.parseLong(value);
                }
			}
            // Read even when TagCode is absent or non-zero, and a missing key gives 0; a
            // non-numeric TagCode throws first, so both keep their earlier values.
            amount = json.optInt("amount");
            limit = json.optInt("limit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
