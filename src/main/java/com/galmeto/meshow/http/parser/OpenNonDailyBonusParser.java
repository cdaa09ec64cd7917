/*
 * Reads only the TagCode result code of a reply and returns it; a missing TagCode, bad JSON or a
 * non-numeric code all yield -1.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class OpenNonDailyBonusParser extends Parser{

	@Override
	public long parseBody(String jstr) {
		long result = -1;
		try {
			json = new JSONObject(jstr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");             
				if (tagCodeStr != null){
					result = Long.parseLong(tagCodeStr);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
