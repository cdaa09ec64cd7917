/*
 * Builds the play-together hall tab, which shows the user's header, a game and activity list and a
 * live list, and keeps them current. loadData asks the presenter for four data sets, and its
 * results come back through the show* methods, each of which stamps the refresh time on the
 * pull-to-refresh header. The fragment also registers with HttpMessageDump so that onResult can
 * switch between guest and normal mode when the login state changes. showLiveList schedules run()
 * on the handler to reload the part list later. Hiding, pausing and destroying clear that handler
 * and reset the match manager. Match taps pass through canPlayMatch first.
 */
package com.galmeto.meshow.main.playtogether;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.DistanceScrollView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.playtogether.adapter.GameListAdapter;
import com.galmeto.meshow.main.playtogether.adapter.LiveAdapter;
import com.galmeto.meshow.main.playtogether.manager.GameMatchManager;
import com.galmeto.meshow.main.playtogether.presenter.KKPlayPresenter;
import com.galmeto.meshow.main.playtogether.view.KKPlayView;
import com.galmeto.meshow.struct.GameBean;
import com.galmeto.meshow.struct.OpenTimeInfo;
import com.galmeto.meshow.struct.PlayLiveBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 一起玩Tab页
 */
public class KKPlayFragment extends BaseHallFragment<KKPlayView, KKPlayPresenter>
        implements KKPlayView, IHttpCallback<Parser>, Runnable {

    // 用户信息布局
    private LinearLayout userLayoutView;
    // 头像
    private CircleImageView avatarView;
    // 用户信息布局
    private LinearLayout userView;
    // 昵称
    private TextView nicknameView;
    // kk点数
    private TextView kkPointView;
    // 游客文案
    private TextView guestView;
    // 排行榜
    private RelativeLayout rankLayout;
    // 等待布局
    private RelativeLayout waitingLayout;
    // 游戏列表 & 活动列表
    private RecyclerView gameListView;
    // 精选/直播列表
    private IRecyclerView liveListView;
    // 刷新控件
    private PullToRefresh refreshRoot;

    // 游戏列表/活动列表适配器
    private GameListAdapter gameListAdapter;
    // 精选列表适配器
    private LiveAdapter liveAdapter;
    // 点击时间
    private long lastClickTime = 0;

    /**
     * Its scroll offset drives updateTitleAlpha, but only when no middle title is configured.
     */
    private DistanceScrollView scrollView;

    /**
     * Title text that starts fully transparent and fades in as the page scrolls.
     */
    private TextView playView;

    private RelativeLayout titleLayout;

    /**
     * Base value for the title background, chosen in initViews from the configured theme;
     * updateTitleAlpha only replaces its alpha component.
     */
    private int titleBgColor;
    /**
     * Carries the delayed run() posted by showLiveList; its queue is cleared on hide, pause and
     * destroy.
     */
    private Handler handler = new Handler();

    /**
     * Created in onActivityCreated and used by the match callbacks; reset on hide, pause and
     * destroy.
     */
    private GameMatchManager gameMatchManager;

    /**
     * Registration tag from HttpMessageDump; null means not registered, which lets
     * onActivityCreated register only once per registration.
     */
    private String httpTag;

    /**
     * Mirrors onHiddenChanged so that loadData does nothing while the tab is hidden, including
     * when onResume fires.
     */
    private boolean isHidden;

    @Override
    public int getLayoutId() {
        return R.layout.kk_fragment_play;
    }

    @Override
    public KKPlayPresenter createPresenter() {
        return new KKPlayPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (httpTag == null) {
            // The returned tag is kept because onDestroy needs it to unregister this callback.
            httpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "MeFragment");
        }
        gameMatchManager = new GameMatchManager(getContext());
        // initViews must run before setListeners and loadData, because both use the views it looks
        // up.
        initViews();
        setListeners();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(httpTag);
        // Clearing the tag lets a later onActivityCreated on the same instance register again.
        httpTag = null;
        if (gameMatchManager != null) gameMatchManager.resetMatchState();
        if (liveAdapter != null) liveAdapter.clearList();
        if (gameListAdapter != null) gameListAdapter.clearAll();
        // Drops any pending run(), so no reload fires after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden) {
            if (gameMatchManager != null) gameMatchManager.resetMatchState();
            // Cancels the scheduled reload while hidden; showing the tab again reloads everything
            // through loadData.
            handler.removeCallbacksAndMessages(null);
        } else {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameMatchManager != null) gameMatchManager.resetMatchState();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the click time here makes canPlayMatch reject match taps during the first second
        // after resuming.
        lastClickTime = System.currentTimeMillis();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (isHidden) return;
        // 当Presenter创建之后开始刷新列表
        if (presenter != null) {
            presenter.loadBanners();
            presenter.loadPartList();
            presenter.loadUserPlayInfo();
            presenter.loadPlayRooms();
        }

        // Sent on every visible load, even when the presenter is still null.
        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Passing null makes loadAvatar fall back to the avatar URL stored in settings.
        loadAvatar(null);
        nicknameView.setText(MeshowSetting.getInstance().getNickName());
    }

    /**
     * In guest mode the user details are hidden, the guest text is shown and tapping the header
     * starts login. Normal mode reverses this, removes the tap handler and requests the user's
     * play info again.
     */
    private void setGuestMode(boolean isGuestMode) {
        if (isGuestMode) {
            // 游客模式 游客模式点击头像弹出登录
            userView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.kk_head_avatar_nosex);
            guestView.setVisibility(View.VISIBLE);
            // 头像昵称布局增加登录事件
            userLayoutView.setOnClickListener(this::onLoginClick);
        } else {
            // 普通模式
            userView.setVisibility(View.VISIBLE);
            // 更新用户信息
            updateUserInfo();
            guestView.setVisibility(View.GONE);
            // 取消头像昵称布局事件
            userLayoutView.setOnClickListener(null);
            // 加载用户玩乐信息
            presenter.loadUserPlayInfo();
        }
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime() {
        // Formats the current time as hour and minute, for example 14:05, and passes it into the
        // last_update string that finishes the refresh indicator.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String time = df.format(System.currentTimeMillis());
        refreshRoot.finishRefresh(getString(R.string.last_update, time));
    }

    private void setListeners() {
        rankLayout.setOnClickListener(this::onRankClick);
        refreshRoot.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRefresh() {

            }

            // Only releasing the pull triggers a reload; the start and refresh callbacks do
            // nothing.
            @Override
            public void onRelease() {
                loadData();
            }
        });
        // 屏蔽点击
        waitingLayout.setOnClickListener(v -> {
        });
        // When a middle title is configured, no scroll listener is set and nothing in this class
        // changes the title from its initial transparent state.
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getConfigMiddleTitle())) {
            scrollView.setOnScrollListener(this::updateTitleAlpha);
        }
    }

    /**
     * Checks three gates in order. A logged-out user is sent to login, stealth mode shows a toast,
     * and a tap too soon after the last one is ignored silently. Each of these returns false.
     */
    private boolean canPlayMatch() {
        if (MeshowSetting.getInstance().isLoggedOut()) {
            UserLogin.startLogin(getContext());
            return false;
        }

        if (MeshowSetting.getInstance().isStealth()) {
            // 隐身模式弹出Toast
            Util.showToastById(R.string.kk_stealth_toast);
            return false;
        }

        // lastClickTime is set in onResume and on each accepted tap, so this rejects match taps
        // within one second of either. Math.abs still rejects them if the clock moved backwards.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            // 间隔小于1s
            return false;
        }
        // Only accepted taps move the window forward, so a run of rejected taps does not keep
        // extending it.
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    private void initViews() {
        userLayoutView = rootView.findViewById(R.id.ll_user_layout);
        avatarView = rootView.findViewById(R.id.cv_avatar);
        userView = rootView.findViewById(R.id.ll_user);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        kkPointView = rootView.findViewById(R.id.tv_kk_point);
        guestView = rootView.findViewById(R.id.tv_guest);
        rankLayout = rootView.findViewById(R.id.rl_rank);
        waitingLayout = rootView.findViewById(R.id.rl_waiting);
        gameListView = rootView.findViewById(R.id.rv_game_list);
        liveListView = rootView.findViewById(R.id.rv_live_list);
        refreshRoot = rootView.findViewById(R.id.refresh_root);
        scrollView = rootView.findViewById(R.id.sv_layout);
        playView = rootView.findViewById(R.id.tv_play);
        playView.setAlpha(0f);
        // White is the default; themes 1 and 2 replace it with the value looked up by the name
        // "kk_theme_bg_" plus the theme number.
        titleBgColor = ResourceUtil.getResources2().getColor(R.color.kk_ffffff);
        switch (MeshowSetting.getInstance().getConfigTheme()) {
            case 1:
                playView.setTextColor(getResources().getColor(R.color.kk_DFAC77));
                titleBgColor = ResourceUtil.getDrawableIdByName("kk_theme_bg_" + MeshowSetting.getInstance().getConfigTheme());
                break;
            case 2:
                playView.setTextColor(getResources().getColor(R.color.kk_FFF081));
                titleBgColor = ResourceUtil.getDrawableIdByName("kk_theme_bg_" + MeshowSetting.getInstance().getConfigTheme());
                break;
            default:
                playView.setTextColor(getResources().getColor(R.color.kk_474747));
                break;
        }
        titleLayout = rootView.findViewById(R.id.rl_title);
        // The title background starts with alpha 0 to match playView's initial alpha of 0.
        titleLayout.setBackgroundColor(ColorUtils.setAlphaComponent(titleBgColor, 0));
        // Nested scrolling is turned off so that the enclosing scroll view handles scrolling for
        // both lists.
        gameListView.setNestedScrollingEnabled(false);
        gameListView.setHasFixedSize(false);

        liveListView.setNestedScrollingEnabled(false);
        liveListView.setHasFixedSize(false);
        // 头像不显示边框
        avatarView.setBorderWidth(0);
        // 初始化模式
        setGuestMode(MeshowSetting.getInstance().isLoggedOut());
        gameListAdapter = new GameListAdapter(getContext());
        gameListView.setLayoutManager(new LinearLayoutManager(getContext()));
        gameListView.setAdapter(gameListAdapter);

        liveAdapter = new LiveAdapter(getContext());
        // The list's own pull-to-refresh and load-more are disabled, because refreshRoot handles
        // refreshing for the whole page.
        liveListView.setRefreshEnabled(false);
        liveListView.setLoadMoreEnabled(false);
        liveListView.setLayoutManager(new LinearLayoutManager(getContext()));
        liveListView.setIAdapter(liveAdapter);

        // Selecting a match only logs an event and opens the match hall. Opening or starting a
        // match must pass canPlayMatch first.
        gameListAdapter.setMatchListener(new GameListAdapter.onMatchListener() {
            @Override
            public void onMatchSelected(long identifyId) {
                MeshowUtilActionEvent.postParams("648",
                        "64810", "loginType", String.valueOf(CommonSetting.getInstance().getLoginType()));
                UIRouter.getInstance().openUri(getContext(), "KKComp://matchgame/hall", null);
            }

            @Override
            public void onMatchOpen(long identifyId, long startTime, long endTime, List<OpenTimeInfo> scheduleTimeList) {
                if (canPlayMatch()) {
                    MeshowUtilActionEvent.postParams("648",
                            "64809", "loginType", String.valueOf(CommonSetting.getInstance().getLoginType()));
                    // identifyId is narrowed to int for the manager; values outside the int range
                    // would wrap.
                    gameMatchManager.checkMatchGame((int) identifyId, startTime, endTime, scheduleTimeList);
                }
            }

            @Override
            public void onMatchStart(long identifyId, long startTime, long endTime, List<OpenTimeInfo> scheduleTimeList) {
                if (canPlayMatch()) {
                    MeshowUtilActionEvent.insertNormalPage(getContext(), "648",
                            "64802");
                    gameMatchManager.joinMatch((int) identifyId, startTime, endTime, scheduleTimeList);
                }
            }
        });
    }

    /**
     * 登录点击事件，跳转登录页
     */
    private void onLoginClick(View view) {
        UserLogin.startLogin(getContext());
    }

    /**
     * Fades the title in over the first 44dp of scroll. With 44dp equal to 132px, y = 66 gives a
     * background alpha of (int)(0.5 * 255) = 127 and a text alpha of 0.5, while any y above 132
     * gives full opacity. Negative y from overscroll is clamped to 0.
     */
    private void updateTitleAlpha(int y) {
        if (y > Util.dpToPx2(44f)) {
            titleLayout.setBackgroundColor(ColorUtils.setAlphaComponent(titleBgColor, 255));
            playView.setAlpha(1.0f);
        } else {
            int aphla = (int) (y / (Util.dpToPx2(44f) * 1.0f) * 255);
            if (aphla < 0) {
                aphla = 0;
            }
            titleLayout.setBackgroundColor(ColorUtils.setAlphaComponent(titleBgColor, aphla));
            float alpha = y / (Util.dpToPx2(44f) * 1.0f);
            if (alpha < 0) {
                alpha = 0;
            }
            playView.setAlpha(alpha);
        }
    }

    private void onRankClick(View view) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "648",
                "64803");
        openActivity(KKPlayRankActivity.class);
    }

    /**
     * 加载头像
     *
     * @param url 头像链接
     */
    private void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            url = MeshowSetting.getInstance().getAvatarUrl();
        }
        UserProfile userProfile = MeshowSetting.getInstance().getUserProfile();
        // The placeholder is the gender icon when a profile exists; otherwise it is the default
        // avatar.
        int resId = R.drawable.kk_head_avatar_nosex;

        if (userProfile != null) {
            resId = ResourceUtil.getGenderIconId(userProfile.getSex());
        }

        // The lambda needs an effectively final copy, because resId may be reassigned above.
        int placeHolder = resId;

        GlideUtil.loadImageWithConfig(avatarView, url, null, wrap -> wrap.setPlaceholderResId(placeHolder));
    }

    @Override
    public void showPlayInfo(long kkPoint, String nickname, String avatar) {
        Log.i("KKPlayFragment", "score = " + kkPoint);
        // 加载kk点
        kkPointView.setText(Util.getStringWithArgs(R.string.kk_play_point, Util.formatLongWithCommas(kkPoint)));
        // 加载昵称
        nicknameView.setText(nickname);
        // 加载头像
        loadAvatar(avatar);
        updateRefreshTime();
    }

    @Override
    public void showGameList(ArrayList<GameBean> gameList) {
        // 加载游戏列表
        if (gameListAdapter != null) {
            gameListAdapter.setGameList(gameList);
        }
        updateRefreshTime();
    }

    @Override
    public void run() {
        // Runs on the handler after the delay set in showLiveList and asks the presenter for the
        // part list again.
        presenter.loadPartList();
    }

    @Override
    public void showLiveList(ArrayList<PlayLiveBean> liveList) {
        // 加载精选列表
        if (liveAdapter != null) {
            // The list is hidden when it is null, empty, or its first entry has no rooms; later
            // entries are not checked. The adapter still receives the list in every case.
            if (liveList == null || liveList.size() <= 0 || liveList.get(0).getRoomList().size() <= 0) {
                liveListView.setVisibility(View.GONE);
            } else {
                liveListView.setVisibility(View.VISIBLE);
            }
            liveAdapter.setLiveList(liveList);
        }
        updateRefreshTime();
        // Each call posts another run() 180000 ms later. Pending posts are removed only on hide,
        // pause and destroy.
        handler.postDelayed(this, 3 * 60 * 1000);
    }

    @Override
    public void showActivityList(ArrayList<ActivityInfo> activityList) {
        // 加载活动列表
        if (gameListAdapter != null) {
            gameListAdapter.setActivityList(activityList);
        }
        updateRefreshTime();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            int mode = parser.getMode();
            // Only AppMsgParser results with one of these two modes make the fragment re-evaluate
            // guest mode; all other results are ignored.
            if (mode == -65516 || mode == -65501) {
                // 按当前登录状态切换模式
                setGuestMode(MeshowSetting.getInstance().isLoggedOut());
            }
        }
    }
}
