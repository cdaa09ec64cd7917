/*
 * Keeps one shared gift list, and builds and sends gift messages. fetchGiftList answers from the
 * cached list when it has entries. Otherwise it submits an IMGiftListReq whose parsed result, on
 * code 0, replaces the cache and reaches the listener. sendGift submits an IMGiftSendReq, and
 * createGiftMessage packs a gift event as JSON into a custom IM message.
 */
package com.galmeto.bangim.app.common.gift;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IMGiftManager {

    private static IMGiftManager instance;

    private ArrayList<IMGift> cachedGifts = new ArrayList<>();

    /**
     * Creates the shared instance on first call.
     */
    public static IMGiftManager getInstance() {
        if (instance == null) {
            instance = new IMGiftManager();
        }

        return instance;
    }

    /**
     * consumeMoney is the per-gift price, not multiplied by count: price 100 and count 3 still
     * give 100. A JSONException keeps only the fields added before it.
     */
    public V2TIMMessage createGiftMessage(Gift gift, long toUserId, int count) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendUserId", CommonSetting.getInstance().getUserId());
            jsonObject.put("receiverUserId", toUserId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftName", gift.getName());
            jsonObject.put("giftImg", GiftDataManager.getInstance().getGiftUrl(gift));
            jsonObject.put("giftCount", count);
            jsonObject.put("consumeMoney", gift.getPrice());
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("appId", 10);
            jsonObject.put("unit",gift.getUnit());
            jsonObject.put("pushMsgType", "sendGift");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String p = jsonObject.toString();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(p.getBytes());
        return v2TIMMessage;
    }


    /**
     * A nonzero code leaves both the cache and the listener untouched. A zero code with no gifts
     * stores an empty list, so the next fetch requests again.
     */
    private void onGiftListParsed(onGetGiftListListener listener, IMGiftListParser parser) throws Exception {

        if (parser.getResultCode() == 0) {
            ArrayList<IMGift> gifts = parser.getGifts();
            this.cachedGifts = gifts;
            if (listener != null) {
                listener.onGiftListLoaded(gifts);
            }
        }
    }


    public void sendGift(long toUserId, int giftId, int count, IHttpCallback<IMGiftSendParser> callback) {
        IMGiftSendReq imGiftListReq = new IMGiftSendReq(callback, toUserId, giftId, count);
        HttpTaskManager.getInstance().submit(imGiftListReq);
    }

    public void fetchGiftList(Context context, onGetGiftListListener listener) {

        // A non-empty cache goes straight to the listener, synchronously, with no request. Fetches
        // made before the cache fills each submit their own request.
        if(cachedGifts!=null&&!cachedGifts.isEmpty()){
            if (listener != null) {
                listener.onGiftListLoaded(cachedGifts);
            }
            return;
        }

        IMGiftListReq imGiftListReq = new IMGiftListReq(context, (result) -> {
            onGiftListParsed(listener, result);
        });
        HttpTaskManager.getInstance().submit(imGiftListReq);
    }

    public interface onGetGiftListListener {
        void onGiftListLoaded(ArrayList<IMGift> gifts);
    }


}
