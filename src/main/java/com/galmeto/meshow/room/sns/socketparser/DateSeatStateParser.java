/*
 * Reads one seat's lock state: parseSeatState stores the position and the isLock flag for the
 * getters. Before that call, or when the keys are absent, position is 0 and locked is false.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class DateSeatStateParser extends SocketBaseParser
{
	private final String tag = "DateSeatStateParser";

	private int position;
	
	private boolean locked;
	

	
	public void parseSeatState()
	{
		position = jsonObject.optInt("position");
		locked = jsonObject.optBoolean("isLock");
	}


	public int getPosition() {
		return position;
	}

	public boolean isLocked() {
		return locked;
	}

	public DateSeatStateParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}


	
	
}
