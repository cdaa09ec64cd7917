/*
 * Parses a payment response into the public json3 object and maxAmount. On TagCode 0 it strips six
 * bookkeeping keys from json3 and returns at once, so maxAmount is not read. On any other code
 * maxAmount comes from "maxamount".
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoInfoParser extends Parser {
	public JSONObject json3;
	public int maxAmount;
	
	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		
		try {
			json3 = new JSONObject(jsonStr);
			if (json3.has("TagCode")) {
				String tagCode = json3.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				} else {
					tag = -1;
				}
				if(tag == 0){
					json3.remove("TagCode");
					json3.remove("orderId");
					json3.remove("callback");
					json3.remove("TransCode");
					json3.remove("RetMsg");
					json3.remove("RetCode");
					return tag;
				}
				// optInt yields 0 when "maxamount" is missing.
				maxAmount = json3.optInt("maxamount");
			}
		} catch (JSONException e) {
			// Malformed JSON returns -103, which callers can tell apart from -1 for a missing
			// TagCode.
			tag = -103;
			e.printStackTrace();
		}
		
		return tag;
	}

}
