/*
 * Turns the "giftList" array in a socket message into StockGift entries marked as activity gifts
 * and passes them to the shared GiftDataManager. parse() only starts when the key is present.
 * parseGift fills each gift from whichever optional fields the entry carries. It then calls
 * addDefaultCategories and insertGifts, in that order. Any exception is printed and swallowed, and
 * because insertion happens after the loop, one bad entry means nothing from the batch is
 * inserted.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取礼物列表
 */
public class ActivityGiftListParser extends SocketBaseParser {

	private static final String TAG = ActivityGiftListParser.class.getSimpleName();

	private Context context;

	public ActivityGiftListParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public void parse() {

		if(json.has("giftList")){
			parseGift(getString("giftList"));
		}

	}

	private void parseGift(String giftListStr) {
		Log.logDoTaskMsgIn(TAG, "parseGift->" + giftListStr);
		try {
			JSONArray giftList = new JSONArray(giftListStr);
			int size = giftList.length();
			// An empty array makes no GiftDataManager calls at all.
			if (size > 0) {
				Vector<Gift> gifts = new Vector<Gift>();
				for (int i = 0; i < size; i++) {
					// Each element must be a JSON object; anything else throws ClassCastException,
					// which is caught below and drops the whole batch.
					JSONObject giftObj = (JSONObject) giftList.get(i);
					Log.logVerbose(TAG, "gift json:" + giftObj.toString());

					StockGift g = new StockGift();
					if (giftObj.has("giftId")) 
						g.setId(giftObj.getInt("giftId"));
					
					if (giftObj.has("giftName")) 
						g.setName(giftObj.getString("giftName"));
					
					if (giftObj.has("unit")) 
						g.setUnit(giftObj.getString("unit"));
					
					if (giftObj.has("sendPrice")) {
						g.setSendPrice(giftObj.getLong("sendPrice"));
					}
					// The same "desc" text fills both the description and the notice.
					if (giftObj.has("desc")) {
						g.setDesc(giftObj.getString("desc"));
						g.setNotice(giftObj.getString("desc"));
					}

					if (giftObj.has("interval")) {
						g.setInterval(giftObj.getLong("interval"));
					}

					if (giftObj.has("maxPerDay")) {
						g.setMaxPerDay(giftObj.getInt("maxPerDay"));
					}
					if (giftObj.has("maxKeep")) 
						g.setMaxKeep(giftObj.getInt("maxKeep"));
					
					if (giftObj.has("toast")) 
						g.setToast(giftObj.getString("toast"));
					
					g.setActivityGift(true);
					
					gifts.add(g);
				}
				GiftDataManager.getInstance().addDefaultCategories();
				GiftDataManager.getInstance().insertGifts(gifts, true, true);
				gifts.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
