/*
 * Holds one charm value update: parseCharmValue copies userId, charmValue and index from the
 * message into the fields the getters return. Before that call, or when a key is missing, each
 * getter returns 0.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class DateCharmValueChangeParser extends SocketBaseParser
{
	private final String tag = "DateExpressionParser";

	private long userId;
	
	private long charmValue;
	
	private int index;
	

	
	public void parseCharmValue()
	{
		userId = jsonObject.optLong("userId");
		charmValue = jsonObject.optLong("charmValue");
		index = jsonObject.optInt("index");
	}

	public long getCharmValue() {
		return charmValue;
	}

	public int getIndex() {
		return index;
	}

	public long getUserId() {
		return userId;
	}

	public DateCharmValueChangeParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}


	
	
}
