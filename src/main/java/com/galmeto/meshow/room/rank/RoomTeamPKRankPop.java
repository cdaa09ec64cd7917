/*
 * Shows the team PK contribution ranking popup with one page and fills it from a fans request for
 * the current anchor. The constructor inflates the single page, gives it to a TeamPKRankControl
 * and then sets up the views and action button. Each updateRoomInfo resets the control to its
 * first tab and requests fans data for the stored anchorId. The result is split by team: fans of
 * the team whose id equals myTeamId go to the control's today list, and fans of the other team go
 * to its rank list. Call setAnchorId before updateRoomInfo; myTeamId is read only when the result
 * arrives.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.TeamPKFansDataInfo;
import com.galmeto.kkcommon.struct.TeamPKFansInfo;
import com.galmeto.kkcommon.struct.TeamPKFansTeamInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.TeamPKRankControl;
import com.galmeto.meshow.room.sns.req.TeamPKFansReq;

import java.util.ArrayList;

public class RoomTeamPKRankPop extends BaseRankPop {
    private TeamPKRankControl rankControl;
    private long myTeamId;

    public RoomTeamPKRankPop(Context context, View rootView, BaseKKFragment fragment, RoomListener.RoomAudienceListener audienceListener,
                             RoomListener.RoomRankListener listener) {
        super(context, false, R.layout.room_team_pk_rank_pop, rootView, fragment, audienceListener, listener);

        // The page list is built and filled here because the control is constructed from its first
        // entry on the next lines.
        pageViews = new ArrayList<>();

        View page = LayoutInflater.from(this.context).inflate(R.layout.team_pk_rank_page, null);
        pageViews.add(page);

        rankControl = new TeamPKRankControl(this.context, pageViews.get(0), listener);
        initViews();
        bindActionButton();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateRoomInfo(RoomInfo roomInfo) {
        super.updateRoomInfo(roomInfo);
        if (rankControl != null) {
            rankControl.selectFirstTab();
        }
        // Sends the anchorId field as last set, so a popup whose setAnchorId was never called
        // requests with 0.
        requestFans(anchorId);
    }

    /**
     * Compared against each team's id in handleFansResult; until this is set the value is 0.
     */
    public void setMyTeamId(long myTeamId) {
        this.myTeamId = myTeamId;
    }

    private long anchorId;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    private void requestFans(long anchorId) {
        HttpTaskManager.getInstance().submit(new TeamPKFansReq(context, anchorId, parser -> handleFansResult(parser)));
    }

    /**
     * Runs as the request callback. On failure, on a null value, or with fewer than two teams it
     * returns without touching the control, so the lists keep their earlier rows.
     */
    private void handleFansResult(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            TeamPKFansDataInfo fansData = (TeamPKFansDataInfo) parser.getValue();
            if (fansData == null) {
                return;
            }
            ArrayList<TeamPKFansTeamInfo> teams = fansData.data;
            if (teams != null && teams.size() > 1) {//两个战队在贡献榜
                for (int i = 0; i < fansData.data.size(); i++) {
                    TeamPKFansTeamInfo teamInfo = fansData.data.get(i);
                    if (teamInfo != null) {
                        // If no team matches myTeamId the today list is left unchanged. With more
                        // than two teams each non-matching team replaces the rank list in turn, so
                        // the last one is what shows.
                        if (teamInfo.teamId == myTeamId) {
                            ArrayList<TeamPKFansInfo> list = teamInfo.fansInfoDTOList;
                            if (rankControl != null) {
                                rankControl.setTodayList(list);
                            }
                        } else {
                            ArrayList<TeamPKFansInfo> list = teamInfo.fansInfoDTOList;
                            if (rankControl != null) {
                                rankControl.setRankList(list);
                            }
                        }
                    }
                }
            }
        }
    }
}
