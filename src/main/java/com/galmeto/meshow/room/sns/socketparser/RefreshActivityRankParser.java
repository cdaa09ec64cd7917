/*
 * Reads two integers, order and diffCount, from a socket message through the base getInt when
 * parseRank is called.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class RefreshActivityRankParser extends SocketBaseParser {
	private int order;
	private int diffCount;
	public RefreshActivityRankParser(JSONObject object) {
		super(object);
	}
	public void parseRank(){
		order=getInt("order");
		diffCount=getInt("diffCount");
	}
	public void reset() {
	}
}
