/*
 * Builds a list of sticker items from the pics array of a message. Each entry's keys are copied
 * into fields of a RoomTietuDataItem, and getItems returns the list after parseBody.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomTietuDataItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockTietuParser extends SocketBaseParser {
	/**
	 * Created in the constructor and only appended to, so calling parseBody twice adds the entries
	 * again.
	 */
	private ArrayList<RoomTietuDataItem> items;
	private final String picsKey = "pics";
	private final String pictureIndexKey = "pictureIndex";
	private final String marginXKey = "marginX";
	private final String alignmentXKey = "alignmentX";
	private final String marginYKey = "marginY";
	private final String alignmentYKey = "alignmentY";

	public StockTietuParser(JSONObject jsonObject) {
		super(jsonObject);
		items = new ArrayList<RoomTietuDataItem>();
	}

	public void parseBody() {
		if (jsonObject.has(picsKey)) {
			String picsValue = getString(picsKey);
			parseItems(picsValue);
		}
	}

	private void parseItems(String items) {
		try {
			// A JSONException partway through keeps the items already added.
			JSONArray itemsArray = new JSONArray(items);
			int length = itemsArray.length();
			if (length > 0) {
				JSONObject itemJson = null;
				RoomTietuDataItem dataItem = null;
				for (int i = 0; i < length; i++) {
					itemJson = (JSONObject) itemsArray.get(i);
					dataItem = new RoomTietuDataItem();
					// The keys map to fields as follows: pictureIndex to tietuId, marginX to
					// rotation, alignmentX to duration, marginY to scale and alignmentY to posX. A
					// missing key leaves the item's default.
					if (itemJson.has(pictureIndexKey)) {
						dataItem.tietuId = itemJson.getInt(pictureIndexKey);
					}
					if (itemJson.has(marginXKey)) {
						dataItem.rotation = itemJson.getInt(marginXKey);
					}
					if (itemJson.has(alignmentXKey)) {
						dataItem.duration = itemJson.getInt(alignmentXKey);
					}
					if (itemJson.has(marginYKey)) {
						dataItem.scale = itemJson.getInt(marginYKey);
					}
					if (itemJson.has(alignmentYKey)) {
						dataItem.posX = itemJson.getInt(alignmentYKey);
					}
					this.items.add(dataItem);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<RoomTietuDataItem> getItems() {
		return items;
	}

}
