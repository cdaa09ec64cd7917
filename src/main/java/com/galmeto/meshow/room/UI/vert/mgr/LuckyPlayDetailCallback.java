/*
 * Handles the HTTP reply for a lucky-play game detail. On success it resets the owning manager,
 * stores the detail and its status, then redraws. owner must be set before a reply arrives.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.LuckyPlayDetailInfo;

class LuckyPlayDetailCallback implements IHttpCallback<DataValueParser<LuckyPlayDetailInfo>> {
    RoomLuckyPlayManager owner;

    @Override
    public void onResult(DataValueParser<LuckyPlayDetailInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            owner.resetState();
            owner.detailInfo = parser.getValue();
            if (owner.detailInfo != null) {
                owner.gameStatus = owner.detailInfo.gameStatus;
                // Passing false skips the dice, so a selecting game goes straight to its
                // countdown.
                owner.refreshByStatus(false);
            }
        }
    }
}
