/*
 * Declares the callbacks that deliver play-hall data to a view: one CDN entry's id, title and tab
 * code, and lists of live rooms, games and activities.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.GameBean;
import com.galmeto.meshow.struct.PlayLiveBean;

import java.util.ArrayList;

public interface KKPlayView extends BaseMVPView {
    void showPlayInfo(long cdnId, String cdnTitle, String tabCode);
    void showLiveList(ArrayList<PlayLiveBean> playLiveBeans);
    void showGameList(ArrayList<GameBean> gameBeans);
    void showActivityList(ArrayList<ActivityInfo> activityInfos);
}
