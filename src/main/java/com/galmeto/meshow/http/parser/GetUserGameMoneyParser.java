/*
 * Parses a reply into a result code from TagCode and the game coin balance, which getGameMoney
 * returns.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GetUserGameMoneyParser extends Parser {

	private long gameMoney;
	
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
				// Read whenever TagCode exists, even when the code is nonzero.
				gameMoney = getLong2("gameMoney"); //游戏币余额
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public long getGameMoney() {
		return gameMoney;
	}
}
