/*
 * Reads the fansList entry of a socket message into RoomNode objects through RoomNodeBinder and
 * keeps only nodes with a positive userId. parse sets resultCode to 0 when fansList is present and
 * fully read, and to -1 otherwise.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRankParser extends SocketBaseParser {

	private final String fansListKey = "fansList";
	private ArrayList<RoomNode> fans = new ArrayList<RoomNode>();
	public long resultCode;
	
	public RoomRankParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public ArrayList<RoomNode> getFans() {
		return fans;
	}

	@Override
	public void parse() {
		// Starts at -1, so a message without fansList, or one that fails, leaves -1.
		resultCode = -1;
		try {
			if (jsonObject.has(fansListKey)) {
				String fansStr = jsonObject.getString(fansListKey);
				JSONArray fansListArray = new JSONArray(fansStr);
				if (fansListArray.length() > 0) {
					for (int i = 0; i < fansListArray.length(); i++) {
						JSONObject fans_o = (JSONObject) fansListArray.get(i);
						RoomNode roomNode = new RoomNode();
						RoomNodeBinder.bindRoomNode(roomNode, fans_o);
						// Nodes without a positive userId are dropped: userIds 5, 0 and 7 give a
						// list of two.
						if (roomNode.userId > 0) {
							fans.add(roomNode);
						}

					}
				}
				// Also reached for an empty array, so a result of 0 with no fans is valid.
				resultCode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Fans added before the failure stay in the list.
			resultCode = -1;
		}

	}

}
