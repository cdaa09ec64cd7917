/*
 * Handles a stock change for one gift: reads its id, quantity, invalid quantity, unit and name. It
 * then makes sure default categories exist and updates that gift's counts in the GiftDataManager
 * singleton.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;

import java.util.ArrayList;

import org.json.JSONObject;

public class StockGiftParser extends SocketBaseParser {
	private int giftId;
	private long quantity;
	private String unit;
	private String giftName;
	private Context context;
	private long expireTime;
	public StockGiftParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public void parseBody() {
		giftId = getInt("giftId");
		quantity = getLong("quantity");
		unit = getString("unit");
		giftName = getString("giftName");
		expireTime = getLong("expireTime");
		// optInt gives 0 when invalidQuantity is absent.
		int invalidQuantity = jsonObject.optInt("invalidQuantity");
		ArrayList<StockGift> giftList = new ArrayList<StockGift>();
		StockGift gift = new StockGift();
		gift.setId(giftId);
		gift.setGiftCount(quantity);
		gift.setUnvalidCount(invalidQuantity);
		if (!TextUtils.isEmpty(unit))
			gift.setUnit(unit);
		if (!TextUtils.isEmpty(giftName))
			gift.setName(giftName);
		gift.setActivityGift(false);
		gift.setExpireTime(expireTime);
		giftList.add(gift);
		GiftDataManager.getInstance().addDefaultCategories();

		
		giftList.clear();

		// The unit is passed as read, even when empty; the name is not passed at all.
		GiftDataManager.getInstance()
				.updateStockCount(giftId, quantity,invalidQuantity, unit);
	}
}
