/*
 * Reads the "guestInfoDTO" object of a seat up or down message into one DateSeat. getSeat returns
 * null until parseSeatUpDown runs, and also when the key is absent or not an object, or when
 * DateSeatParseUtil returns null.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DateSeatParseUtil;

import org.json.JSONObject;

public class DateHostSeatUpDownParser extends SocketBaseParser
{
	private final String tag = "DateHostSeatUpDownParser";
	
	
	public DateSeat getSeat() {
		return seat;
	}

	private DateSeat seat;

	public DateHostSeatUpDownParser(JSONObject _JSONObject)
	{
		super(_JSONObject);
	}
	
	public void parseSeatUpDown()
	{
		if(jsonObject.has("guestInfoDTO")){
			JSONObject guestJson = jsonObject.optJSONObject("guestInfoDTO");
			if(guestJson != null){
				seat = new DateSeat();
				seat = DateSeatParseUtil.parseDateSeat(guestJson);
			}
		}
	}

}
