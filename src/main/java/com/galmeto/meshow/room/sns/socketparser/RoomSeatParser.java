/*
 * Turns the seatList entry of a socket message into RoomSeat objects, one per array element,
 * appended in order to the list that getSeats returns. An element may carry a userInfo string,
 * which is parsed as its own JSON object. Seat fields are filled from it and from the element's
 * own price and count, following the code's mapping rather than the field names.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RoomSeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSeatParser extends SocketBaseParser {
	private ArrayList<RoomSeat> seats = new ArrayList<RoomSeat>();
	private RoomSeat currentSeat;
	private final String logTag = "RoomSeatParser";

	public RoomSeatParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public ArrayList<RoomSeat> getSeats() {
		return seats;
	}

	public void parseSeats(){
		String seatListStr = getString("seatList");
		Log.logDoTaskMsgIn(logTag, "seatListStr=" + seatListStr);
		// Nothing is parsed when seatList is empty or missing.
		if (!TextUtils.isEmpty(seatListStr)) {
			try {
				JSONArray seatListArray = new JSONArray(seatListStr);
				int len = seatListArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject seatJo = (JSONObject) seatListArray.get(i);
					// A seat is added even when none of its keys are present, so positions follow
					// the array.
					currentSeat = new RoomSeat();
					if (seatJo.has("userInfo")) {
						// userInfo arrives as JSON text rather than a nested object, which is why
						// it needs a second parse.
						String userInfoStr = seatJo.getString("userInfo");
						if (!TextUtils.isEmpty(userInfoStr)) {
							JSONObject userInfoJo = new JSONObject(userInfoStr);
							if (userInfoJo.has("nickname")) {
								currentSeat.name = userInfoJo
										.getString("nickname");
							}
							if (userInfoJo.has("portrait_path_128")) {
								currentSeat.avatar = userInfoJo
										.getString("portrait_path_128");
							}
							if (userInfoJo.has("userId")) {
								// The userId from userInfo is stored in index, and isMys equal to
								// 1 sets occupied.
								currentSeat.index = userInfoJo.getInt("userId");
							}
							if (userInfoJo.has("gender")) {
								currentSeat.gender = userInfoJo
										.getInt("gender");
							}
							if (userInfoJo.has("isMys")) {
								currentSeat.occupied = userInfoJo
										.getInt("isMys") == 1 ? true : false;
							}
						}
					}
					// The element's price goes to userId and its count goes to state.
					if (seatJo.has("price")) {
						currentSeat.userId = seatJo.getLong("price");
					}
					if (seatJo.has("count")) {
						currentSeat.state = seatJo.getInt("count");
					}
					seats.add(currentSeat);
				}
			} catch (JSONException e) {
				// A JSONException stops the loop; seats already added stay in the list.
				e.printStackTrace();
			}
		}
	}

}
