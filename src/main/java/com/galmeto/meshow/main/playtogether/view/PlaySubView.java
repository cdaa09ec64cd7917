/*
 * Declares the callbacks PKFragment implements: season info with a success flag, the user's
 * rank-match info, parsed room lists, load error codes, and category selection.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.PlayTogetherBean;

public interface PlaySubView extends BaseMVPView {
    void showSeasonInfo(boolean isSuccess, CurrentSeasonInfo info);
    void showUserRank(UserRankMatchInfo info);
    void showRoomList(RoomParser roomParser);
    void showLoadError(long errorCode);

    void onCataSelected(PlayTogetherBean.CataListBean cataListBean);
}
