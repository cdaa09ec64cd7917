/*
 * Reads the "sponsorDTO" object of a socket message into the public sponsor field through
 * DateParseUtil.parseSponsorDto. The field stays null until parseSponsor runs, and also stays null
 * when the key is missing or its text isn't valid JSON.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.Sponsor;

import org.json.JSONException;
import org.json.JSONObject;

public class DateHostOnSponsorSeatParser extends SocketBaseParser
{
	public Sponsor sponsor;



	public DateHostOnSponsorSeatParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}
	
	public void parseSponsor()
	{
		String sponsorStr = jsonObject.optString("sponsorDTO");
		if(!TextUtils.isEmpty(sponsorStr)){
			try {
				JSONObject sponsorJson = new JSONObject(sponsorStr);
				sponsor = DateParseUtil.parseSponsorDto(sponsorJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
