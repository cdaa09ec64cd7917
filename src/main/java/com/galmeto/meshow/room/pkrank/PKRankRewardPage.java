/*
 * Reward page of the PK rank screen, built on PageWrapper from one PKRankRewardModel and one
 * PKRankRewardUi. The model's callback forwards season info and top-five data to the ui. The ui's
 * item clicks go out to the page listener as a season id. refresh reloads the current season every
 * time but loads the top five only once, until onPageStop clears the loaded flag.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class PKRankRewardPage extends PageWrapper<PKRankRewardModel, PKRankRewardUi> {
    /**
     * Optional; season item clicks are dropped while it is null.
     */
    private IPKRankRewardPageListen pageListener;

    public void setListener(IPKRankRewardPageListen pageListener) {
        this.pageListener = pageListener;
    }
    private long seasonId;

    public PKRankRewardPage(Context context) {
        super(context);
        this.pageContext = context;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pk_rank_reward_page, null);
        return view;
    }

    @Override
    protected PKRankRewardUi createUi(View view) {
        // Built once and reused, so later calls return the same ui with the same callback.
        if(this.ui == null) {
            this.ui = new PKRankRewardUi(this.pageContext, view);
            this.ui.setCallback(new PKRankRewardUi.IPKRankRewardUiCallback() {
                @Override
                public void onItemClick(long seasonId) {
                    if(PKRankRewardPage.this.pageListener != null) {
                        PKRankRewardPage.this.pageListener.onSeasonSelected(seasonId);
                    }
                }
            });
        }
        return this.ui;
    }

    @Override
    public void refresh() {
        if(this.model != null) {
            this.model.loadCurrentSeason(this.pageContext);
            // loaded is set right after submitting, not when the reply arrives, so a failed
            // top-five request is not retried until the page stops.
            if(!this.loaded) {
                this.model.loadLastSeasonTop5(this.pageContext);
                loaded = true;
            }
        }
    }

    @Override
    protected PKRankRewardModel createModel() {
        if(this.model == null) {
            this.model = new PKRankRewardModel();
            this.model.setCallback(new PKRankRewardModel.IPKRankRewardModelCallback() {
                @Override
                public void onCurrentSeasonLoaded(CurrentSeasonInfo result) {
                    // Replies that arrive before the ui exists are dropped.
                    if(PKRankRewardPage.this.ui != null) {
                        ui.setSeasonInfo(result);
                    }
                }

                @Override
                public void onTop5Loaded(ArrayList<SeasonStrongestKingInfo> top5List, SeasonStrongestKingInfo myInfo) {
                    if(PKRankRewardPage.this.ui != null) {
                        ui.setRankData(top5List, myInfo);
                    }
                }
            });
        }
        return this.model;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Lets the first refresh after the page returns request the top five again.
        this.loaded = false;
    }

    public interface IPKRankRewardPageListen {
        void onSeasonSelected(long seasonId);
    }

    private Context pageContext;

}
