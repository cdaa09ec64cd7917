/*
 * Reads the user and guest counts with optInt, so a missing key gives 0; only the user count has a
 * getter.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class GuestInOutParser extends SocketBaseParser {
	private int userCount;
	private int guestCount;
	public GuestInOutParser(JSONObject json) {
		super(json);
	}
	public int getUserCount(){
		return userCount;
	}
	public void parseFields() {
		userCount = json.optInt("userCount");
		guestCount = json.optInt("guestCount");
	}
}
