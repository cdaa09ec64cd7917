/*
 * Configures the shared rank screen for party rooms. It supplies its own header layout and a ruler
 * that sets the rank type numbers, names the entry source from the sub type, and fetches the list.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.rank.RankRuler;
import com.galmeto.meshow.room.sns.req.GetDailyRankListReq;

@Route(path = "/partyrank", desc = "派对榜单")
public class PartyRankActivity extends RankActivity {
    @Override
    protected RankRuler createRuler() {
        return new PartyRankRuler();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.kk_audio_rank_list_header;
    }

    /**
     * The ruler fixes rankType and hourRankType to 17 and starRankType to 16. isSupported always
     * reports false.
     */
    static class PartyRankRuler extends RankRuler {
        public PartyRankRuler() {
            rankType = 17;
            hourRankType = 17;
            starRankType = 16;
        }

        @Override
        public String getFromName() {
            // A rankSubType of 0 gives the current-hour source name, and any other value gives the
            // previous-hour name.
            if (rankSubType == 0) {
                return EnterFromManager.FromItem.Home_Party_Rank_Hour.withThis().buildName();
            } else {
                return EnterFromManager.FromItem.Home_Party_Rank_Hour.withLast().buildName();
            }
        }

        @Override
        public void requestRankList(Context context, IHttpCallback<RoomParser> callback) {
            // While isHourRank() holds, -2 is sent in place of rankSubType. The other request
            // arguments stay the same.
            HttpTaskManager.getInstance().submit(
                    new GetDailyRankListReq(context, 20, isHourRank() ? -2 : rankSubType, 20, false, callback));
        }

        @Override
        public boolean isSupported() {
            return false;
        }
    }
}
