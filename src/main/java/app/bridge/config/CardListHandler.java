/*
 * Reads a required "cardList" array into cards, one CardItem per entry. Each entry must hold
 * "cardId" and "code", or JSONException ends parsing.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardListHandler extends ApiHandler {

    /**
     * Set by parseParams with a length that matches "cardList": two entries fill cards[0] and
     * cards[1].
     */
    public CardItem[] cards;

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject object) throws JSONException {
        JSONArray cardList = object.getJSONArray("cardList");
        if (cardList != null) {
            cards = new CardItem[cardList.length()];
            for (int i = 0; i < cardList.length(); i++) {
                JSONObject card = cardList.getJSONObject(i);
                CardItem item = new CardItem();
                // Required keys; missing ones throw.
                card.getString("cardId");
                card.getString("code");
                cards[i] = item;
            }
        }
    }

    public static class CardItem {
    }

}
