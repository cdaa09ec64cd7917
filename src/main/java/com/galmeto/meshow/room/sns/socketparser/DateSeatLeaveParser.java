/*
 * Reads who left a seat and why: parseLeave stores userId and reason from the message. Both
 * getters return 0 before that call or for an absent key.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class DateSeatLeaveParser extends SocketBaseParser
{
	private final String tag = "DateSeatLeaveParser";

	private long userId;
	
	private int reason;
	

	
	public void parseLeave()
	{
		userId = jsonObject.optLong("userId");
		reason = jsonObject.optInt("reason");
	}


	public int getReason() {
		return reason;
	}

	public long getUserId() {
		return userId;
	}

	public DateSeatLeaveParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}


	
	
}
