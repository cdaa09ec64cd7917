/*
 * Extends RoomParser by overriding parseRooms. Each non-null array element becomes a RoomNode
 * through HtmlParser.parseRoomNode, and in parallel a carousel entry is appended to recNodes.
 * recNodes receives null for non-carousel rooms, so it stays index-aligned with the returned list.
 * A static carouselIndex shared by all instances cycles 0, 1, 2 across carousel rooms, and
 * setCarouselIndex repositions it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.meshow.struct.RecRoomNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecRoomParser extends RoomParser {
	private final String partLiveCountKey = "carouselPartLiveCount";
	private final String titleNameKey2 = "carouselTitleName";
	private final String titleIdKey = "carouselTitleId";
	private final String roomListKey2 = "carouselRoomList";
	/**
	 * This is static, so the rotation continues across parser instances until setCarouselIndex
	 * resets it.
	 */
	private static int carouselIndex = 0;

	public List<RecRoomNode> recNodes = new ArrayList<RecRoomNode>();

	public static void setCarouselIndex(int carouselIndex) {
		RecRoomParser.carouselIndex = carouselIndex;
	}

	/**
	 * Returns null for null JSON or a non-carousel room; any exception is printed, and the partly
	 * filled node is still returned.
	 */
	private RecRoomNode parseCarouselNode(JSONObject roomJson,
										  String pathPrefix, RoomNode room) {
		if (roomJson == null)
			return null;
		if (room.isCarousel) {
			RecRoomNode recNode = new RecRoomNode();
			try {

				recNode.partLiveCount = roomJson.optInt(partLiveCountKey, 0);

				recNode.carouselTitleName = roomJson
						.optString(titleNameKey2, null);
				recNode.carouselTitleId = roomJson.optInt(titleIdKey, 0);
				recNode.index = carouselIndex;
				// For example, a node taking index 2 sets the counter back to 0.
				carouselIndex = (carouselIndex + 1) % 3;

				// getString throws when "carouselRoomList" is missing; the exception is caught,
				// and roomList stays null.
				if (!TextUtils.isEmpty(roomJson.getString(roomListKey2))) {
					recNode.roomList = new ArrayList<RoomNode>();
					recNode.roomList.addAll(HtmlParser.parseRoomNodes(
							roomJson.getString(roomListKey2), pathPrefix));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recNode;
		}
		return null;

	}

	@Override
	protected List<RoomNode> parseRooms(String str, String pathPrefix) {
		List<RoomNode> list = new ArrayList<RoomNode>();
		try {
			if (pathPrefix == null) {
				pathPrefix = "";
			}
			JSONArray array = new JSONArray(str);
			RoomNode room;
			int len = array.length();
			JSONObject roomJson;
			for (int i = 0; i < len; i++) {
				// JSON null entries come back as an object whose text is "null", so this test
				// skips them and adds nothing to either list.
				if (array.get(i) != null
						&& !array.get(i).toString().equals("null")) {
					roomJson = (JSONObject) array.get(i);
					room = HtmlParser.parseRoomNode(roomJson, pathPrefix);
					list.add(room);
					RecRoomNode node = parseCarouselNode(roomJson, pathPrefix,
							room);
					// Adding even a null node keeps recNodes the same length as list.
					recNodes.add(node);

				}
			}
		} catch (Exception e) {
			// On failure, the rooms parsed so far are returned.
			e.printStackTrace();
		}
		return list;
	}
}
