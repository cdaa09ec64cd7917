/*
 * Reads the "charmRank" array of a socket message into a list of RoomMember entries, each built as
 * a DateSeat by DateSeatParseUtil. The constructor only stores the JSON, so parseCharmRank must be
 * called before getCharmRanks returns anything.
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

public class DateCharmRankParser extends SocketBaseParser
{
	private final String tag = "DateCharmRankParser";
	
	/**
	 * Never cleared, so each parseCharmRank call appends to whatever earlier calls added.
	 */
	private ArrayList<RoomMember> charmRanks = new ArrayList<RoomMember>();
	
	
	
	public ArrayList<RoomMember> getCharmRanks()
	{
		return charmRanks;
	}



	public DateCharmRankParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	
	
	public void parseCharmRank()
	{
		try
		{
			// A null result skips parsing and only logs, which leaves the list empty.
			String userListStr = getStringValue("charmRank");
			if(userListStr != null)
			{
				JSONArray userList = new JSONArray(userListStr);
				// Entries that DateSeatParseUtil can't parse are dropped. A JSONException partway
				// through ends the loop, but the entries already added stay in the list.
				for (int j = 0; j < userList.length(); j++)
				{
					DateSeat dateSeat = DateSeatParseUtil.parseDateSeat((JSONObject)userList.get(j));
					if(dateSeat != null)
						charmRanks.add(dateSeat);
				}
					
			}else{
				Log.d(tag, "userListStr=null");
			}
			
		} catch (JSONException e){
			e.printStackTrace();
		}

	}

}
