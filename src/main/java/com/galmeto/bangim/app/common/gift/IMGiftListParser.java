/*
 * Parses the gift-list response. A TagCode of 0 means success, and each id in giftIds is resolved
 * through GiftDataManager. The lookup callback appends an IMGift to the list that getGifts
 * returns.
 */
package com.galmeto.bangim.app.common.gift;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMGiftListParser extends Parser {
    private final String logTag = "ImGiftListParser";

    private  ArrayList<IMGift> gifts = new ArrayList<>();

    private void addGift(Gift gift) {
        gifts.add(new IMGift(gift));
    }

    public ArrayList<IMGift> getGifts(){
        if(gifts==null){
            gifts=new ArrayList<>();
        }

        return gifts;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        // Stays -1 when the body is not JSON, lacks TagCode, or any step throws. A nonzero TagCode
        // is returned as is, e.g. "5" gives 5.
        long result = -1L;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                long iRet = code == null ? -1L : Long.parseLong(code);
                if (iRet != 0L) {
                    return iRet;
                }
                JSONArray giftIds = json.getJSONArray("giftIds");
                for (int i = 0; i < giftIds.length(); i++) {
                    int id = giftIds.getInt(i);
                    // Gifts are added from the lookup callback. If a lookup completes later, its
                    // gift arrives after parseBody has returned.
                    GiftDataManager.getInstance().getGift(id, (gift -> addGift(gift)));
                }
                result = iRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
