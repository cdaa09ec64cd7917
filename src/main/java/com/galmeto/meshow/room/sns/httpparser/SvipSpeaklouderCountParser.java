/*
 * Reads purchase counts and prices. When TagCode is 0, each of the four numbers present in the
 * reply is stored in its public field; an absent key keeps the field's previous value, which
 * starts at 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipSpeaklouderCountParser extends Parser {
	public long usedCount;		//已购买次数
	public long totalCount;		//可以购买的次数
	public long originalPrice;	//原价
	public long nowPrice;		//现价
	
	/**
	 * Only JSONException is caught, so a NumberFormatException from a non-numeric TagCode reaches
	 * the caller.
	 */
	@Override
	public long parseBody(String jsonStr) 
	{
		long ret = -1;
		
		try
		{
			json = new JSONObject(jsonStr);
			if ( json.has("TagCode") )
			{
				String tagCode = json.getString("TagCode");

				if (tagCode != null)
				{
					ret = Long.parseLong(tagCode);
				}

				if (ret != 0) {
					return ret;
				}
				
				if (json.has("usedCount")) {
					usedCount = json.getLong("usedCount");
				}
				
				if (json.has("totalCount")) {
					totalCount = json.getLong("totalCount");
				}
				
				if (json.has("originalPrice")) {
					originalPrice = json.getLong("originalPrice");
				}
				
				if (json.has("nowPrice")) {
					nowPrice = json.getLong("nowPrice");
				}
			}
		}
				catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
}
