/*
 * Turns the ParkList entry of a socket message into RoomPark objects. parseParks reads it as a
 * JSON array and appends one RoomPark per element, in array order, to the list that getParks
 * returns. Each element's state decides whether its RoomPark is filled: state 0, or no state key,
 * gives an empty RoomPark, and any other state copies the fields that are present.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RoomPark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomParkParser extends SocketBaseParser {

	public RoomParkParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Nothing clears this list, so calling parseParks again appends a second copy.
	 */
	private ArrayList<RoomPark> parks = new ArrayList<RoomPark>();
	/**
	 * Holds the element being built; it is used only inside the loop.
	 */
	private RoomPark currentPark;
	private final String logTag = "RoomParkParser";

	public ArrayList<RoomPark> getParks() {
		return parks;
	}

	public void parseParks() {
		String parksStr = getString("ParkList");
		if (!TextUtils.isEmpty(parksStr)) {
			try {
				JSONArray parkListArray = new JSONArray(parksStr);
				int len = parkListArray.length();
				Log.logDoTaskMsgIn(logTag, "parkList len=" + len);
				for (int i = 0; i < len; i++) {
					JSONObject parkJo = (JSONObject) parkListArray.get(i);
					Log.logDoTaskMsgIn(logTag,"parkJo="+parkJo);
					currentPark = new RoomPark();
					// Defaults to 0, so an element without a state key is treated as state 0.
					int state = 0;
					if (parkJo.has("state")) {
						state = parkJo.getInt("state");
					}
					// Empty parks are still added so positions match the array: for states [0, 2,
					// 0] the list gets an empty park, a filled one, then another empty one.
					if (state == 0) {
						parks.add(currentPark);
					} else {
						currentPark.state = state;
						if (parkJo.has("parkPrice")) {
							currentPark.parkPrice = parkJo.getInt("parkPrice");
						}
						if (parkJo.has("userId")) {
							currentPark.userId = parkJo.getInt("userId");
						}
						if (parkJo.has("doTime")) {
							currentPark.doTime = parkJo.getLong("doTime");
						}
						if (parkJo.has("carPhotoUrl")) {
							currentPark.carPhotoUrl = parkJo
									.getString("carPhotoUrl");
						}
						if (parkJo.has("carIconUrl")) {
							currentPark.carIconUrl = parkJo
									.getString("carIconUrl");
						}
						if (parkJo.has("nickname")) {
							currentPark.nickname = parkJo.getString("nickname");
						}
						if (parkJo.has("carPrice")) {
							currentPark.carPrice = parkJo.getLong("carPrice");
						}
						if (parkJo.has("carName")) {
							currentPark.carName = parkJo.getString("carName");
						}
						if (parkJo.has("priceIncrement")) {
							currentPark.priceIncrement = parkJo
									.getInt("priceIncrement");
						}
						Log.logDoTaskMsgIn(logTag, "add " + currentPark);
						parks.add(currentPark);
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here; it skips the remaining elements, and parks
				// added earlier stay in the list.
				Log.logError(logTag, "json e:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			// An empty or missing ParkList leaves the list unchanged.
			Log.logError(logTag, "parkListStr null");
		}
	}

}
