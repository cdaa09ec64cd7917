/*
 * Rebuilds the stock gift list from a socket message and pushes it into the GiftDataManager
 * singleton. parseBody hands the giftList string to parseGiftList, which turns each entry into a
 * StockGift. It keeps only entries with a valid or invalid count above zero. It then adds default
 * categories, inserts the gifts and refreshes icons, in that order.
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

public class StockGiftListParser extends SocketBaseParser {
	private static final String TAG = StockGiftListParser.class.getSimpleName();
	private Context context;
	public StockGiftListParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public void parseBody() {
		if (jsonObject.has("giftList")) {
			String strVal = getString("giftList");
			parseGiftList(strVal);
		}
	}
	/**
	 * An empty array changes nothing in the manager. Any exception, such as an entry that is not
	 * an object, abandons the whole list, so none of its gifts are inserted.
	 */
	private void parseGiftList(String gifts) {
		Log.logDoTaskMsgIn(TAG, "parseGift->" + gifts);
		try {
			JSONObject json = null;
			JSONArray array = new JSONArray(gifts);
			int giftCount = array.length();
			if (giftCount > 0) {
				Vector<Gift> giftItems = new Vector<Gift>();
				for (int i = 0; i < giftCount; i++) {
					json = (JSONObject) array.get(i);
					Log.logVerbose(TAG, "gift json:" + json.toString());
					// Quantity stays 0 when absent; the entry is then kept only if it has an
					// invalid quantity.
					long quantity = 0;
					
					if (json.has("quantity")) {
						quantity = json.getLong("quantity");
					}
			
						StockGift gift = new StockGift();
						if (json.has("giftId")) {
							int id = json.getInt("giftId");
							gift.setId(id);
						}
						if (json.has("giftName")) {
							String name = json.getString("giftName");
							gift.setName(name);
						}
						if (json.has("unit")) {
							String unit = json.getString("unit");
							gift.setUnit(unit);
						}
						
						gift.setGiftCount(quantity);
						gift.setUnvalidCount(json.optInt("invalidQuantity"));
						gift.setActivityGift(false);
						gift.setPrice(json.optLong("sendPrice"));
						String desc = json.optString("desc");
						gift.setDesc(desc);
						// The same desc string serves as both description and notice.
						gift.setNotice(desc);
						gift.setGoldCoinFlag(json.optInt("goldCoinFlag"));
						gift.setExpireTime(json.optLong("expireTime"));
						
					// Example: quantity 0 with invalidQuantity 2 keeps the gift; both at 0 drops
					// it.
					if(gift.getGiftCount()>0||gift.getUnvalidCount()>0)
						giftItems.add(gift);
				
				}
				GiftDataManager.getInstance().addDefaultCategories();
				GiftDataManager.getInstance().insertGifts(giftItems, false, true);
				GiftDataManager.getInstance().refreshGiftIcons(0);
				giftItems.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
