/*
 * Parses a room-list response body into state inherited from RoomParser. parseBody reads TagCode
 * first and returns any code other than 0 and 10010902 at once. For those two codes it appends the
 * rooms in roomList to roomNodes and reads timeLeft; only for 0 does it also copy eight top-level
 * values into hotRoomInfo. The constructor fixes the key names that this last step looks up.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;

import org.json.JSONObject;

public class HourRankParser extends RoomParser {

	public HourRankParser(){
        timeLeftKey2 = "timeLeft";
        roomIdKey2 = "roomId";
        scoreKey2 = "score";
        positionKey2 = "position";
        preRoomIdKey2 = "preRoomId";
        preScoreKey2 = "preScore";
        prePositionKey2 = "prePosition";
        afterScoreKey2 = "afterScore";
    }

    @Override
    public long parseBody(String jsonStr) {
		try
		{
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");

				long tag = -1;
				if(tagCode != null){
					tag = Long.parseLong(tagCode);
				}

				// For example, TagCode "5" returns 5 with nothing read, while "10010902" still
				// fills rooms and timeLeft.
				if (tag != 0 && tag != 10010902) {
					return tag;
				}

				if(json.has("pathPrefix"))
					pathPrefix = json.getString("pathPrefix");
				String roomsStr = getString("roomList");
				if (!TextUtils.isEmpty(roomsStr)) {
					// addAll appends, so rooms from an earlier parse on this instance stay in the
					// list.
					roomNodes.addAll(parseRooms(roomsStr, pathPrefix));
				}
                timeLeft = getLong2(timeLeftKey2);
                // Runs only for tag 0 and is skipped when hotRoomInfo is null; a missing key gives
                // 0.
                if (tag != 10010902 && hotRoomInfo != null) {
                    hotRoomInfo.userId = json.optLong(roomIdKey2);
                    hotRoomInfo.roomId = json.optLong(scoreKey2);
                    hotRoomInfo.rank = json.optInt(positionKey2);

                    hotRoomInfo.startTime = json.optLong(preRoomIdKey2);
                    hotRoomInfo.anchorId = json.optLong(preScoreKey2);
                    hotRoomInfo.onlineCount = json.optInt(prePositionKey2);
                    hotRoomInfo.endTime = json.optInt(afterScoreKey2);
                }
                return tag;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// -2 marks a body that isn't JSON or a TagCode that isn't a number; the -1 below marks
			// a body with no TagCode key.
			return -2;
		}
		
		return -1;
	}

	
	private final String timeLeftKey2;
	
	private final String roomIdKey2;

	private final String scoreKey2;
	
	private final String positionKey2;

    private final String preRoomIdKey2;

    private final String preScoreKey2;

    private final String prePositionKey2;

    private final String afterScoreKey2;

}
