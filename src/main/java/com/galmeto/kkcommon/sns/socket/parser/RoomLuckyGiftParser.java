/*
 * Replaces the gift list of one gift category with the gifts whose ids arrive in a socket message,
 * looking each id up through GiftDataManager. The manager's hidden gift ids are cleared along the
 * way. Nothing is parsed in the constructor, so loadLuckyGifts must be called explicitly.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomLuckyGiftParser extends SocketBaseParser{

    private static final String logTag = "RoomLuckyGiftParser";

    public RoomLuckyGiftParser(JSONObject json) {
        super(json);
    }

    public void loadLuckyGifts() {
        Log.logDoTaskMsgIn(logTag, "json = " + json.toString());
        try {
            //获取json的giftIdList
            JSONArray giftIdArray = json.getJSONArray("giftIdList");
            ArrayList<Integer> giftIdList = new ArrayList<>();
            ArrayList<Gift> gifts = new ArrayList<>();
            for (int i = 0; i < giftIdArray.length(); i++) {
                // Each entry is cast straight to Integer, so a non-integer id throws before the
                // hidden ids are cleared, and the exception handler ends the method.
                giftIdList.add((Integer) giftIdArray.get(i));
            }

            GiftDataManager.getInstance().clearHiddenGiftIds();
            for (Integer giftId : giftIdList) {
                GiftDataManager.getInstance().getGift(giftId, gift -> {
                    // 拿到每一个幸运礼物
                    gifts.add(gift);
                });
            }

            // Only gifts already handed to the callback when this loop runs get copied, and only
            // the first category whose id matches secondConfig is replaced.
            for (GiftCategory giftCategory : GiftDataManager.getInstance().getCategories()) {
                if (giftCategory.getId() == GiftDataManager.getInstance().secondConfig){
                    // 更新幸运礼物列表
                    giftCategory.getGifts().clear();
                    giftCategory.getGifts().addAll(gifts);
                    break;
                }
            }
        } catch (Exception e){

        }

    }
}
