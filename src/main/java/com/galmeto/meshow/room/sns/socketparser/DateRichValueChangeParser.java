/*
 * Holds one rich value update: parseRichValue copies userId, richValue and index from the message
 * into the fields read by the getters. Each field is 0 before that call or when its key is absent.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class DateRichValueChangeParser extends SocketBaseParser
{
	private final String tag = "DateExpressionParser";

	private long userId;
	
	private long richValue;
	
	private int index;
	

	
	public void parseRichValue()
	{
		userId = jsonObject.optLong("userId");
		richValue = jsonObject.optLong("richValue");
		index = jsonObject.optInt("index");
	}


	public int getIndex() {
		return index;
	}

	public long getRichValue() {
		return richValue;
	}

	public long getUserId() {
		return userId;
	}

	public DateRichValueChangeParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}


	
	
}
