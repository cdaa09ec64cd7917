/*
 * Extends the room message filter chain with one more incoming tag. The parent gets the first
 * chance at every message; tag 10010365 is then unpacked into parallel lists of user ids and
 * integer states and handed to the subclass through onUserStates.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeshowVertMessageInListener extends FilterRoomMsgListener {

	public MeshowVertMessageInListener(RoomMessageListener listener) {
		super(listener);
	}

	@Override
	public boolean onRawJsonEvent(int tag, JSONObject message) {
		// The parent handles its tags first; anything it claims never reaches the switch below.
		boolean isEventHandled = super.onRawJsonEvent(tag, message);
		if (isEventHandled) {
			return isEventHandled;
		}

		switch (tag) {

			case 10010365: {
				//禁麦同步
				ArrayList<Long> userIdes = new ArrayList<Long>();
				ArrayList<Integer> states = new ArrayList<Integer>();
				try {
					// A missing key leaves its list empty. The two lists are filled independently,
					// so their lengths can differ.
					if (message.has("userIds")) {
						JSONArray userArray = message.getJSONArray("userIds");
						for (int i = 0; i < userArray.length(); i++) {
							userIdes.add(userArray.getLong(i));
						}
					}

					if (message.has("states")) {
						JSONArray states1 = message.getJSONArray("states");
						for (int i = 0; i < states1.length(); i++) {
							states.add(states1.getInt(i));
						}
					}

					onUserStates(userIdes, states);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The tag counts as handled even when parsing failed and onUserStates was skipped.
				isEventHandled = true;
				break;
			}

			default:
				break;
		}

		return isEventHandled;
	}

	public abstract void onUserStates(ArrayList<Long> userIdes, ArrayList<Integer> states);
}
