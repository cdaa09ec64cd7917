/*
 * Holds the selected rank type and sub-type, reports which kind of list they select, and turns
 * them into an enter-from name and a request submitted to HttpTaskManager. The fields are public
 * and are set by callers; requestRankList reads them at call time.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.room.sns.req.GetDailyRankListReq;
import com.galmeto.meshow.room.sns.req.GetPartyRankListReq;
import com.galmeto.meshow.room.sns.req.GetPartyRichRankReq;
import com.galmeto.meshow.room.sns.req.GetRankListReq;

public class RankRuler {
    /**
     * The defaults equal hourRankType, so a new ruler counts as an hour rank with sub-type 0.
     */
    public int rankType = 12;
    public int rankSubType = 0;
    public int hourRankType = 12;
    public int starRankType = 0;

    public boolean isHourRank() {
        return rankType == hourRankType;
    }

    public boolean isStarRank() {
        return rankType == starRankType;
    }

    public boolean isSupported() {
        return true;
    }

    public String getFromName() {
        if (rankSubType == 3) {
            return EnterFromManager.FromItem.Home_Party_Rank_Hour.withThis().buildName();
        } else {
            if (rankSubType == 0) {
                return EnterFromManager.FromItem.Home_Rank_Hour.withThis().buildName();
            } else {
                return EnterFromManager.FromItem.Home_Rank_Hour.withLast().buildName();
            }
        }
    }

    public void requestRankList(Context ctx, IHttpCallback<RoomParser> callback) {
        if (rankType == 1) {
            HttpTaskManager.getInstance().submit(new GetDailyRankListReq(ctx, rankType, rankSubType, 20, callback));
        } else if (rankType == -2) {
            // Sub-type 3 maps to 1, and any other sub-type is shifted by two, so 0 becomes 2 and 1
            // becomes 3. Every request here asks for 20 entries.
            HttpTaskManager.getInstance().submit(new GetPartyRankListReq(ctx, rankSubType == 3 ? 1 : rankSubType + 2, 20, callback));
        } else if(rankType == -3) {
            // The sub-type is shifted by one, so 0 becomes 1.
            HttpTaskManager.getInstance().submit(new GetPartyRichRankReq(ctx, rankSubType + 1, 20, callback));
        } else {
            // The flag argument is false only when rankType is 12.
            HttpTaskManager.getInstance().submit(new GetRankListReq(ctx, rankType, rankSubType, 20,
                    rankType != 12, callback));
        }
    }
}
