/*
 * Parses a join message into the seat of the user who joined, placed at the position given in the
 * message.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DateSeatParseUtil;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class DateJoinParser extends SocketBaseParser
{
	private final String tag = "DateJoinParser";
	
	private int msgTag;
	
	public int getMsgTag() {
		return msgTag;
	}



	public DateSeat getSeat() {
		return seat;
	}

	private DateSeat seat;
	


	public DateJoinParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}
	
	public void parseJoin()
	{
		// Stored for every message, but only the single MsgTag value below builds a seat; for any
		// other value getSeat returns null.
		msgTag = jsonObject.optInt("MsgTag");
		if(msgTag == 61100001){
			int position = jsonObject.optInt("position");
			JSONObject userJson = jsonObject.optJSONObject("user");
			if(userJson != null){
				seat = DateSeatParseUtil.parseDateSeat(userJson);
				// The position from the message overrides whatever DateSeatParseUtil set, and a
				// missing key gives 0.
				if(seat != null)
					seat.position = position;
			}else{
				Log.e(tag, "dateSeat=null");
			}
		}
	}

}
