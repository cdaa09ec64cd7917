/*
 * Reads the "list" array of a socket message into StockGift records that hold per-gift counters:
 * today's count, quantity and reset. It marks each one as an activity gift and passes them to
 * GiftDataManager.updateStockGifts after addDefaultCategories. Any exception is printed and
 * swallowed, so a single malformed entry means no update is made.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGiftTimeParser extends SocketBaseParser {
	private static final String TAG = ActivityGiftTimeParser.class.getSimpleName();

	private Context context;

	public ActivityGiftTimeParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public void parse() {
		if(json.has("list")){
			parseGiftTime(getString("list"));
		}
	}

	private void parseGiftTime(String giftListStr) {
		Log.logDoTaskMsgIn(TAG, "parseGiftTime->" + giftListStr);
		try {
			JSONArray giftList = new JSONArray(giftListStr);
			int size = giftList.length();
			// An empty list makes no GiftDataManager calls.
			if (size > 0) {
				ArrayList<Gift> gifts = new ArrayList<Gift>();
				for (int i = 0; i < size; i++) {
					// Every element must be a JSON object, otherwise the cast throws and the batch
					// is dropped.
					JSONObject giftObj = (JSONObject) giftList.get(i);
					Log.logVerbose(TAG, "gift json:" + giftObj.toString());

					StockGift g = new StockGift();
					if (giftObj.has("giftId"))
						g.setId(giftObj.getInt("giftId"));

					// Fields that are absent keep the values a new StockGift starts with.
					if (giftObj.has("getToday"))
						g.setGetToday(giftObj.getInt("getToday"));

					if (giftObj.has("quantity"))
						g.setGiftCount(giftObj.getInt("quantity"));

				
					if (giftObj.has("reset"))
						g.setReset(giftObj.getInt("reset"));

					g.setActivityGift(true);

					gifts.add(g);
				}
				GiftDataManager.getInstance().addDefaultCategories();
				GiftDataManager.getInstance().updateStockGifts(gifts);
				gifts.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
