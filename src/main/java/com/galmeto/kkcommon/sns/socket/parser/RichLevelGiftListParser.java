/*
 * Reads a list of gifts tied to rich levels and pushes it into the shared GiftDataManager, which
 * then refreshes its gift icons. parse does this only when the message has a "list" key. The list
 * text is parsed again into an array of giftId and richLevel entries.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.LevelGift;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichLevelGiftListParser extends SocketBaseParser {

	public RichLevelGiftListParser(JSONObject json) {
        super(json);
    }

    private void parseGiftList(String str) {
        try {
            JSONArray giftList = new JSONArray(str);
            int size = giftList.length();
            if (size <= 0)
                return;

            ArrayList<LevelGift> levelGifts = new ArrayList<LevelGift>();
            // Each element is cast to JSONObject. An element that is not an object throws
            // ClassCastException, which the catch below handles, and the manager receives nothing
            // from that message.
            for (int i = 0; i < size; ++i) {

                JSONObject giftObj = (JSONObject) giftList.get(i);
                LevelGift gift = new LevelGift();

                // Missing keys are skipped, so that gift keeps whatever values LevelGift is
                // constructed with.
                if (giftObj.has("giftId"))
                    gift.giftId = giftObj.getInt("giftId");

                if (giftObj.has("richLevel"))
                    gift.richLevel = giftObj.getInt("richLevel");

                levelGifts.add(gift);
            }
            // The manager is updated only after every element has been read, so a failure never
            // leaves it holding a partial list.
            if (levelGifts.size() > 0) {
                GiftDataManager.getInstance().setLevelGifts(levelGifts);
                GiftDataManager.getInstance().refreshGiftIcons(3);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void parse() {
        if (json.has("list")) {
            parseGiftList(getString("list"));
        }
    }
}
