/*
 * Parses a horn response: TagCode, then, on success only, the money and state values exposed
 * through the getters.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HornParser extends Parser {
	
	private final String moneyKey = "money";
	private final String stateKey = "state";
	private long money;
	private int state;
	public int getState() {
		return state;
	}
	public long getMoney() {
		return money;
	}
	
	@Override
	public long parseBody(String jsonStr) {

		long tagcode = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String codeValue = getString("TagCode");
				if(!TextUtils.isEmpty(codeValue)){
					tagcode = Long.parseLong(codeValue);
				}
			}
			// Also taken when TagCode is missing, since tagcode is still -1; money and state then
			// keep their previous values.
			if(tagcode != 0){
				return tagcode;
			}
			
			// money is written only when its key is present, while state is written on every
			// successful parse.
			if(json.has(moneyKey)){
				money = getLong2(moneyKey);
			}
			
			state = getInt2(stateKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tagcode;
	}
}
