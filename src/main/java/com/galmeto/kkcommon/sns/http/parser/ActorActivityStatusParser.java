/*
 * Turns a JSON response body into its TagCode result as a long, and keeps the parsed object in the
 * inherited json field.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class ActorActivityStatusParser extends Parser {

	@Override
	public long parseBody(String jsonStr) {
		// Stays -1 when the body isn't JSON, has no TagCode, or has a non-numeric one;
		// {"TagCode":"0"} returns 0.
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
            }
		} catch (Exception e) {
            e.printStackTrace();
        }
        return code;
	}
}
