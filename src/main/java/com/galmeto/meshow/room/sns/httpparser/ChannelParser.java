/*
 * Builds a list of ChannelInfo plates from a channel reply and prefixes each plate's icon URL and
 * room nodes with the reply's pathPrefix. Plates are read only when TagCode is present and 0;
 * otherwise that code is returned, or -1 when TagCode is missing. Any exception while parsing
 * turns the result into -2, but plates added before the failure stay in channelList.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.ChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelParser extends Parser {
	private final String tag = "ChannelParser";
	public ArrayList<ChannelInfo> channelList;
	/**
	 * Starts empty, and keeps the last prefix seen if a later reply has no pathPrefix.
	 */
	public String pathPrefix = "";
	private final String plateListKey = "plateList";
	private final String positionKey = "position";
	private final String typeKey = "type";
	private final String titleKey = "title";
	private final String cdnStateKey = "cdnState";
	private final String iconKey = "icon";
	private final String roomTotalKey = "roomTotal";
	private final String liveTotalKey = "liveTotal";
	private final String idKey = "id";
	private final String resultKey = "result";
	private final String pathPrefixKey = "pathPrefix";
	public ChannelParser() {
		channelList = new ArrayList<ChannelInfo>();
	}

	@Override
	public long parseBody(String result) {
		Log.logDoTaskMsgIn(tag, "jsonStr->" + result);
		long resultCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String tmp = json.getString("TagCode");
				if (tmp != null) {
					resultCode = Long.parseLong(tmp);
				}
				if (resultCode != 0) {
					return resultCode;
				}
				// Read before the plates because every plate's icon and result fields are joined
				// with it.
				if (json.has(pathPrefixKey)) {
					pathPrefix = json.getString(pathPrefixKey);
				}
				// The plate list is fetched as a string and then parsed again into a JSONArray.
				String plateListStr = getString(plateListKey);
				if (plateListStr != null) {
					JSONArray plateListArray = new JSONArray(plateListStr);
					if (plateListArray.length() > 0) {
						for (int i = 0; i < plateListArray.length(); i++) {
							JSONObject tmpObj = plateListArray.getJSONObject(i);
							if (tmpObj != null) {
								ChannelInfo newChanInfo = new ChannelInfo();
								// Several keys go into differently named setters: position becomes
								// the channel id, cdnState goes to setPageSize, icon to setTitle,
								// roomTotal to setTotal, liveTotal to setStatus and id to
								// setSortOrder, so readers of ChannelInfo must use the matching
								// getters.
								if (tmpObj.has(positionKey)) {
									newChanInfo.setChannelId(tmpObj
											.getInt(positionKey));
								}
								if (tmpObj.has(typeKey)) {
									newChanInfo.setType(tmpObj.getInt(typeKey));
								}
								if (tmpObj.has(titleKey)) {
									newChanInfo.setDesc(tmpObj.getString(titleKey));
								}
								if (tmpObj.has(cdnStateKey)) {
									newChanInfo.setPageSize(tmpObj.getInt(cdnStateKey));
								}
								if (tmpObj.has(iconKey)) {
									newChanInfo.setTitle(pathPrefix+tmpObj.getString(iconKey));
								}
								if (tmpObj.has(roomTotalKey)) {
									newChanInfo.setTotal(tmpObj.getInt(roomTotalKey));
								}
								if (tmpObj.has(liveTotalKey)) {
									newChanInfo.setStatus(tmpObj.getInt(liveTotalKey));
								}
								if (tmpObj.has(idKey)) {
									newChanInfo.setSortOrder(tmpObj.getInt(idKey));
								}
								if (tmpObj.has(resultKey)) {
									// HtmlParser.parseRoomNodes gets the raw result string and the
									// prefix, and builds the plate's node list from them.
									newChanInfo.setNodes(HtmlParser.parseRoomNodes(tmpObj.getString(resultKey), pathPrefix));
								}

								channelList.add(newChanInfo);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Tells a malformed reply apart from the -1 of a missing TagCode.
			resultCode = -2;
		}
		return resultCode;
	}
}
