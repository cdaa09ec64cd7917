/*
 * Reads a check reply's ticket count, url and description after TagCode is confirmed as 0. A
 * missing or empty TagCode leaves -1 and returns before any of them are read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBarParser extends Parser {
	private final String tag = "CheckBarParser";
	
	public int ticketNum;
	public String url;
	public String desc;
	
	@Override
	public long parseBody(String result){
		Log.logDoTaskMsgIn(tag, "jsonStr->"+result);
		long resultCode = -1;
		try {
			json = new JSONObject(result);
			if(json.has("TagCode")){
				String temp = getString("TagCode");
				if(!TextUtils.isEmpty(temp)){
					resultCode = Long.parseLong(temp);
				}
			}
			if(resultCode != 0){
				return resultCode;
			}
			// The defaults mark missing fields: -1 tickets, and null url and desc.
			ticketNum = json.optInt("ticketNum",-1);
			url = json.optString("url",null);
			desc = json.optString("desc",null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
