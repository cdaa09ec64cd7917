/*
 * Sets up the shared rank screen for the audio ranking. It supplies the base RankActivity with its
 * own header layout and a ruler that fixes the rank type codes. The ruler's rankSubType picks both
 * the entry-source name and the API version of the daily rank request.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.View;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.rank.RankRuler;
import com.galmeto.meshow.room.sns.req.GetDailyRankListReq;

@Route(path = "/audiorank", desc = "语音榜单")
public class AudioRankActivity extends RankActivity implements View.OnClickListener {

    @Override
    protected RankRuler createRuler() {
        return new AudioRankRuler();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.kk_audio_rank_list_header;
    }

    static class AudioRankRuler extends RankRuler {

        public AudioRankRuler() {
            super();
            // hourRankType reuses the same code as rankType, so the main and hour rankings query
            // the same type; only starRankType differs.
            rankType = 17;
            hourRankType = 17;
            starRankType = 16;
        }

        @Override
        public String getFromName() {
            // Sub-type 0 gets the "this" variant of the hour entry name; every other sub-type,
            // negatives included, gets the "last" variant.
            if (rankSubType == 0) {
                return EnterFromManager.FromItem.Home_Audio_Rank_Hour.withThis().buildName();
            }
            return EnterFromManager.FromItem.Home_Audio_Rank_Hour.withLast().buildName();
        }

        @Override
        public void requestRankList(Context context, IHttpCallback<RoomParser> callback) {
            // Asks for 20 entries. The anonymous subclass reads rankSubType from the outer ruler
            // each time getApiVersion is called, so the version follows the ruler's sub-type at
            // that moment rather than at construction.
            HttpTaskManager.getInstance().submit(new GetDailyRankListReq(context, rankType,
                    rankSubType, 20, true, callback) {
                @Override
                public String getApiVersion() {
                    return AudioRankRuler.this.rankSubType == 0 ? "M/1" : "M/1440";
                }
            });
        }

        @Override
        public boolean isSupported() {
            return false;
        }
    }
}
