/*
 * Copies five status values from a knowledge message into public fields when parseStatus is
 * called; callers read the fields directly.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class RefreshKnowledgeStatusParser extends SocketBaseParser {
	public int state;
	public int code;
	public long actorId;
	public int timeRemain;
	public int timeTotal;

	public RefreshKnowledgeStatusParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	public void parseStatus(){
		// optInt and optLong return 0 when a key is absent or not numeric, so missing values read
		// as 0.
		state = jsonObject.optInt("state");
		code = jsonObject.optInt("code");
		// actorId is read with optLong into the long field.
		actorId = jsonObject.optLong("actorId");
		timeRemain = jsonObject.optInt("timeRemain");
		timeTotal = jsonObject.optInt("timeTotal");
	}
	public void clearJson(){
		// After this, parseStatus would fail on the null message, so it must run first.
		jsonObject = null;
	}
	
}
