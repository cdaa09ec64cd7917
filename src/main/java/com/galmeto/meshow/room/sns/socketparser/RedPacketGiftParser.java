/*
 * Turns the giftList entry of a socket message into RedPacketGift objects. parseGifts reads that
 * entry as JSON array text, builds one gift per element and appends it to the list that getGifts
 * returns. clearJson drops the message, so parseGifts must run before it.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RedPacketGift;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketGiftParser extends SocketBaseParser {

	private final String logTag = "RedPacketGfitParser";
	private final String giftListKey = "giftList";
	private final String giftIdKey = "giftId";
	private final String giftNameKey = "giftName";
	private final String priceKey="price";
	/**
	 * Only parseGifts adds to this list and nothing clears it, so a second call appends the same
	 * gifts again.
	 */
	private ArrayList<RedPacketGift> gifts = new ArrayList<RedPacketGift>();
	public long resultCode;
	
	public RedPacketGiftParser(JSONObject jsonObject) {
		super(jsonObject);
		
	}

	public ArrayList<RedPacketGift> getGifts() {
		return gifts;
	}

	public void parseGifts() {
		resultCode = -1;
		try {
			if (jsonObject.has(giftListKey)) {
				// The list arrives as a string and is parsed separately; text that is not a valid
				// array throws and is caught below.
				String giftStr = jsonObject.getString(giftListKey);
				JSONArray giftListArray = new JSONArray(giftStr);
				Log.logDoTaskMsgIn(logTag,"RedPacket GfitParser = "+giftListArray);
				if (giftListArray.length() > 0) {
					for (int i = 0; i < giftListArray.length(); i++) {

						JSONObject gift = (JSONObject) giftListArray.get(i);
						RedPacketGift redPacketGift = new RedPacketGift();
						// Each field is copied only when its key is present, so a missing key
						// leaves the RedPacketGift default.
						if (gift.has(giftIdKey)) {
							redPacketGift.giftId = gift.getInt(giftIdKey);
						}
						if (gift.has(giftNameKey)) {
							redPacketGift.giftName = gift.getString(giftNameKey);
						}
						if (gift.has(priceKey)) {
							redPacketGift.price = gift.getLong(priceKey);
						}
						gifts.add(redPacketGift);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as an element that is not an object, stops the loop; gifts added
			// before it stay in the list.
			e.printStackTrace();
			resultCode = -1;
		}

	}
	public void clearJson(){
		jsonObject = null;
	}

}
