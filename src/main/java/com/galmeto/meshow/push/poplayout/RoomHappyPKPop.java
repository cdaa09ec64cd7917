/*
 * Builds the match panel: a pop view with a horizontal game list, remaining match counts, an
 * optional notice, rank and season details, and a start button. getView inflates and wires the
 * views and must run before refresh, which resets the panel and fires up to three independent
 * requests (game list, remaining counts and the open/disabled status that also carries the
 * notice). Their callbacks arrive in any order and each stores its result in a field, so rendering
 * code such as updateTimesText reads whatever fields are filled by then. Clicks are passed to the
 * match listener, and the RoomPopable methods report size, style and placement to the pop host.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsOpenHappyLiveReq;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.IsHappyLiveData;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.PKGameMatchRecyclerAdapter;
import com.galmeto.meshow.push.mgr.RoomMatchManager;
import com.galmeto.meshow.room.sns.req.GetPKGameListReq;
import com.galmeto.meshow.room.sns.req.GetPKLastTimesReq;
import com.galmeto.meshow.room.struct.PKLastTimesInfo;
import com.galmeto.meshow.struct.RoomPKGameInfo;
import com.galmeto.meshow.struct.RoomPKGames;

public class RoomHappyPKPop implements RoomPopable {

    /**
     * Built once on first use: a zero-saturation matrix that renders the two icons in grey.
     */
    private ColorMatrixColorFilter grayFilter;

    private RoomPKGames pkGames;
    private Context context;
    private RoomMatchManager.IRoomMatchListener matchListener;
    private TextView helpText, seasonText;
    private TextView timesText, noticeText, rankInfoText, danNameText;
    private Button startButton;
    private RecyclerView gameRecycler;
    private PKGameMatchRecyclerAdapter gameAdapter;
    /**
     * Status bar height scaled by density; getPriority subtracts it when the status bar is
     * immersive.
     */
    private int topOffset;
    private View rootView;
    /**
     * Read by refresh, setSeasonInfo and the game list request; setting it changes nothing until
     * one of these runs.
     */
    private boolean isLocked;
    private ImageView leftIcon, rightIcon;
    private RelativeLayout seasonLayout, emptyLayout;
    private ImageView rankIcon;
    private UserRankMatchInfo userRankInfo;
    /**
     * Copied onto every game's isHide flag by refreshGameHide.
     */
    private boolean isGameHidden = false;
    private PKLastTimesInfo lastTimesInfo;
    private IsHappyLiveData liveData;

    public RoomHappyPKPop(Context context, RoomMatchManager.IRoomMatchListener matchListener) {
        this.context = context;
        this.matchListener = matchListener;
        // The cast means the context passed in must be an Activity.
        topOffset = (int) (Util.getStatusBarHeight((Activity) context) * Global.density);
    }

    /**
     * The lock flag goes into the request itself, so the list fetched depends on it.
     */
    private void requestGameList() {
        HttpTaskManager.getInstance().addTask(new GetPKGameListReq(context, isLocked, this::onGameListParsed));
    }

    private void onStartClick(View v) {
        if (matchListener != null) {
            matchListener.onPkPrepare();
        }
    }

    /**
     * Needs the remaining-counts data; liveData is optional and only decides which format is used.
     */
    private void updateTimesText() {
        if (timesText == null || lastTimesInfo == null) {
            return;
        }
        timesText.setVisibility(View.VISIBLE);
        if (liveData != null && liveData.openHappyLive) {// 开黑场
            int pkOpenedMax = lastTimesInfo.totalTimes;
            int pkOpenedCur = lastTimesInfo.rankingPKTimes;
            // Remaining is total minus used: total 5 with 2 used shows 3. If total is -1 and none
            // are used, the difference is -1, so the code falls through to the branch below, which
            // shows unlimited.
            if (pkOpenedMax - pkOpenedCur > -1) {
                String times = String.valueOf(pkOpenedMax - pkOpenedCur) + "";
                timesText.setText(context.getString(R.string.happy_pk_remaining_times, times));
                // With nothing left, the icons turn grey and start is disabled; refresh later
                // clears the filter and enables start again.
                if (lastTimesInfo.totalTimes - lastTimesInfo.rankingPKTimes == 0) {
                    if (grayFilter == null) {
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(0);
                        grayFilter = new ColorMatrixColorFilter(cm);
                    }
                    leftIcon.setColorFilter(grayFilter);//设置颜色
                    rightIcon.setColorFilter(grayFilter);//设置颜色
                    startButton.setEnabled(false);
                }
                return;
            }
        }
        // 普通场
        if (lastTimesInfo.totalTimes == -1) {
            timesText.setText(context.getString(R.string.rank_pk_remaining_times, context.getString(R.string.rank_pk_unlimited)));
        } else {
            timesText.setText(context.getString(R.string.rank_pk_remaining_times, "" + (lastTimesInfo.totalTimes - lastTimesInfo.rankingPKTimes)));
        }
    }

    private void requestHappyLiveStatus() {
        IsOpenHappyLiveReq isOpenHappyLiveReq = new IsOpenHappyLiveReq(context, this::onHappyLiveParsed);
        HttpTaskManager.getInstance().addTask(isOpenHappyLiveReq);
    }

    private void requestLastTimes() {
        GetPKLastTimesReq getPKLastTimesReq = new GetPKLastTimesReq(context, this::onLastTimesParsed);
        HttpTaskManager.getInstance().addTask(getPKLastTimesReq);
    }


    private void onHelpClick(View v) {
        if (matchListener != null) {
            matchListener.onShowHelp();
        }
    }

    /**
     * Failed responses are ignored, so the list keeps whatever refresh last showed. A success with
     * no games hides it.
     */
    private void onGameListParsed(ObjectValueParser<RoomPKGames> parser) throws Exception {
        if (parser.isSuccess()) {
            pkGames = parser.getValue();
            if (pkGames == null ||
                    pkGames.gameConfList == null || pkGames.gameConfList.size() <= 0) {
                gameRecycler.setVisibility(View.GONE);
            } else {
                gameRecycler.setVisibility(View.VISIBLE);
                refreshGameHide();
                gameAdapter.setDisabled(liveData != null && liveData.happyLiveDisable);
                gameAdapter.setGames(pkGames);
            }
        }
    }

    /**
     * Mutates the shared game objects in place, so the adapter must be given the list again to
     * show the change.
     */
    private void refreshGameHide() {
        if (null != pkGames && null != pkGames.gameConfList && pkGames.gameConfList.size() != 0) {
            for (RoomPKGameInfo gameInfo : pkGames.gameConfList) {
                if (isGameHidden) {
                    gameInfo.isHide = true;
                } else {
                    gameInfo.isHide = false;
                }
            }
        }
    }

    /**
     * Does nothing unless QuickClickHelper accepts the click, a listener is set and a game was
     * passed.
     */
    private void onGameClick(RoomPKGameInfo gameInfo) {
        if (QuickClickHelper.isValidClick() && matchListener != null && gameInfo != null) {
            matchListener.onPkGameSelected(gameInfo);
        }
    }

    /**
     * The disabled flag greys the adapter's games and picks the notice colour; an empty notice
     * hides the notice text.
     */
    private void onHappyLiveParsed(ObjectValueParser<IsHappyLiveData> parser) throws Exception {
        if (parser.isSuccess()) {
            liveData = parser.getValue();
            if (gameAdapter != null) {
                gameAdapter.setDisabled(liveData == null ? false : liveData.happyLiveDisable);
            }
            if (liveData != null && noticeText != null) {
                if (!TextUtils.isEmpty(liveData.noticeContent)) {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(liveData.noticeContent);
                    if (liveData.happyLiveDisable) {
                        noticeText.setTextColor(ContextCompat.getColor(context, R.color.happy_pk_notice_disabled));
                    } else {
                        noticeText.setTextColor(ContextCompat.getColor(context, R.color.happy_pk_notice_normal));
                    }
                } else {
                    noticeText.setVisibility(View.GONE);
                }
            }
            // Times are redrawn here as well as after the counts arrive, because the format
            // depends on this status and either response may come last.
            updateTimesText();
        }
    }

    /**
     * Stores the counts and redraws; it renders nothing until timesText exists.
     */
    private void onLastTimesParsed(ObjectValueParser<PKLastTimesInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            lastTimesInfo = parser.getValue();
            updateTimesText();
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.HappyPKPopAnim;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Outside-touch behaviour is decided by PopUtils for this pop.
        return PopUtils.isAllowed(this);
    }

    /**
     * Clears the grey state and notice before new data arrives. The game list request is
     * asynchronous, so the block below redraws the list held from the previous response and the
     * callback replaces it later.
     */
    public void refresh() {
        leftIcon.setColorFilter(null);//设置颜色
        rightIcon.setColorFilter(null);//设置颜色
        startButton.setEnabled(true);
        noticeText.setVisibility(View.GONE);
        seasonLayout.setVisibility(View.GONE);
        requestGameList();
        gameRecycler.setVisibility(View.VISIBLE);
        if (pkGames != null && pkGames.gameConfList != null && pkGames.gameConfList.size() > 0) {
            gameRecycler.setVisibility(View.VISIBLE);
            refreshGameHide();
            gameAdapter.setDisabled(liveData != null && liveData.happyLiveDisable);
            gameAdapter.setGames(pkGames);
        } else {
            gameRecycler.setVisibility(View.GONE);
        }
        // Locked panels get a different title, hide the season and empty layouts, and skip the
        // counts request, so the remaining-times text stays as it was.
        if (isLocked) {
            TextView textView = rootView.findViewById(R.id.happy_pk_title);
            textView.setText(R.string.happy_pk_locked_title);
            seasonLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            requestLastTimes();
        }
        // 请求开黑开关，里面带公告内容
        requestHappyLiveStatus();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPriority() {
        // Screen height minus 461dp, and minus topOffset when immersive: at 1920px and density 3
        // that is 1920 - 1383 = 537.
        return Global.screenHeight - ((int) (Global.density * 461f)) - (Util.isImmersiveStatusBar() ? topOffset : 0);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.happy_pk_pop_bg);
    }

    /**
     * Inflates a fresh layout on every call and rebinds every view field to it.
     */
    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_room_happy_pk, null);

        helpText = rootView.findViewById(R.id.happy_pk_help);
        helpText.setOnClickListener(this::onHelpClick);

        noticeText = rootView.findViewById(R.id.happy_pk_notice);
        noticeText.setVisibility(View.GONE);

        startButton = rootView.findViewById(R.id.happy_pk_start);
        startButton.setOnClickListener(this::onStartClick);
        startButton.setText(R.string.happy_pk_start);

        timesText = rootView.findViewById(R.id.happy_pk_times);
        timesText.setVisibility(View.GONE);
        seasonText = rootView.findViewById(R.id.happy_pk_season);
        seasonText.setVisibility(View.VISIBLE);
        seasonText.setText(context.getString(R.string.happy_pk_season_default));
        seasonLayout = rootView.findViewById(R.id.happy_pk_season_layout);
        emptyLayout = rootView.findViewById(R.id.happy_pk_empty_layout);
        leftIcon = rootView.findViewById(R.id.happy_pk_left_icon);
        rightIcon = rootView.findViewById(R.id.happy_pk_right_icon);
        rankIcon = rootView.findViewById(R.id.happy_pk_rank_icon);
        rankIcon.setVisibility(View.INVISIBLE);
        danNameText = rootView.findViewById(R.id.happy_pk_dan_name);
        rankInfoText = rootView.findViewById(R.id.happy_pk_rank_info);

        // 游戏列表
        gameRecycler = rootView.findViewById(R.id.happy_pk_game_list);
        gameRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gameRecycler.setLayoutManager(layoutManager);
        // The first item gets 28dp on the left and the others 20dp; the last also gets 28dp on the
        // right, so a single item has 28dp on both sides.
        gameRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = Util.dp2px(28);
                } else
                    outRect.left = Util.dp2px(20);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = Util.dp2px(28);
                }
            }
        });
        gameAdapter = new PKGameMatchRecyclerAdapter(context);
        gameAdapter.setListener(this::onGameClick);
        gameRecycler.setAdapter(gameAdapter);
        return rootView;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * A null argument is ignored; each view is null-checked because this may run before getView.
     */
    public void setUserRankInfo(UserRankMatchInfo data) {
        if (null == data) {
            return;
        }
        userRankInfo = data;
        if (null != rankIcon && data.gameDan > 0) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setBackgroundResource(Util.getGameDanIcon(data.gameDan, 3));
        } else if (null != rankIcon) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
            // a rank appears.
            rankIcon.setVisibility(View.INVISIBLE);
        }
        if (null != danNameText && null != data.gameDanName) {
            danNameText.setText(data.gameDanName);
        }
        if (null != rankInfoText) {
            rankInfoText.setText(context.getString(R.string.rank_pk_integral, Util.formatNumber(Long.valueOf(data.integral))));
        }
    }

    /**
     * Only stores the flag; call refresh afterwards for the panel to reflect it.
     */
    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Ignored while locked. For ranked play the season layout is shown and named; otherwise it is
     * hidden and the text reset to its default colour and wording.
     */
    public void setSeasonInfo(boolean isRank, CurrentSeasonInfo info) {
        if (isLocked) {
            return;
        }
        if (isRank) {
            if (null != seasonLayout) {
                seasonLayout.setVisibility(View.VISIBLE);
            }
            if (null != seasonText && null != info) {
                // An ended season shows as its name, a dash and the season-end text; an empty name
                // leaves the current text untouched.
                if (!info.isSeasonEnd()) {
                    if (!TextUtils.isEmpty(info.seasonName)) {
                        seasonText.setText(info.seasonName);
                    }
                } else {
                    if (!TextUtils.isEmpty(info.seasonName)) {
                        seasonText.setText(info.seasonName + "-" + context.getString(R.string.season_end));
                    }
                }
            }
        } else {
            if (null != seasonLayout) {
                seasonLayout.setVisibility(View.GONE);
            }
            if (null != seasonText) {
                seasonText.setTextColor(ContextCompat.getColor(context, R.color.happy_pk_season_text));
                seasonText.setText(context.getString(R.string.happy_pk_season_default));
            }
        }
    }


    /**
     * The argument is stored as the hidden flag, applied to every cached game and pushed to the
     * adapter with the current disabled state.
     */
    public void setGameHidden(boolean show) {
        isGameHidden = show;
        refreshGameHide();
        if (null != gameAdapter) {
            gameAdapter.setDisabled(liveData != null && liveData.happyLiveDisable);
            gameAdapter.setGames(pkGames);
        }
    }


}
