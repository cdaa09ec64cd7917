/*
 * Parses an open-share-bonus reply: returns the TagCode value as the result and, only when it is
 * 0, stores the granted amount in amount.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class OpenSharBonusParser extends Parser {

	/**
	 * Keeps its previous value when the code is nonzero.
	 */
	public long amount;
    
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
				if(result == 0){
					amount = getLong2("amount");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
