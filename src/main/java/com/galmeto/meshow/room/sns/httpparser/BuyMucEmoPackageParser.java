/*
 * Reads TagCode and, when present, nowPrice from a purchase reply; nowPrice is filled whatever the
 * TagCode is and keeps its previous value when the key is absent.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class BuyMucEmoPackageParser extends Parser {
	public long nowPrice;
	
	@Override
	public long parseBody(String result) {
		long resultCode = -1;
		try{
			JSONObject obj = new JSONObject(result);
			if(obj.has("TagCode")){
				String tmp = obj.getString("TagCode");
				if(tmp!=null){
					resultCode = Long.parseLong(tmp);
				}
			}
			if(obj.has("nowPrice")){
				nowPrice = obj.getLong("nowPrice");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
