/*
 * Applies a socket update that says which gift ids an icon value unlocks. An empty id list makes
 * the icon value the only hidden id and stops there. Otherwise the ids are stored as unlocked for
 * that icon, hidden ids are cleared and gift icons are refreshed.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGiftIconParser extends SocketBaseParser {

	private final static String TAG = RoomGiftIconParser.class.getSimpleName();



	public RoomGiftIconParser(JSONObject json) {
		super(json);


	}

	public void parse() {

		Log.logDoTaskMsgIn(TAG, "json = " + json.toString());

		try {
			int icon = json.getInt("icon");
			JSONArray giftIdArray = json.getJSONArray("giftIdList");
			int length = giftIdArray.length();
			if(length <= 0){
				GiftDataManager.getInstance().setHiddenGiftIds(new int[]{icon});
				return;
			}
			LinkedList<Integer> giftList = new LinkedList<Integer>();

			for(int i = 0; i < giftIdArray.length(); i++){
				// Each entry must unbox to Integer. Anything else throws, and the catch
				// logs the error and drops the whole message.
				int id = (int) giftIdArray.get(i);
				giftList.add(id);
			}
			// Clearing hidden ids after setting the unlock list undoes the effect of an earlier
			// empty-list message.
			GiftDataManager.getInstance().setUnlockIds(giftList, icon);
			GiftDataManager.getInstance().clearHiddenGiftIds();
			GiftDataManager.getInstance().refreshGiftIcons(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
