package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class OpenDailyBonusParser extends Parser{

	private long amount;
	/**
	 * Keeps -1 unless a response with code 0 supplied remainingTime.
	 */
	private long remainingTime = -1;
	/** The coins (cents) the opened bonus gave. */
	public long getCoins() {
		return amount;
	}

	/** Seconds until the next bonus of the level, -1 when none comes. */
	public long getNextInterval() {
		return remainingTime;
	}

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
					// Amount is only read on code 0.
					amount = getLong2("amount");
					if(json.has("remainingTime")){
						remainingTime = getLong2("remainingTime");
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
