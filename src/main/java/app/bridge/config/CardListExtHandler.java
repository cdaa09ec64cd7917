/*
 * Reads a required "cardList" array and builds one CardExt per entry into cards, so three entries
 * give an array of length three. Each entry must carry "cardId" and "cardExt". A missing key
 * throws JSONException, which stops parsing partway.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardListExtHandler extends ApiHandler {

    /**
     * Filled by parseParams, in the same order as the entries of "cardList".
     */
    public CardExt[] cards;

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject object) throws JSONException {
        JSONArray cardList = object.getJSONArray("cardList");
        if (cardList != null) {
            cards = new CardExt[cardList.length()];
            for (int i = 0; i < cardList.length(); i++) {
                JSONObject card = cardList.getJSONObject(i);
                CardExt item = new CardExt();
                card.getString("cardId");
                // "cardExt" may be an object or a string.
                JSONObject cardExt = card.optJSONObject("cardExt");
                if (cardExt != null) {
                    cardExt.toString();
                } else {
                    card.getString("cardExt");
                }
                cards[i] = item;
            }
        }
    }

    public static class CardExt {
    }

}
