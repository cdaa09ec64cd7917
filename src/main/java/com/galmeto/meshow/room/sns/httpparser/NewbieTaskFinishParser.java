/*
 * Reads a "gifts" array from a successful response and builds the StockGift list returned by
 * getGifts. Each entry's base gift is looked up by "giftId" through GiftDataManager with a
 * callback. addStockGift then copies id, name and unit from that base gift and takes the count
 * from the JSON entry. The list fills as the callbacks run, which GiftDataManager controls, and
 * gifts stays null when the code is non-zero or the array is absent.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewbieTaskFinishParser extends Parser {

    private List<StockGift> gifts;

    /**
     * Appends to gifts, so it depends on parseBody creating the list before any lookup starts.
     */
    private void addStockGift(JSONObject gift, Gift baseGift) {
        StockGift stockGift = new StockGift();
        stockGift.setId(baseGift.getId());
        stockGift.setName(baseGift.getName());
        stockGift.setUnit(baseGift.getUnit());
        // optInt gives 0 when "count" is missing.
        stockGift.setGiftCount(gift.optInt("count"));
        gifts.add(stockGift);
    }

    public List<StockGift> getGifts() {
        return gifts;
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagInt = -1;
        try {
            json = new JSONObject(jsonStr);


            String responseTag = null;
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
            }

            if (responseTag != null) {
                tagInt = Long.parseLong(responseTag);
            }
            // A missing TagCode leaves tagInt at -1, which is returned here.
            if (tagInt != 0) {
                return tagInt;
            }

            JSONArray giftsArray = json.optJSONArray("gifts");
            if (giftsArray != null) {
                gifts = new ArrayList<>();
                for (int i = 0; i < giftsArray.length(); i++) {
                    JSONObject gift = giftsArray.getJSONObject(i);
                    int giftId = gift.optInt("giftId");
                    // The lambda captures this iteration's gift object, so each callback pairs its
                    // base gift with its own JSON entry.
                    GiftDataManager.getInstance().getGift(giftId, baseGift -> {
                        addStockGift(gift, baseGift);
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInt;
    }

}
