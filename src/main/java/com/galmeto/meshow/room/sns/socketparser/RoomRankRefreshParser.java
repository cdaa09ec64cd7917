/*
 * Reads one rank update (index, userId, totalConsume, roomId) from a socket message in parseRank,
 * holding a private lock. index, userId and totalConsume are exposed through getters.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class RoomRankRefreshParser extends SocketBaseParser {
	private final String indexKey = "index";

	private final String userIdKey = "userId";

	private final String totalConsumeKey = "totalConsume";

	private final String roomIdKey = "roomId";
	
	private int index;
	private long userId;
	private long totalConsume;
	private long roomId;
	
	private Object lock = new Object();
	public RoomRankRefreshParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	public void parseRank(){
		synchronized (lock) {
			try {
				index = getInt(indexKey);
				userId = getLong(userIdKey);
				totalConsume = getLong(totalConsumeKey);
				roomId = getLong(roomIdKey);
			} catch (Exception e) {
				// An exception stops the remaining reads, so later fields keep their earlier
				// values.
				e.printStackTrace();
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public long getTotalConsume() {
		return totalConsume;
	}

	/**
	 * Returns the primitive field boxed as a Long.
	 */
	public Long getUserId() {
		return userId;
	}
}
