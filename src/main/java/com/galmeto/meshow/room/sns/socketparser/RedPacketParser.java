/*
 * Reads the redList entry of a socket message into RedPacket objects. fetchAndParse logs the
 * message, fetches redList as a string and hands it to parsePackets. parsePackets reads it as a
 * JSON array and appends one RedPacket per element to the list that getPackets returns.
 * fetchAndParse needs the message, so clearJson must come after it.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RedPacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketParser extends SocketBaseParser {
	private static final String logTag = "RedPacketParser";
	private final String listKey = "redList";
	private ArrayList<RedPacket> packets = new ArrayList<RedPacket>();
	
	public RedPacketParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Each present key fills one field: redPaperId goes to giftUrl, sUserId to redPacketId,
	 * sNickname to title, portrait_path_128 to token and giveTime to amount; absent keys leave the
	 * defaults.
	 */
	private void parsePackets(String redPcaketStr) {
		try {
			JSONArray redPackeListArray = new JSONArray(redPcaketStr);
			for (int i = 0; i < redPackeListArray.length(); i++) {
				RedPacket redPcaket = new RedPacket();
				JSONObject redObject = (JSONObject) redPackeListArray.get(i);
				if (redObject.has("redPaperId")) {
					redPcaket.giftUrl = redObject.getString("redPaperId");
				}
				if (redObject.has("sUserId")) {
					redPcaket.redPacketId = redObject.getLong("sUserId");
				}

				if (redObject.has("sNickname")) {
					redPcaket.title = redObject.getString("sNickname");
				}

				if (redObject.has("portrait_path_128")) {
					redPcaket.token = redObject.getString("portrait_path_128");
				}

				if (redObject.has("giveTime")) {
					redPcaket.amount = redObject.getLong("giveTime");
				}
				packets.add(redPcaket);
			}
		} catch (JSONException e) {
			// A JSONException ends parsing at that element; packets added before it are kept.
			e.printStackTrace();
		}
	}
	public void clearJson(){
		jsonObject = null;
	}
	
	public ArrayList<RedPacket> getPackets() {
		return packets;
	}

	public void fetchAndParse(){
		// Calls jsonObject.toString() outside the try, so after clearJson this line throws.
		Log.logDoTaskMsgIn(logTag,"RedPacket Parser = "+jsonObject.toString());
		try {
			String redPacketsStr = getString(listKey);
			if (redPacketsStr != null) {
				parsePackets(redPacketsStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
