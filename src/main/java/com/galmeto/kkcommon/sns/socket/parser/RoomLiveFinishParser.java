/*
 * Copies four values from an end-of-live socket message into one LiveFinishInfo. The object is
 * created on the first parse and reused afterwards, so any held reference sees later parses
 * overwrite its fields.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.LiveFinishInfo;

import org.json.JSONObject;

public class RoomLiveFinishParser extends SocketBaseParser {
	
	private LiveFinishInfo liveFinishInfo;

	public RoomLiveFinishParser(JSONObject json) {
		super(json);
	}
	
	public LiveFinishInfo getLiveFinishInfo() {
		return liveFinishInfo;
	}

	public void parse() {
		
		if (liveFinishInfo == null) {
			liveFinishInfo = new LiveFinishInfo();
		}
		liveFinishInfo.roomId = getLong("liveTime");
		liveFinishInfo.duration = getInt("topFacadeCount");
		liveFinishInfo.income = getInt("liveEarnTotal");
		liveFinishInfo.fansCount = getInt("newFansCount");

	}
}
