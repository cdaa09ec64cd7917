/*
 * Copies a song invite message into a DateSongInviteInfo that exists from construction, so
 * inviteInfo is never null but holds only defaults until parseInvite runs.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.DateSongInviteInfo;

import org.json.JSONObject;

public class DateSongInviteParser extends SocketBaseParser
{

	public DateSongInviteInfo inviteInfo = new DateSongInviteInfo();
	
	
	public DateSongInviteParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}
	
	public void parseInvite()
	{
		// Missing numeric keys become 0 and missing text keys an empty string, so every field gets
		// a value even from a sparse message.
		inviteInfo.userId = jsonObject.optLong("inviterUserId");
		inviteInfo.singerName = jsonObject.optString("inviterNickname");
		inviteInfo.songName = jsonObject.optString("inviterPortrait");
		inviteInfo.status = jsonObject.optInt("inviterGender");
		inviteInfo.nickname = jsonObject.optString("content");
		inviteInfo.roomId = jsonObject.optLong("inviteId");
		inviteInfo.price = jsonObject.optInt("maxWaitTime");
		inviteInfo.duration = jsonObject.optInt("position");		
	}

}
