/*
 * Reads a room member list message. parseMembers takes the three counts with optInt, which gives 0
 * when a count is absent. It passes the userList string to HtmlParser.parseRoomMembers and appends
 * the result to the list that getMembers returns.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomMemListParser extends SocketBaseParser {
	private final String logTag = "RoomMemParser";
	/**
	 * parseMembers appends to this list on each call and nothing clears it.
	 */
	private ArrayList<RoomMember> members = new ArrayList<RoomMember>();
	private int count;
	private int userCount;
	private int guestCount;
	public RoomMemListParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	public void parseMembers(){
		count = jsonObject.optInt("count");
		userCount = jsonObject.optInt("userCount");
		guestCount = jsonObject.optInt("guestCount");
		String userListStr = getString("userList");
		if (userListStr != null) {
			members.addAll(HtmlParser.parseRoomMembers(userListStr));
		} else {
			// Without userList only the counts are updated; the member list stays as it was.
			Log.logError(logTag, "userListStr=null");
		}
	}
	public ArrayList<RoomMember> getMembers() {
		return members;
	}
	public int getCount() {
		return count;
	}
	public int getGuestCount() {
		return guestCount;
	}
	public int getUserCount() {
		return userCount;
	}
}
