/*
 * Adds program-room tags to the room message filter chain. The parent filter gets each message
 * first. Unclaimed tags are either parsed here with ProgRoomOwnerParser or RoomStarRankParser, or
 * read directly, and are then passed to callbacks; unknown tags return false.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomOwnerParser;
import com.galmeto.meshow.room.sns.socketparser.RoomStarRankParser;

import org.json.JSONObject;

public abstract class ProgramMessageInListener extends FilterRoomMsgListener {

	public ProgramMessageInListener(RoomMessageListener listener) {
		super(listener);
	}

	@Override
	public boolean onRawJsonEvent(int tag, JSONObject message) {
		boolean isEventHandled = super.onRawJsonEvent(tag, message);
		if (isEventHandled) {
			return isEventHandled;
		}

		switch (tag) {

			case 10010811: {
				onProgramEnded();
				isEventHandled = true;
				break;
			}

			case 10010809: {
				ProgRoomOwnerParser parser = new ProgRoomOwnerParser(message);
				parser.parse();
				// The whole parser is passed on, so subclasses read the owner fields from it.
				onRoomOwnerChanged(parser);
				isEventHandled = true;
				break;
			}

			case 10010813: {
				// A missing downActorId arrives as 0.
				onActorDown(message.optLong("downActorId"));
				isEventHandled = true;
				break;
			}

			case 10010818: {
				RoomStarRankParser parser = new RoomStarRankParser(message, 1);
				parser.parse();
				// The parser is built with 1, and the star id and score are read from its parsed
				// rank.
				onRankUpdated(parser.getRank().starId, parser.getRank().rankScore);
				isEventHandled = true;
				break;
			}

			default:
				break;
		}

		return isEventHandled;
	}

	public abstract void onProgramEnded();

	public abstract void onRoomOwnerChanged(ProgRoomOwnerParser ownerParser);

	/**
	 * This callback is optional, with an empty default, unlike the abstract ones.
	 */
	public void onActorDown(long downActorId) {
	}

	public abstract void onRankUpdated(long rankUserId, long rankScore);
}
