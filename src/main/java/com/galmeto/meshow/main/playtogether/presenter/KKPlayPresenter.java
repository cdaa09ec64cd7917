/*
 * Loads the data for a play-together page and hands each result to a KKPlayView: banners, live
 * rooms, the user's score and profile, and a game list. The game list is built in a fixed chain.
 * loadPartList clears both lists and fetches the games into allGames, and its success callback
 * calls loadSeasonInfo. That step may insert a season entry, then arrangeGames fills displayGames
 * from allGames and the view is given displayGames. The two lists are state shared by these
 * callbacks, so the chain must start from loadPartList.
 */
package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetCurrentSeasonInfoReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.http.GetPartListReq;
import com.galmeto.meshow.http.GetPlayRoomReq;
import com.galmeto.meshow.http.parser.GetKKPlayInfoParser;
import com.galmeto.meshow.http.parser.GetKKUserInfoReq;
import com.galmeto.meshow.http.parser.GetPartListParser;
import com.galmeto.meshow.http.parser.GetPlayRoomParser;
import com.galmeto.meshow.main.playtogether.view.KKPlayView;
import com.galmeto.meshow.struct.GameBean;

import java.util.ArrayList;
import java.util.Collections;

public class KKPlayPresenter extends BasePresenter<KKPlayView> {
    /**
     * Raw game list from the part-list request plus any season entry; it is emptied only in
     * loadPartList.
     */
    private ArrayList<GameBean> allGames = new ArrayList<>();
    /**
     * Rows handed to the view; arrangeGames only appends to it, so it holds one copy of the games
     * only when loadPartList has cleared it first.
     */
    private ArrayList<GameBean> displayGames = new ArrayList<>();

    /**
     * Forwards the parsed live rooms to the view on success; on failure the view is left
     * unchanged.
     */
    private void showPlayRooms(GetPlayRoomParser parser) throws Exception {
        if (parser.isSuccess()) {
            getView().showLiveList(parser.getLiveRooms());
        }
    }

    /**
     * Wraps the season info as a hidden GameBean with stay time -1, builds its URL from the path
     * prefix plus the poster, and copies isTop into the selected flag so that arrangeGames can
     * lift it to the front.
     */
    private void addSeasonGame(CurrentSeasonInfo info) {
        GameBean season = new GameBean();
        season.setStayTime(-1L);
        season.setHidden(true);
        season.setSubtitle(info.title);
        season.setIcon(info.subTitle);
        season.setUpdateTime(info.goldPool);
        season.setUrl(info.pathPrefix + info.title_poster);
        season.setSelected(info.isTop);
        season.setTitle(String.valueOf(info.goldPool));
        // info.position is 1-based. Example with 5 games: position 3 gives index 2 and the entry
        // goes third. Position 0 or 1 gives an index of 0 or below, position 6 or more gives an
        // index at or past the size, and both put the entry at the front.
        int position = info.position - 1;
        if (position <= 0) {
            allGames.add(0, season);
        } else if (position < allGames.size()) {
            allGames.add(position, season);
        } else if (position >= allGames.size()) {
            allGames.add(0, season);
        }
    }

    private void arrangeGames() {
        // Collections.sort is stable, so this moves selected games ahead of unselected ones while
        // keeping the order within each group.
        Collections.sort(allGames, (bean1, bean2) -> {
            boolean selected1 = bean1.isSelected();
            boolean selected2 = bean2.isSelected();
            if (selected1 ^ selected2) {
                return selected1 ? -1 : 1;
            } else {
                return 0;
            }
        });
        // Selected games take one entry each; other games are paired two per entry
        for (int i = 0; i < allGames.size(); ) {
            GameBean movable = allGames.get(i);
            if (movable.isSelected()) {
                displayGames.add(movable);
                i++;
            } else if (i + 1 < allGames.size() && !allGames.get(i + 1).isSelected()) {
                movable.setParent(allGames.get(i + 1));
                displayGames.add(movable);
                i = i + 2;
            } else {
                displayGames.add(movable);
                i++;
            }
        }
    }

    public void loadBanners() {
        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser object) throws Exception {
                // Only result code 0 reaches the view, and a null or empty banner list is passed
                // as a new empty list rather than null; any other code leaves the view untouched.
                if (object.getResultCode() == 0) {
                    ArrayList<ActivityInfo> activityInfos = object.banners;
                    if (activityInfos != null && activityInfos.size() > 0) {
                        getView().showActivityList(activityInfos);
                    } else {
                        getView().showActivityList(new ArrayList<ActivityInfo>());
                    }
                }
            }
        }, 7, false));
    }

    public void loadPlayRooms() {
        HttpTaskManager.getInstance()
                .submit(new GetPlayRoomReq(getContext(),
                        object -> showPlayRooms(object)));
    }

    public void loadUserPlayInfo() {
        // Skipped entirely while the new-user-recharge setting is on, and the view then gets no
        // play info.
        if (!MeshowSetting.getInstance().isNewUserRecharge()) {
            HttpTaskManager.getInstance().submit(new GetKKUserInfoReq(getContext(), new IHttpCallback<GetKKPlayInfoParser>() {
                @Override
                public void onResult(GetKKPlayInfoParser object) throws Exception {
                    if (object.isSuccess())
                        getView().showPlayInfo(object.getScore(), object.getNickname(),object.getPortraitUrl());
                }
            }));
        }
    }

    /**
     * Second step of the game-list chain; it expects allGames to be already filled by
     * loadPartList.
     */
    public void loadSeasonInfo() {
        HttpTaskManager.getInstance().submit(new GetCurrentSeasonInfoReq(getContext(), new IHttpCallback<ObjectValueParser<CurrentSeasonInfo>>() {
            @Override
            public void onResult(ObjectValueParser<CurrentSeasonInfo> object) throws Exception {
                CurrentSeasonInfo info = object.getValue();
                // On success the season entry is inserted before arranging; result code 10001001
                // still arranges and shows the games without it; any other failure shows no game
                // list.
                if (object.isSuccess()) {
                    addSeasonGame(info);
                    arrangeGames();
                    getView().showGameList(displayGames);
                } else if (object.getResultCode() == 10001001) {
                    arrangeGames();
                    getView().showGameList(displayGames);
                }
            }
        }));
    }

    public void loadPartList() {
        // Both lists are emptied before the request, so a reload starts fresh even if it fails.
        // The season request is chained only after the games are in allGames because the season
        // position is an index into that list.
        if (allGames != null)
            allGames.clear();
        if (displayGames != null)
            displayGames.clear();
        HttpTaskManager.getInstance().submit(new GetPartListReq(getContext(), new IHttpCallback<GetPartListParser>() {
            @Override
            public void onResult(GetPartListParser object) throws Exception {
                if (object.isSuccess()) {
                    allGames.addAll(object.getGames());
                    loadSeasonInfo();
                }
            }
        }));
    }
}
