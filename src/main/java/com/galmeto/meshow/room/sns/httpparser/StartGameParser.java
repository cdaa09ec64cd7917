/*
 * Reads a start-game reply and returns the numeric TagCode. Only when that code is 0 does it store
 * "wsUrl" and "catchDollRecordId" in private fields. A missing TagCode gives -1, and any exception
 * is printed and the code read so far is returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class StartGameParser extends Parser {
	private long catchDollRecordId;
	private String wsUrl;
	
	@Override
	public long parseBody(String jsonStr) {
		long ret = -1;
		
		try {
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
				
				wsUrl = getString("wsUrl");
				catchDollRecordId = getLong2("catchDollRecordId");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
}
