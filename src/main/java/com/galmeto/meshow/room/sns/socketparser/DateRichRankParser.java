/*
 * Reads the "richRank" array into RoomMember entries, each built as a DateSeat through
 * DateSeatParseUtil. parseRichRank has to run before getRichRanks returns data.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DateSeatParseUtil;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateRichRankParser extends SocketBaseParser
{
	private final String tag = "DateRichRankParser";
	
	/**
	 * Not reset between calls, so parsing twice lists each member twice.
	 */
	private ArrayList<RoomMember> richRanks = new ArrayList<RoomMember>();
	
	
	
	public ArrayList<RoomMember> getRichRanks()
	{
		return richRanks;
	}



	public DateRichRankParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	
	
	public void parseRichRank()
	{
		try
		{
			String userListStr = getStringValue("richRank");
			// A null value skips parsing and only logs. Entries that DateSeatParseUtil rejects are
			// dropped, and a JSONException ends the loop while keeping the entries already added.
			if(userListStr != null)
			{
				JSONArray userList = new JSONArray(userListStr);
				for (int j = 0; j < userList.length(); j++)
				{
					DateSeat dateSeat = DateSeatParseUtil.parseDateSeat((JSONObject)userList.get(j));
					if(dateSeat != null)
						richRanks.add(dateSeat);
				}
					
			}else{
				Log.d(tag, "userListStr=null");
			}
			
		} catch (JSONException e){
			e.printStackTrace();
		}

	}

}
