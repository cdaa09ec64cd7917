/*
 * Turns the list array of a message into UnLockGift items and hands the whole list to the
 * GiftDataManager singleton, then refreshes gift icons with index 2.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.UnLockGift;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnlockGiftListParser extends SocketBaseParser {
	private static final String TAG = UnlockGiftListParser.class.getSimpleName();
	
	public UnlockGiftListParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void parseBody() {
		if (jsonObject.has("list")) {
			String strVal = getString("list");
			parseUnlockGifts(strVal);
		}
	}

	/**
	 * An empty array leaves the manager untouched; any exception drops the whole list and is
	 * logged with its text.
	 */
	private void parseUnlockGifts(String gifts) {

		Log.logDoTaskMsgIn(TAG, "parseGiftUnlock->" + gifts);
		try {
			JSONObject json = null;
			JSONArray array = new JSONArray(gifts);
			int giftCount = array.length();
			if (giftCount > 0) {
				ArrayList<UnLockGift> giftItems = new ArrayList<UnLockGift>();
				for (int i = 0; i < giftCount; i++) {
					json = (JSONObject) array.get(i);
					Log.logVerbose(TAG, "unlock gift json:" + json.toString());
					UnLockGift gift = new UnLockGift();
					
					if (json.has("giftId")) {
						int id = json.getInt("giftId");
						gift.setId(id);
					}
					// The message text is stored as the gift's name, and isForbidden as its rank.
					if (json.has("message")) {
						String message = json.getString("message");
						gift.setName(message);
					}
					if (json.has("isForbidden")) {
						int isForbidden = json.getInt("isForbidden");
						gift.setRank(isForbidden);
					}
					// Every entry is kept, even one that has none of the keys.
					giftItems.add(gift);
				}
				GiftDataManager.getInstance().setUnlockGiftList(giftItems);
				GiftDataManager.getInstance().refreshGiftIcons(2);
			}
		} catch (Exception e) {
			Log.logDoTaskMsgIn(TAG, "parseGiftUnlock Exception : " + e.toString());
			e.printStackTrace();
		}
	}
}
