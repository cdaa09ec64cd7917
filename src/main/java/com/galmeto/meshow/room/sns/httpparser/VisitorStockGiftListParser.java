/*
 * Parses the visitor's stock gift list and hands the gifts to the GiftDataManager singleton
 * instead of keeping them on the parser. After a 0 TagCode, each storehouseGiftDTOList entry
 * becomes a StockGift, and entries with neither a positive count nor a positive invalid count are
 * dropped. The rest are inserted after default categories are added, followed by an icon refresh.
 * Errors inside the list are printed and still return 0, with nothing inserted when they occur
 * before the insert; other exceptions return -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.content.Context;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorStockGiftListParser extends Parser
{
    private Context context;

	public VisitorStockGiftListParser(Context c)
	{
	    context = c;
	}
	@Override
	public long parseBody( String jsonStr)
	{
		long code = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String tag = json.getString("TagCode");
				if (tag != null)
					code = Long.parseLong(tag);
				if (code != 0)
				{
					return code;
				}

				if (json.has("storehouseGiftDTOList"))
				{
					try
					{
						// getString returns the array's JSON text, which is then parsed again into
						// a JSONArray.
						JSONArray array = new JSONArray(getString("storehouseGiftDTOList"));
						int len = array.length();
						long quantity = 0;
						if (len > 0)
						{
							Vector<Gift> gifts = new Vector<Gift>();
							for (int i = 0; i < len; i++)
							{
								JSONObject jsonObject = (JSONObject) array.get(i);
								if (jsonObject.has("quantity"))
								{
									quantity = jsonObject.getLong("quantity");
								}

								StockGift gift = new StockGift();
								if (jsonObject.has("giftId"))
								{
									gift.setId(jsonObject.getInt("giftId"));
								}
								if (jsonObject.has("giftName"))
								{
									gift.setName(jsonObject.getString("giftName"));
								}
								if (jsonObject.has("unit"))
								{
									gift.setUnit(jsonObject.getString("unit"));
								}
								gift.setGiftCount(quantity);
								// getBoolean throws when isNew is missing or not a boolean, which
								// sends the whole list to the inner catch, so no gift is inserted.
								gift.setLight(jsonObject.getBoolean("isNew"));
								gift.setUnvalidCount(jsonObject.optInt("invalidQuantity"));
								gift.setActivityGift(false);
								gift.setPrice(jsonObject.optLong("sendPrice"));
								String desc = jsonObject.optString("desc");
							    gift.setDesc(desc);
								gift.setNotice(desc);
								gift.setGoldCoinFlag(jsonObject.optInt("goldCoinFlag"));
                                // Example: quantity 0 with invalidQuantity 2 is kept, while both 0
                                // is dropped.
                                if (gift.getGiftCount() > 0 || gift.getUnvalidCount() > 0)
                                {
                                    gifts.add(gift);
                                }
								// Reset so an entry without quantity gets count 0 instead of the
								// previous entry's value.
								quantity = 0;
							} // for

							// Runs whenever the array is non-empty, even if every entry was
							// filtered out and gifts is empty.
							GiftDataManager.getInstance().addDefaultCategories();
			                GiftDataManager.getInstance().insertGifts(gifts, false, true);
			                GiftDataManager.getInstance().refreshGiftIcons(0);
			                gifts.clear();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return code;
	}
}
