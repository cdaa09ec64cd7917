/*
 * Applies a gift wall response to ProfileActivity's gift wall views. On success it gives the gift
 * count list to the adapter, writes the list size and the response total into the two header
 * texts, and then refreshes adapter item 0. activity must be set before a result arrives; a failed
 * response or null value changes nothing.
 */
package com.galmeto.meshow.main.mynamecard;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.GiftCountInfo;
import com.galmeto.meshow.room.struct.GiftWallInfo;

import java.util.ArrayList;

class ProfileActivityGiftWallCallback implements IHttpCallback<EHParser<GiftWallInfo>> {
    ProfileActivity activity;

    @Override
    public void onResult(EHParser<GiftWallInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            GiftWallInfo giftWall = parser.getValue();
            if (giftWall != null) {
                ArrayList<GiftCountInfo> list = giftWall.list;
                if (activity.giftWallAdapter != null) {
                    activity.giftWallAdapter.setGiftCounts(list);
                }
                if (activity.totalGiftNumText != null && list != null) {
                    // A header text that setupGiftWall did not create is skipped.
                    activity.totalGiftNumText.setText(activity.getString(R.string.eh_total_num, list.size()));
                }
                if (activity.giftNumText != null) {
                    activity.giftNumText.setText(String.valueOf(giftWall.total));
                    activity.giftWallAdapter.notifyItemChanged(0);
                }
            }
        }
    }
}
