/*
 * Reads the intimacy amount and type from a socket message; isIntimacyUpgrade holds only when the
 * type is 11 and the amount is exactly 20000.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class RoomIntimacyChangeParser extends SocketBaseParser {
	private int  addIntimacy;
	private int intimacyType;
	
	
	public RoomIntimacyChangeParser(JSONObject json) {
		super(json);
	}

	public boolean isIntimacyUpgrade(){
		return intimacyType == 11 && addIntimacy == 20000;
	}
	
	public void parse() {
		addIntimacy = json.optInt("addIntimacy");
		intimacyType = json.optInt("intimacyType");
	}
}
