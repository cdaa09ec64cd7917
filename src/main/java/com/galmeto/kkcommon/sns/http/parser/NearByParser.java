/*
 * Parses a nearby-rooms response into its own room list, total and path prefix, and overrides the
 * base getters to report those. parseBody reads TagCode first and stops on any nonzero code. On
 * code 0 it stores the city id in CommonSetting, then fills the list from actorNearby, or from
 * fansList when actorNearby is empty.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class NearByParser extends RoomParser {
	private final String TAG = "NearByParser";
	private ArrayList<RoomNode> nodes;
	private final String actorNearbyKey = "actorNearby";
    private final String fansListKey2 = "fansList";
	private final String pathPrefixKey2 = "pathPrefix";
	private final String totalKey = "total";
	private final String cityIdKey = "cityId";
	protected String pathPrefix2;
	private int total;
	private int pageSize = 20;
	
	public NearByParser(int pageSize) {
		super();
		this.pageSize = pageSize;
		nodes = new ArrayList<RoomNode>();
	}
	
	@Override
	public ArrayList<RoomNode> getRoomNodes() {
		return nodes;
	}
	
	@Override
	public int getPageTotal() {
		// Rounds up, with 20 used when pageSize is zero or negative, so a partial last page
		// counts: total 45 with pageSize 20 gives 3.
		int size = pageSize>0?pageSize:20;
		return (total + size - 1)/size;
	}
	
	@Override
	public int getRoomTotal() {
		return total;
	}
	
	@Override
	public String getPathPrefix() {
		return pathPrefix2;
	}
	
	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
		// Stays -1 when TagCode is absent or any step throws, so a body without TagCode reads as a
		// failure.
		long parseCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				long code = -1;
				if(tagCode != null){
					// A non-numeric TagCode makes parseLong throw; the catch then returns -1.
					code = Long.parseLong(tagCode);
				}
				// Returning here leaves nodes, total and pathPrefix2 as they were before the call.
				if(code != 0){
					return code;
				}
				if(json.has(pathPrefixKey2)){
					pathPrefix2 = json.getString(pathPrefixKey2);
				}
				if(json.has(totalKey)){
					total = json.getInt(totalKey);
				}
				// optInt gives 0 when cityId is missing, and that 0 is still stored.
				int cityId = json.optInt(cityIdKey);
				CommonSetting.getInstance().setIpCityId(cityId);
				// getString reads the json field assigned above, and gives an empty string when
				// the key is missing.
				String nearByNodesJson = getString(actorNearbyKey);
				if(!TextUtils.isEmpty(nearByNodesJson)) {
					// Nodes are appended without clearing, so repeated parses on one instance
					// accumulate rooms.
					nodes.addAll(HtmlParser.parseRoomNodes(nearByNodesJson, pathPrefix2));
				} else if(!TextUtils.isEmpty(getString(fansListKey2))){
                    nodes.addAll(HtmlParser.parseRoomNodes(getString(fansListKey2), pathPrefix2));
                }
				// the code is only reported once the whole body has been read
				parseCode = code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseCode;
	}
}
