/*
 * Fetches the PK rank reward data: the current season's info, and the previous season's top five
 * plus the viewer's own entry. Each load method submits one request to HttpTaskManager and, on a
 * successful reply, reports through the single IPKRankRewardModelCallback. The callback is read
 * when the reply arrives, so it must be set before then or the result is dropped. The two loads
 * are independent and may complete in either order.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetCurrentSeasonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLastSeasonStrongestKingTop5Req;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfos;
import com.galmeto.meshow.goldtask.BasePageModel;

import java.util.ArrayList;

public class PKRankRewardModel extends BasePageModel {
    private IPKRankRewardModelCallback callback;

    public void setCallback(IPKRankRewardModelCallback callback) {
        this.callback = callback;
    }

    /**
     * A successful reply is passed on even when its value is null, so onCurrentSeasonLoaded must
     * accept null.
     */
    public void loadCurrentSeason(Context context) {
        HttpTaskManager.getInstance().submit(
                new GetCurrentSeasonInfoReq(context, new IHttpCallback<ObjectValueParser<CurrentSeasonInfo>>(){

                    @Override
                    public void onResult(ObjectValueParser<CurrentSeasonInfo> parser) throws Exception {
                        if(parser.isSuccess()) {
                            CurrentSeasonInfo result = parser.getValue();
                            if(PKRankRewardModel.this.callback != null) {
                                PKRankRewardModel.this.callback.onCurrentSeasonLoaded(result);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Visitors send user id 0 instead of their own id. Unlike loadCurrentSeason, a null value here
     * is dropped without calling back.
     */
    public void loadLastSeasonTop5(Context context) {
        HttpTaskManager.getInstance().submit(
                new GetLastSeasonStrongestKingTop5Req(context, CommonSetting.getInstance().isVisitor() ? 0 : CommonSetting.getInstance().getUserId(),
                        new IHttpCallback<ObjectValueParser<SeasonStrongestKingInfos>>() {
                            @Override
                            public void onResult(ObjectValueParser<SeasonStrongestKingInfos> parser) throws Exception {
                                if (parser.isSuccess()) {
                                    SeasonStrongestKingInfos result = parser.getValue();
                                    if(result != null) {
                                        if (PKRankRewardModel.this.callback != null) {
                                            PKRankRewardModel.this.callback.onTop5Loaded(result.ladderChart, result.lastSeasonActorLadder);
                                        }
                                    }
                                }
                            }
                        }));
    }

    public interface IPKRankRewardModelCallback {
        void onCurrentSeasonLoaded(CurrentSeasonInfo result);

        /**
         * top5List is the reply's ladderChart and myInfo its lastSeasonActorLadder; neither is
         * checked for null before being passed on.
         */
        void onTop5Loaded(ArrayList<SeasonStrongestKingInfo> top5List, SeasonStrongestKingInfo myInfo);
    }
}
