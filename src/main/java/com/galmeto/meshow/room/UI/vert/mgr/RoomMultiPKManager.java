/*
 * Shows and updates a multi-person PK overlay in a show room from socket messages.
 * handleSocketMessage parses each PK message on the socket thread and posts the work to the main
 * thread. onPkInfo stores the new MultiPKInfo and branches on its mode: 1–2 clear the overlay, 3
 * is the running PK, 4 is the result stage, and 0 or less ends the link. The region manager maps
 * user ids to seat regions of the current mic template, and its onTemplateReady callback starts
 * the refresh that lays out per-user views, score bars and the countdown. A refresh that arrives
 * before onRoomInfoChanged supplies a RoomInfo is parked in pendingCallback. pause, release2,
 * destroy and a socket reconnect all go through resetAll.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.AnimationConfigs;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.parser.MultiPKInfoParser;
import com.galmeto.kkcommon.struct.MultiPKBaseInfo;
import com.galmeto.kkcommon.struct.MultiPKInfo;
import com.galmeto.kkcommon.struct.MultiPKResultInfo;
import com.galmeto.kkcommon.struct.MultiPKTeamInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.struct.MultiPKUpdateValueInfo;
import com.galmeto.meshow.room.widget.MultiPKItemUserInfoView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀场房 - 多人PK管理者
 */
public class RoomMultiPKManager extends BaseMeshowVertManager implements IHttpCallback<Parser> {

    /**
     * Tag for the verbose logs written in onPkInfo, onSocketConnected and onRoomInfoChanged.
     */
    private static final String TAG = RoomMultiPKManager.class.getSimpleName();
    /**
     * Base minimum score-bar width in dp; updateScoreBars adds 7 dp for every decimal digit of the
     * value beyond the first.
     */
    private static int minBarWidth = 70;

    /**
     * Gap used in team rounds during a running PK: top-row user views are shortened and pushed
     * down by this amount so the score bar fits above them.
     */
    protected final static int dividerPx = Util.dpToPx2(13);
    protected final static int smallMarginPx = Util.dpToPx2(11); //窗口 上边距
    protected final static int sideMarginPx = Util.dpToPx2(11); //窗口 下边距

    /**
     * Receives PK start/end notifications, the PK user list and seat selections; it may be null,
     * so every use is guarded.
     */
    protected RoomListener.RoomMultiPKListener roomListener;
    /**
     * Created in the constructor; it holds the mic template and the userId-to-seat mapping that
     * findRegion and rebuildUserViews read.
     */
    protected RoomPKRegionManager regionManager;

    protected Context context;
    protected View rootView;
    /**
     * Null until onRoomInfoChanged and again after resetAll; while it is null, refreshWithCallback
     * and onPkStart defer their work into pendingCallback.
     */
    protected RoomInfo roomInfo;
    protected String roomNickName;
    /**
     * Compared with the logged-in user id to decide whether mute footers and click handlers are
     * offered; resetAll sets it to 0 until the next room info arrives.
     */
    protected long ownerUserId;

    private RelativeLayout topLayout;
    private RelativeLayout.LayoutParams topBarParams;
    private RelativeLayout pkRootLayout;
    //pk result layout
    private RelativeLayout winLayout;

    private SVGAImageView winAnimView;

    private ImageView winImageView;
    private SVGAImageView drawAnimView;
    private SVGAImageView loseAnimView;

    private RelativeLayout startLayout;
    private SVGAImageView startAnimView;
    private SVGAImageView lineCenterAnimView;

    // ======== UI 控件 ========
    private TextView leftTeamLabel;
    private TextView leftScoreText;
    private RelativeLayout leftBarLayout;

    private TextView rightTeamLabel;
    private TextView rightScoreText;
    private RelativeLayout rightBarLayout;

    private TextView statusText;
    private TextView countdownText;
    private RelativeLayout teamBarLayout;
    private RelativeLayout.LayoutParams leftBarParams;
    private RelativeLayout.LayoutParams rightBarParams;

    private RelativeLayout leftBgLayout;
    private RelativeLayout userListLayout;

    private RelativeLayout countdownLayout;
    private View matchPanel;
    private View teamLeftView;
    private View loseResultView;     //右侧队伍胜利的结果层
    private PushStartLiveAnimManager pushStartAnim;

    // ======== 缓存 ========

    protected MultiPKInfo pkInfo;
    /**
     * Mode of the PkInfo that was replaced, captured in onPkInfo before the swap; refreshPkView
     * replays the start animation only when the new mode differs from it.
     */
    protected int lastPkStatus;
    /**
     * One view per PK user that has a seat region, keyed by user id; rebuilt wholesale by
     * rebuildUserViews and patched in place by updatePkValue and refreshUserMute.
     */
    private HashMap<Long, MultiPKItemUserInfoView> userViews;
    /**
     * Because the key is the value, users with equal values share one entry and therefore one
     * rank.
     */
    private HashMap<Long, Integer> userRankMap; //key: pkValue, value: 名次

    /**
     * At most one timer is live: setupCountdown cancels the old one before creating another, and
     * link end, pre-start modes and resetAll cancel it too.
     */
    protected CountDownTimer countDownTimer;
    // 被禁言列表
    protected ArrayList<Long> mutedUserIds;

    /**
     * roomId of the PK that last ended; onPkInfo and updatePkValue drop messages that carry it, so
     * late messages for a finished PK cannot bring it back. resetAll clears it.
     */
    private String lastLinkId;
    /**
     * Height of the PK area: 8/9 of the screen width by default (1080 px gives 960), recomputed
     * from the template aspect ratio in refreshLayoutSize.
     */
    protected int pkHeight;

    /**
     * 当前房间的麦位 ID 列表
     */
    protected ArrayList<Long> seatUserIds;
    /**
     * Holds at most one deferred refresh; a later deferral overwrites an earlier one, and
     * runPendingCallback clears it after running it.
     */
    private Callback0 pendingCallback;

    protected ICommonAction commonAction;

    /**
     * Key returned when this object registers with HttpMessageDump; destroy uses it to unregister.
     */
    private String messageDumpKey;

    /**
     * Kept in a field so that addFilter and removeFilter receive the same object; a new method
     * reference each time would produce a distinct instance that removal could not match.
     */
    ISocketMsgFilter socketFilter = this::handleSocketMessage;
    protected int screenWidth;

    /**
     * Registers for HTTP and socket callbacks, binds the views, sizes the top area, then builds
     * the region manager with PK-specific touch, selection and template-ready handling.
     */
    public RoomMultiPKManager(Context context, View view, long ownerUserId, ICommonAction commonAction, RoomListener.RoomMultiPKListener roomListener) {
        this.context = context;
        this.rootView = view;
        this.ownerUserId = ownerUserId;
        this.commonAction = commonAction;
        if (messageDumpKey == null) {
            messageDumpKey = HttpMessageDump.getInstance().addCallback(this);
        }
        this.roomListener = roomListener;
        screenWidth = Global.screenWidth;
        // Default height before any template is known, e.g. a 1080 px screen gives 960 px.
        pkHeight = (int) (screenWidth * 8f / 9);
        userViews = new HashMap<>();
        userRankMap = new HashMap<>();
        mutedUserIds = new ArrayList<>();
        SocketManager.withInstance(this::registerSocketFilter);

        // bindViews must come first: updateTopLayout applies its params to topLayout, and
        // applyTopLayoutParams only stores them when topLayout is still null.
        bindViews();
        updateTopLayout();

        this.regionManager = new RoomPKRegionManager(new RoomPKRegionManager.PKRegionListener() {
            @Override
            public boolean interceptTouch() {
                // Touches on seat regions are intercepted only while the listener reports that a
                // multi-PK is running.
                if (null != RoomMultiPKManager.this.roomListener) {
                    return RoomMultiPKManager.this.roomListener.isMultiPkRunning();
                }
                return false;
            }

            @Override
            public void onUserSelected(long userId) {
                if (RoomMultiPKManager.this.roomListener != null) {
                    RoomMultiPKManager.this.roomListener.onUserSelected(userId);
                }
            }

            @Override
            public void onTemplateReady() {
                // When the seat template is ready, a running PK (mode 3) gets a full refreshPkView
                // via refreshWithCallback, and the result stage (mode 4) gets applyPkInfo via
                // onPkStart; other modes do nothing.
                if (pkInfo == null) return;
                if (pkInfo.mode == 3) {
                    startCountdownWhenReady();
                } else if (pkInfo.mode == 4) {
                    startPkCountdown();
                }
            }
        }) {
            @Override
            protected void notifyUserSelected(Long userId) {
                // Selecting the owner goes to the normal listener. Selecting anyone else first
                // looks the user up as a RoomMember, then shows a dialog on the main thread
                // offering to enter that user's room.
                if (userId == RoomMultiPKManager.this.ownerUserId) {
                    super.notifyUserSelected(userId);
                } else {
                    SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId),
                            roomMember -> RoomMultiPKManager.this.runOnMain(() -> showMemberDialog(userId, roomMember)));
                }
            }

            private void showMemberDialog(Long userId, RoomMember member) {
                // Skips the dialog if the hosting Activity is already destroyed, since a dialog
                // cannot be attached to a finished window.
                if (RoomMultiPKManager.this.context instanceof Activity && ((Activity) RoomMultiPKManager.this.context).isDestroyed()) {
                    return;
                }
                // Uses the message that includes the room nickname when one is known, and the
                // generic tip otherwise.
                new KKDialog.Builder(RoomMultiPKManager.this.context)
                        .setMessage(TextUtils.isEmpty(roomNickName) ? ResourceUtil.getStringById(R.string.multi_pk_enter_room_tip)
                                : ResourceUtil.getStringFormatted(R.string.multi_pk_enter_room_tip_name, roomNickName))
                        .setPositiveButton(R.string.multi_pk_enter_room_confirm, dialog -> enterMemberRoom(userId, member, dialog))
                        .create2()
                        .show();
            }

            private void enterMemberRoom(Long userId, RoomMember member, KKDialog dialog) {
                // Opens the selected user's room, using the stream type and room source from the
                // fetched member.
                Util.openRoom(RoomMultiPKManager.this.context, userId, userId, member.getRoomSource(),
                        member.getStreamType(), EnterFromManager.FromItem.Home_On_Mic.buildName());
            }
        };
    }

    //获取当前麦位模板
    public MicTemplateManager.Template getTemplate() {
        // Returns null until the region manager exists; callers then fall back to the 8/9 height
        // ratio.
        if (regionManager == null) {
            return null;
        }
        return regionManager.getTemplate();
    }


    // ======== 公共方法 ========
    public void dispatchRegionTouch(float x, float y) {
        if (regionManager != null) regionManager.handleTouch(x, y);
    }

    /**
     * Returns the seat region of a user and sets its isSelected flag to whether that user is in
     * the muted list; the flag is written on the instance the region manager returned.
     */
    public Region findRegion(long id) {
        if (regionManager == null) return null;
        Region region = regionManager.getUserRegion(id);
        if (region != null) {
            if (mutedUserIds != null && mutedUserIds.size() > 0 && mutedUserIds.contains(id)) {
                region.isSelected = true;
            } else {
                region.isSelected = false;
            }
        }
        return region;
    }

    /**
     * 设置PK用户对应的麦位序号
     */
    public void setSeatIndex(long userId, int index) {
        // Seat positions are recorded only while the PK is running or in its result stage (mode 3
        // or 4).
        if (regionManager != null && isPkActive()) {
            regionManager.addUserPosition(userId, index);
        }
    }

    /* ====================   控件加载  =============================== */

    private void bindViews() {
        // Looks up every overlay view under rootView and wires the one-shot result animations; the
        // team labels are filled here because their text never changes.
        topLayout = rootView.findViewById(R.id.multi_pk_top_layout);
        pkRootLayout = rootView.findViewById(R.id.multi_pk_root_layout);
        winLayout = rootView.findViewById(R.id.multi_pk_win_layout);
        startLayout = rootView.findViewById(R.id.multi_pk_start_layout);
        lineCenterAnimView = rootView.findViewById(R.id.multi_pk_line_center_anim);

        countdownText = rootView.findViewById(R.id.multi_pk_countdown_text);
        leftBarLayout = rootView.findViewById(R.id.multi_pk_left_bar);
        leftTeamLabel = rootView.findViewById(R.id.multi_pk_left_team_label);
        leftTeamLabel.setText(context.getString(R.string.multi_pk_left_team_name));
        leftScoreText = rootView.findViewById(R.id.multi_pk_left_score);
        rightBarLayout = rootView.findViewById(R.id.multi_pk_right_bar);
        rightTeamLabel = rootView.findViewById(R.id.multi_pk_right_team_label);
        rightTeamLabel.setText(context.getString(R.string.multi_pk_right_team_name));
        rightScoreText = rootView.findViewById(R.id.multi_pk_right_score);
        userListLayout = rootView.findViewById(R.id.multi_pk_user_list);
        statusText = rootView.findViewById(R.id.multi_pk_status_text);
        matchPanel = rootView.findViewById(R.id.multi_pk_match_panel);
        leftBgLayout = rootView.findViewById(R.id.multi_pk_left_bg);
        teamBarLayout = rootView.findViewById(R.id.multi_pk_team_bar);
        countdownLayout = rootView.findViewById(R.id.multi_pk_countdown_layout);
        teamLeftView = rootView.findViewById(R.id.multi_pk_team_left_view);
        loseResultView = rootView.findViewById(R.id.multi_pk_lose_result_view);
        winImageView = rootView.findViewById(R.id.multi_pk_win_image);

        //动画相关
        drawAnimView = rootView.findViewById(R.id.multi_pk_draw_anim);
        // A single loop lets the animation end and fire onFinished.
        drawAnimView.setLoops(1);
        drawAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // When the draw animation ends, the countdown and match panel are hidden and the
                // win image is shown as the draw result.
                countdownLayout.setVisibility(View.GONE);
                matchPanel.setVisibility(View.GONE);
                winImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {

            }
        });

        loseAnimView = rootView.findViewById(R.id.multi_pk_lose_anim);
        loseAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // When this animation ends, the right-team result layer replaces the countdown and
                // match panel.
                countdownLayout.setVisibility(View.GONE);
                matchPanel.setVisibility(View.GONE);
                loseResultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {

            }
        });

        winAnimView = rootView.findViewById(R.id.multi_pk_win_anim);
        winAnimView.setLoops(1);
        winAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // When the left-win animation ends, the left-team result layer replaces the
                // countdown and match panel.
                countdownLayout.setVisibility(View.GONE);
                matchPanel.setVisibility(View.GONE);
                teamLeftView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {

            }
        });

        // These params are mutated in place by updateScoreBars and reapplied to the bars.
        leftBarParams = (RelativeLayout.LayoutParams) leftBarLayout.getLayoutParams();
        rightBarParams = (RelativeLayout.LayoutParams) rightBarLayout.getLayoutParams();
        initStartAnimView();
    }

    protected void initStartAnimView() {
        startAnimView = rootView.findViewById(R.id.multi_pk_start_anim);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startAnimView.getLayoutParams();
        // Start animation height is 205/376 of the screen width, e.g. 1080 px gives 588 px.
        params.height = (int) (screenWidth * 205 / 376f);
        startAnimView.setLayoutParams(params);
        startAnimView.setLoops(1);
    }

    /**
     * Final right-team result, posted 2 s after showRightTeamPk; it also resets the start layout
     * and animations.
     */
    private void showLoseState() {
        countdownLayout.setVisibility(View.GONE);
        matchPanel.setVisibility(View.GONE);
        loseResultView.setVisibility(View.VISIBLE);
        resetPkViews();
    }

    /**
     * Final draw result, posted 2 s after showDrawTeamState.
     */
    private void showDrawResult() {
        countdownLayout.setVisibility(View.GONE);
        drawAnimView.setVisibility(View.GONE);
        winImageView.setVisibility(View.VISIBLE);
        resetPkViews();
    }

    /**
     * Positions the win image and the draw animation for the draw result.
     */
    private void adjustBarMargins() {
        RelativeLayout.LayoutParams winParams = (RelativeLayout.LayoutParams) winImageView.getLayoutParams();
        RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) drawAnimView.getLayoutParams();
        winParams.bottomMargin = Util.dpToPx2(21);
        drawParams.topMargin = Util.dpToPx2(91);
        winImageView.setLayoutParams(winParams);
        drawAnimView.setLayoutParams(drawParams);
    }

    private void adjustLeftMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teamLeftView.getLayoutParams();
        params.bottomMargin = Util.dpToPx2(21);
        // Places the left result layer 98 dp left of the screen centre; at 3 px per dp on a 1080
        // px screen that is 540 − 264 − 30 = 246 px.
        params.leftMargin = (int) (screenWidth / 2.f) - Util.dpToPx2(88) - Util.dpToPx2(10);
        teamLeftView.setLayoutParams(params);
    }

    private void adjustRightMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loseResultView.getLayoutParams();
        params.bottomMargin = Util.dpToPx2(21);
        // Mirrors adjustLeftMargin for the right result layer.
        params.rightMargin = (int) (screenWidth / 2.f) - Util.dpToPx2(88) - Util.dpToPx2(10);
        loseResultView.setLayoutParams(params);
    }

    /**
     * Returns to the no-PK state. It also forgets roomInfo and ownerUserId, so any refresh before
     * the next onRoomInfoChanged is deferred, and it stops and drops every animation, timer and
     * per-user view.
     */
    private void resetAll() {
        lastLinkId = null;
        pkInfo = null;
        lastPkStatus = 0;
        roomInfo = null;
        ownerUserId = 0;
        roomNickName = null;
        pendingCallback = null;
        if (seatUserIds != null) {
            seatUserIds.clear();
        }
        clearStartAnim();
        clearRightWinAnim();
        clearLoseAnim();
        clearDrawAnim();
        clearLineCenterAnim();
        resetRegionManager();
        hidePkLayouts();
        clearUserList();
        resetPkViews();
        // 取消禁言列表
        if (mutedUserIds != null) {
            mutedUserIds.clear();
        }
        if (userViews != null) {
            userViews.clear();
        }
        if (userRankMap != null) {
            userRankMap.clear();
        }
        // Releases the last-10-seconds countdown animation so it cannot outlive the reset.
        if (pushStartAnim != null) {
            pushStartAnim.release();
            pushStartAnim = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Hides the start layout and result overlays and stops their animations; only the line-center
     * drawable is dropped, while the others stay loaded for reuse.
     */
    private void resetPkViews() {
        if (null != startLayout) {
            startLayout.setVisibility(View.GONE);
        }
        resetPkLayouts();
        clearLineCenterAnim();
        stopStartAnim();
    }

    private void hidePkLayouts() {
        if (null != pkRootLayout) pkRootLayout.setVisibility(View.GONE);
        if (null != countdownLayout) countdownLayout.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses that receives mute toggles from user views through onVolumeClick; it
     * does nothing here.
     */
    protected void onVolumeChanged(boolean mute, long userId) {
    }

    /**
     * Full redraw for the current pkInfo. buildMutedList runs before rebuildUserViews because the
     * latter reads mutedUserIds to set each footer. Team rounds keep the start layout with its
     * line animation; free rounds hide it.
     */
    protected void refreshPkView() {
        if (pkInfo == null) return;

        if (null != roomListener) {
            roomListener.onMultiPkUsers(pkInfo.users);
        }

        //更新静音名单
        buildMutedList();
        showPkLayout();
        showUserList();
        updateScoreBars();
        rebuildUserViews();
        setupCountdown();
        if (isTeamMode()) {
            showStartLayout();
        } else {
            resetPkViews();
        }
        // The start animation plays only on a mode change, so repeated info for the same stage
        // does not replay it.
        if (lastPkStatus != pkInfo.mode) {
            playStartAnim();
        }
    }

    /**
     * Runs only in mode 3 or 4. It replaces any previous timer and push animation with a
     * one-second ticker over baseInfo.timeLeft. The status line is shown in the result stage and
     * in free rounds during the PK, and hidden otherwise.
     */
    private void setupCountdown() {
        if (pkInfo == null || pkInfo.baseInfo == null) return;
        if (!(isInPk() || isResultStage()) ) return;
        if (pushStartAnim != null) {
            pushStartAnim.release();
            pushStartAnim = null;
        }
        if (countdownText != null) countdownText.setText("");
        if (isResultStage() || (isInPk() && isFreeMode())) {
            statusText.setVisibility(View.VISIBLE);
            if (statusText != null) statusText.setText("");
        }else{
            statusText.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // timeLeft is in seconds, e.g. 90 becomes 90000 ms counted down in 1000 ms steps.
        long timeMs = pkInfo.baseInfo.timeLeft * 1000;
        countDownTimer = new CountDownTimer(timeMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, which Util.formatDurationHms turns into the on-screen time.
                long ss = millisUntilFinished / 1000;
                String time = Util.formatDurationHms(ss);
                if (countdownText != null) {
                    countdownText.setText(time);
                }
                if (isResultStage() || (isInPk() && isFreeMode())) {
                    if (statusText != null) statusText.setText(isResultStage()
                            ? context.getString(R.string.multi_pk_settlement_countdown, time)
                            : context.getString(R.string.multi_pk_free_countdown, time));
                }
                // In the last 10 seconds of a running PK, the push countdown animation is created
                // when the countdown overlay is hidden and the root is on screen; while the
                // overlay is visible, later ticks do not create another.
                if (ss <= 10 ) {
                    if  (isInPk() && countdownLayout.getVisibility() != View.VISIBLE && rootView.isShown()) {
                       try {
                           pushStartAnim = new PushStartLiveAnimManager(context,
                                   rootView.findViewById(R.id.multi_pk_push_anim_root),
                                   (ImageView) rootView.findViewById(R.id.multi_pk_push_anim_image),
                                   pushAnimListener, 10);
                           countdownLayout.setVisibility(View.VISIBLE);
                           // The long is cast to int before dividing, e.g. 9500 ms gives 9
                           // seconds.
                           pushStartAnim.setCountdown((int) millisUntilFinished / 1000);
                           pushStartAnim.startCountdown();
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };

        // Under one second nothing is started, so for timeLeft 0 the countdown text stays empty.
        if (timeMs >= 1000) {
            countDownTimer.start();
        }
    }

    /**
     * Entry from onTemplateReady for a running PK; the refresh is posted to the main thread.
     */
    protected void startCountdownWhenReady() {
        if (pkInfo == null || pkInfo.baseInfo == null) return;
        runOnMain(this::refreshWithCallback);
    }

    /**
     * Recomputes the area height and seat indices before drawing; with no room info yet, the
     * redraw waits in pendingCallback for onRoomInfoChanged.
     */
    private void refreshWithCallback() {
        refreshLayoutSize();
        if (roomInfo == null) {
            pendingCallback = () -> onPkInfo();
        } else {
            refreshPkView();
        }
    }

    /**
     * 根据pk信息更新分数条
     */
    private void updateScoreBars() {
        // Score bars apply only to a running team round (mode 3, round 1) with both teams present;
        // the left side shows teamTwo and the right side teamOne.
        if (pkInfo == null || pkInfo.mode != 3) return;
        if (pkInfo.round != 1) return;
        if (pkInfo.teamTwo == null || pkInfo.teamOne == null) return;

        long leftValue = pkInfo.teamTwo.totalPkValue;
        long rightValue = pkInfo.teamOne.totalPkValue;
        leftScoreText.setText(Util.formatCount4(leftValue));
        rightScoreText.setText(Util.formatCount4(rightValue));

        if (leftValue > 0 && rightValue > 0) {
            // Width is split by the value ratio, e.g. left 300 and right 100 give ratio 3, so the
            // left bar gets 3/4 of the screen width.
            float ratio = (leftValue * 1.f) / (rightValue * 1.f);
            leftBarParams.width = (int) (screenWidth * ratio / (ratio + 1));
            rightBarParams.width = screenWidth - leftBarParams.width;

            // Minimum width grows with digit count, e.g. 12345 gives floor(log10) = 4, so 70 + 28
            // = 98 dp.
            int minLeftPx = Util.dpToPx(context, minBarWidth + (int) Math.log10(leftValue) * 7);
            int minRightPx = Util.dpToPx(context, minBarWidth + (int) Math.log10(rightValue) * 7);

            // Only one side is clamped per pass, and the left side is checked first.
            if (leftBarParams.width < minLeftPx) {
                leftBarParams.width = minLeftPx;
                rightBarParams.width = screenWidth - minLeftPx;
            } else if (rightBarParams.width < minRightPx) {
                rightBarParams.width = minRightPx;
                leftBarParams.width = screenWidth - minRightPx;
            }
        } else if (leftValue == 0 && rightValue > 0) {
            leftBarParams.width = Util.dpToPx(context, minBarWidth);
            rightBarParams.width = screenWidth - leftBarParams.width;
        } else if (leftValue > 0 && rightValue == 0) {
            rightBarParams.width = Util.dpToPx(context, minBarWidth);
            leftBarParams.width = screenWidth - rightBarParams.width;
        } else {
            // Both values zero, or any negative value, split the width evenly.
            leftBarParams.width = screenWidth / 2;
            rightBarParams.width = screenWidth / 2;
        }

        leftBarLayout.setLayoutParams(leftBarParams);
        rightBarLayout.setLayoutParams(rightBarParams);
    }

    public boolean hasPkStatus() {
        // True for any positive mode, including the pre-start modes 1 and 2.
        return pkInfo != null && pkInfo.mode > 0;
    }

    //真正的pk状态
    public boolean isPkActive() {
        // True in mode 3 (running) or mode 4 (result stage).
        return pkInfo == null ? false : isInPk() || isResultStage();
    }

    protected boolean isInPk() {
        // Mode 3 is the only stage in which value updates are applied and the last-10-seconds
        // animation runs.
        return pkInfo == null ? false : pkInfo.mode == 3;
    }

    protected boolean isFreeMode() {
        // Round 2 ranks users individually; round 1 (isTeamMode) pits teamTwo on the left against
        // teamOne on the right.
        return pkInfo == null ? false : pkInfo.round == 2;
    }

    protected boolean isTeamMode() {
        return pkInfo == null ? false : pkInfo.round == 1;
    }

    protected boolean isResultStage() {
        return pkInfo == null ? false : pkInfo.mode == 4;
    }

    @Override
    public void destroy() {
        // Unregisters the socket filter and the HTTP callback and clears all state; the
        // constructor registrations are not repeated afterwards.
        super.destroy();
        SocketManager.withInstance(this::unregisterSocketFilter);
        resetAll();
        if (messageDumpKey != null) {
            HttpMessageDump.getInstance().unregister(messageDumpKey);
        }
    }

    @Override
    public void release2() {
        // Clears PK state and views but keeps the socket and HTTP registrations.
        super.release2();
        resetAll();
    }

    @Override
    public void pause() {
        super.pause();
        resetAll();
    }

    private void registerSocketFilter(SocketManager manager) {
        manager.addFilter(socketFilter);
    }

    private void unregisterSocketFilter(SocketManager manager) {
        manager.removeFilter(socketFilter);
    }

    /**
     * Decodes each PK message type on the socket thread and posts the handling to the main thread.
     * It returns true for the mute-list, result and value-update types and false for PK info, PK
     * end and unknown types.
     */
    private boolean handleSocketMessage(int type, JSONObject json) {
        switch (type) {
            case 10022100: // 多人PK信息
                // Parsing happens here, so the main thread only receives the finished MultiPKInfo.
                MultiPKInfoParser pkInfoParser = new MultiPKInfoParser(json);
                pkInfoParser.parseFields();
                runOnMain(() -> onInfoParsed(pkInfoParser));
                return false;
            case 10022102: // 禁言名单
                if (json != null) {
                    JSONArray array = json.optJSONArray("mutedList");
                    // A missing or empty list clears the mute list; a null payload changes
                    // nothing.
                    if (array != null && array.length() > 0) {
                        final ArrayList<Long> ids = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // Entries that are not numbers are skipped and the rest are kept.
                                ids.add(array.getLong(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnMain(() -> onMutedList(ids));
                    } else {
                        runOnMain(this::clearMutedList);
                    }
                }
                return true;
            case 10022104: // PK结果
                if (json != null) {
                    MultiPKResultInfo resultInfo = GsonUtil.fromJson(json.toString(), MultiPKResultInfo.class);
                    runOnMain(() -> onResultInfo(resultInfo));
                }
                return true;
            case 10022107: // PK值更新
                if (json != null) {
                    MultiPKUpdateValueInfo updateInfo = GsonUtil.fromJson(json.toString(), MultiPKUpdateValueInfo.class);
                    runOnMain(() -> onPkUpdate(updateInfo));
                }
                return true;
            case 10022105: // PK结束
                if (json != null) {
                    // optString yields an empty string when linkId is absent, and that matches no
                    // running PK in handleLinkEnd.
                    String linkId = json.optString("linkId");
                    runOnMain(() -> onLinkClosed(linkId));
                }
                return false;
            default:
                break;
        }
        return false;
    }

    private void onInfoParsed(MultiPKInfoParser parser) {
        onPkInfo(parser.pkInfo);
    }

    private void onMutedList(ArrayList ids) {
        applyMutedUsers(ids);
    }

    private void onResultInfo(MultiPKResultInfo p) {
        handleResult(p);
    }

    private void onPkUpdate(MultiPKUpdateValueInfo update) {
        updatePkValue(update);
    }

    private void onLinkClosed(String linkId) {
        handleLinkEnd(linkId);
    }

    /**
     * Used when info arrives with mode 0 or less: the PK ends only if that info's roomId matches
     * the current pkInfo.
     */
    private void dispatchLinkEnd(MultiPKInfo pkInfo) {
        handleLinkEnd(pkInfo.roomId);
    }


    /**
     * Entry point for full PK info. Info for the link in lastLinkId is ignored. The previous mode
     * is saved into lastPkStatus before pkInfo is replaced, then the mode chooses the handler.
     * Modes above 4 are stored but trigger nothing else.
     */
    protected void onPkInfo(MultiPKInfo info) {
        if (info == null) return;
        if (info.roomId != null && info.roomId.equals(lastLinkId)) return;
        lastPkStatus = 0;
        if (pkInfo != null) {
            lastPkStatus = pkInfo.mode;
        }
        Log.logVerbose(TAG, "onInfo----linkId = " + info.roomId + "  lastState = " + lastPkStatus + "  status = " + info.mode);
        if (info.mode > 0) {
            pkInfo = info;
            switch (info.mode) {
                case 1:
                case 2:
                    showStatusOneOrTwo(info);
                    break;
                case 3:
                    handleStatusThree(info);
                    break;
                case 4:
                    onPkFinished(info);
                    break;
                default:
                    break;
            }
        } else {
            runOnMain(() -> dispatchLinkEnd(info));
        }
    }

    /**
     * Same deferral pattern as refreshWithCallback, except that it ends in applyPkInfo, which
     * draws no score bars and no start animation.
     */
    private void onPkStart() {
        refreshLayoutSize();
        if (roomInfo == null) {
            pendingCallback = this::refreshPkPanel;
        } else {
            applyPkInfo();
        }
    }

    private void onPkInfo() {
        refreshPkView();
    }

    /**
     * Applies one user's value update during a running PK. Values only go up, so a stored 500
     * ignores a later 480; nothing is redrawn unless the user's value rose.
     */
    private void updatePkValue(MultiPKUpdateValueInfo msgInfo) {
        if (msgInfo == null) return;
        final String linkId = msgInfo.linkId;
        if (linkId != null && linkId.equals(lastLinkId)) return;
        if (pkInfo == null || !isInPk()) return;
        if (pkInfo.users == null || pkInfo.users.size() == 0) return;

        boolean update = false;
        for (MultiPKUserInfo info : pkInfo.users) {
            if (info.userId == msgInfo.actorId) {
                if (msgInfo.pkValue > info.pkValue) {
                    info.pkValue = msgInfo.pkValue;
                    update = true;
                }
                break;
            }
        }
        if (!update) return;

        // Team round: updates the user's own view, then raises at most one team total if the
        // update names that team and has a higher total.
        if (isTeamMode()) {
            MultiPKItemUserInfoView userInfoView = userViews.get(msgInfo.actorId);
            if (userInfoView == null) {
                return;
            }
            userInfoView.setRankAndValue(0, msgInfo.pkValue);
            if (pkInfo.teamTwo == null || pkInfo.teamOne == null) {
                return;
            }
            if (pkInfo.teamTwo.teamId == msgInfo.teamId && msgInfo.teamPkValue > pkInfo.teamTwo.totalPkValue) {
                pkInfo.teamTwo.totalPkValue = msgInfo.teamPkValue;
                updateScoreBars();
                return;
            }
            if (pkInfo.teamOne.teamId == msgInfo.teamId && msgInfo.teamPkValue > pkInfo.teamOne.totalPkValue) {
                pkInfo.teamOne.totalPkValue = msgInfo.teamPkValue;
                updateScoreBars();
            }
        } else if (isFreeMode()) {
            // Free round: one change can shift everyone's ranks, so ranks are recomputed and every
            // view is refreshed.
            boolean hadPositionRank = updateRanks();
            for (MultiPKUserInfo info : pkInfo.users) {
                MultiPKItemUserInfoView userInfoView = userViews.get(info.userId);
                if (userInfoView != null) {
                    userInfoView.setRankAndValue(hadPositionRank ? userRankMap.get(info.pkValue) : 0, info.pkValue);
                }
            }
        }
    }

    /**
     * Fills userRankMap from a sorted copy, leaving pkInfo.users in its order. Equal adjacent
     * values share the first index's rank, e.g. sorted values 500, 300, 300, 100 give 1, 2, 2, 4.
     * Zeros at the start keep rank 0 because tempPkValue starts at 0. Returns whether any value is
     * above 0.
     */
    private boolean updateRanks() {
        if (pkInfo == null || !isPkActive()) return false;
        if (pkInfo.users == null || pkInfo.users.size() == 0) return false;
        ArrayList<MultiPKUserInfo> mCopy = new ArrayList<>();
        mCopy.addAll(pkInfo.users);
        Collections.sort(mCopy);
        userRankMap.clear();
        // 当前名次
        int curPos = 0;
        long tempPkValue = 0;
        boolean hadPositionRank = false;
        for (int i = 0; i < mCopy.size(); i++) {
            long currentPkValue = mCopy.get(i).pkValue;
            if (currentPkValue > 0) {
                hadPositionRank = true;
            }
            if (tempPkValue != currentPkValue) {
                curPos = i + 1;
                tempPkValue = currentPkValue;
            }
            userRankMap.put(currentPkValue, curPos);
        }
        return hadPositionRank;
    }

    /**
     * Result-stage handler: notifies the listener and switches the seat template; the display for
     * this mode is started from onTemplateReady.
     */
    protected void onPkFinished(MultiPKInfo info) {
        if (info == null || info.baseInfo == null) return;
        if (null != roomListener) {
            roomListener.onMultiPkEnd();
        }
        if (regionManager != null) regionManager.setTemplateType(info.baseInfo.templateType);
    }

    /**
     * Running-stage handler with the same steps as onPkFinished; onTemplateReady then triggers the
     * refresh for mode 3.
     */
    protected void handleStatusThree(MultiPKInfo info) {
        if (info == null || info.baseInfo == null) return;
        if (null != roomListener) {
            roomListener.onMultiPkEnd();
        }
        if (regionManager != null) regionManager.setTemplateType(info.baseInfo.templateType);
    }

    private void updateTopLayout() {
        // Height covers the PK area plus both margins, e.g. 960 + 33 + 33 = 1026 px at 3 px per
        // dp.
        topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pkHeight + smallMarginPx + sideMarginPx);
        topBarParams.topMargin = smallMarginPx;
        applyTopLayoutParams();
    }

    protected void showPkTip() {
        if (pkInfo == null) return;
        // Toasts pkId only when it is non-empty.
        if (!TextUtils.isEmpty(pkInfo.pkId)) {
            Util.showToastOnUiThread(pkInfo.pkId);
        }
    }

    /* ====================    启动  相关 ================+== */
    private void applyTopLayoutParams() {
        if (topBarParams != null && topLayout != null) {
            topLayout.setLayoutParams(topBarParams);
        }
    }

    private void stopStartAnim() {
        // Stopping keeps the loaded drawable, so the next play starts without decoding again.
        if (startAnimView != null) {
            startAnimView.stopAnimation();
        }
    }

    private void clearStartAnim() {
        // Clearing drops the drawable, so the next playStartAnim decodes it from the URL again.
        if (null != startAnimView) {
            startAnimView.stopAnimation();
            startAnimView.setImageDrawable(null);
        }
    }

    private void showPkLayout() {
        if (null != pkRootLayout) {
            pkRootLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showStartLayout() {
        if (null != startLayout) {
            startLayout.setVisibility(View.VISIBLE);
        }
        playLineCenterAnim();
    }

    private void showUserList() {
        if (null != userListLayout) {
            userListLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetState() {
        resetAll();
    }

    /**
     * When the push countdown animation starts, the countdown overlay is hidden again.
     */
    PushStartLiveAnimManager.PushAnimStartListener pushAnimListener = new PushStartLiveAnimManager.PushAnimStartListener() {
        @Override
        public void onStart() {
            if (null != countdownLayout) {
                countdownLayout.setVisibility(View.GONE);
            }
        }
    };

    private void stopWinAnim() {
        if (drawAnimView != null) {
            drawAnimView.stopAnimation();
        }
    }

    private void clearRightWinAnim() {
        if (winAnimView != null) {
            winAnimView.stopAnimation();
            winAnimView.setImageDrawable(null);
        }
    }

    private void clearDrawAnim() {
        if (drawAnimView != null) {
            drawAnimView.stopAnimation();
            drawAnimView.setImageDrawable(null);
        }
    }

    private void clearLineCenterAnim() {
        if (lineCenterAnimView != null) {
            lineCenterAnimView.stopAnimation();
            lineCenterAnimView.setImageDrawable(null);
        }
    }

    private void stopRightWinAnim() {
        if (winAnimView != null) {
            winAnimView.stopAnimation();
        }
    }

    private void clearLoseAnim() {
        if (loseAnimView != null) {
            loseAnimView.stopAnimation();
            loseAnimView.setImageDrawable(null);
        }
    }

    private void stopDrawAnim() {
        if (loseAnimView != null) {
            loseAnimView.stopAnimation();
        }
    }

    /**
     * Restarts the start animation from the beginning. A loaded drawable is reused; otherwise the
     * configured pk_start file is decoded asynchronously and played on completion. Decode errors
     * are ignored and a malformed URL is only printed.
     */
    private void playStartAnim() {
        if (startAnimView == null) {
            return;
        }

        if (startAnimView.isAnimating()) {
            startAnimView.stopAnimation();
        }

        if (startAnimView.getDrawable() != null) {
            startAnimView.startAnimation();
        } else {
            String url = AnimationConfigs.getAniUrl().pk_start;
            url = AnimationConfigs.toAbsoluteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            startAnimView.setImageDrawable(drawable);
                            startAnimView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the other players, this one leaves a running animation alone instead of restarting
     * it.
     */
    private void playLineCenterAnim() {
        if (lineCenterAnimView == null) {
            return;
        }

        // 正在播放时不重新开始
        if (lineCenterAnimView.isAnimating()) {
            return;
        }

        if (lineCenterAnimView.getDrawable() != null) {
            lineCenterAnimView.startAnimation();
        } else {
            String url = AnimationConfigs.getAniUrl().pk_line_center;
            url = AnimationConfigs.toAbsoluteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            lineCenterAnimView.setImageDrawable(drawable);
                            lineCenterAnimView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plays pk_win on winAnimView for a left-team win, with the same reuse-or-decode steps as
     * playStartAnim.
     */
    private void playWinAnim() {
        if (winAnimView == null) {
            return;
        }

        if (winAnimView.isAnimating()) {
            winAnimView.stopAnimation();
        }

        if (winAnimView.getDrawable() != null) {
            winAnimView.startAnimation();
        } else {
            String url = AnimationConfigs.getAniUrl().pk_win;
            url = AnimationConfigs.toAbsoluteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            winAnimView.setImageDrawable(drawable);
                            winAnimView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plays the same pk_win asset, but on loseAnimView for a right-team win.
     */
    private void playWinAnimRight() {
        if (loseAnimView == null) {
            return;
        }

        if (loseAnimView.isAnimating()) {
            loseAnimView.stopAnimation();
        }

        if (loseAnimView.getDrawable() != null) {
            loseAnimView.startAnimation();
        } else {
            String url = AnimationConfigs.getAniUrl().pk_win;
            url = AnimationConfigs.toAbsoluteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            loseAnimView.setImageDrawable(drawable);
                            loseAnimView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plays pk_draw on drawAnimView for a draw result.
     */
    private void playDrawAnim() {
        if (drawAnimView == null) {
            return;
        }

        if (drawAnimView.isAnimating()) {
            drawAnimView.stopAnimation();
        }

        if (drawAnimView.getDrawable() != null) {
            drawAnimView.startAnimation();
        } else {
            String url = AnimationConfigs.getAniUrl().pk_draw;
            url = AnimationConfigs.toAbsoluteUrl(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            drawAnimView.setImageDrawable(drawable);
                            drawAnimView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onVolumeClick(Boolean checked, Long userId) {
        onVolumeChanged(checked, userId);
    }

    /**
     * Pre-start modes 1 and 2: notifies the listener, toasts the PK id, then clears seat
     * positions, user views, overlays, the status line and the timer.
     */
    protected void showStatusOneOrTwo(MultiPKInfo pkInfo) {
        if (pkInfo == null) return;
        if (null != roomListener) {
            roomListener.onMultiPkStart();
        }
        showPkTip();
        resetRegionManager();
        hidePkLayouts();
        clearUserList();

        resetPkViews();
        if (null != statusText) {
            statusText.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void refreshPkPanel() {
        applyPkInfo();
    }

    public void resetRegionManager() {
        if (regionManager != null) regionManager.clearUserPositions();
    }

    private void clearUserList() {
        if (null != userListLayout) {
            userListLayout.removeAllViews();
            userListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the result and countdown layers; the three stop calls together halt winAnimView,
     * loseAnimView and drawAnimView without dropping their drawables.
     */
    private void resetPkLayouts() {
        if (null != winLayout) winLayout.setVisibility(View.GONE);
        if (null != matchPanel) matchPanel.setVisibility(View.GONE);
        if (null != countdownLayout) countdownLayout.setVisibility(View.GONE);
        stopRightWinAnim();
        stopDrawAnim();
        stopWinAnim();
    }

    // ================= 内部 UI 逻辑 =================

    private void rebuildUserViews() {
        userViews.clear();
        userListLayout.removeAllViews();
        if (pkInfo == null || !isPkActive()) return;
        if (pkInfo.users == null || pkInfo.users.size() == 0) return;

        MicTemplateManager.Template template = getTemplate();
        // Same height rule as computePkHeight: the template ratio ph/pw when a template exists,
        // 8/9 otherwise.
        int templateHeight = template != null
                ? (int) (screenWidth * template.ph * 1.0f / template.pw)
                : (int) (screenWidth * 8f / 9);
        boolean hadPositionRank = false;
        if (isFreeMode()) {
            hadPositionRank = updateRanks();
        }
        for (MultiPKUserInfo info : pkInfo.users) {
            Region region = findRegion(info.userId);
            // Users without a region get no view and no userViews entry, so later value or mute
            // updates for them do nothing.
            if (region == null) continue;
            MultiPKItemUserInfoView userInfoView = new MultiPKItemUserInfoView(context);
            userListLayout.addView(userInfoView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoView.getLayoutParams();
            layoutParams.width = (int) (region.width * screenWidth);
            // 团战进行中，顶部一行的格子下移，给分数条让出位置
            if (isTeamMode() && isInPk() && region.y == 0) {
                // E.g. a top-row cell 0.5 of 960 px tall becomes 480 − 39 = 441 px, starting 39 px
                // down (at 3 px per dp).
                layoutParams.height = (int) (region.height * templateHeight) - dividerPx;
                layoutParams.topMargin = (int) (region.y * templateHeight) + dividerPx;
            } else {
                layoutParams.height = (int) (region.height * templateHeight);
                layoutParams.topMargin = (int) (region.y * templateHeight);
            }
            layoutParams.leftMargin = (int) (region.x * screenWidth);
            userInfoView.setLayoutParams(layoutParams);
            userInfoView.setUserId(info.userId);
            userInfoView.showRank();
            // Team rounds with two or fewer users hide the per-user content.
            if (isTeamMode() && pkInfo.users.size() <= 2) {
                userInfoView.hideContent();
            } else {
                userInfoView.showContent();
                userInfoView.setValueColor(ContextCompat.getColor(context, R.color.multi_pk_value_default));
                if (isTeamMode()) {
                    userInfoView.setRankAndValue(0, info.pkValue);
                    // The value colour stays at the default unless both teams have members;
                    // membership is checked with contains on each team's member list.
                    if (pkInfo.teamTwo == null || pkInfo.teamOne == null
                            || pkInfo.teamTwo.teamMember == null || pkInfo.teamOne.teamMember == null
                            || pkInfo.teamTwo.teamMember.size() <= 0 || pkInfo.teamOne.teamMember.size() <= 0) {

                    } else {
                        if (pkInfo.teamTwo.teamMember.contains(info)) { //左边是teamTwo
                            userInfoView.setValueColor(ContextCompat.getColor(context, R.color.multi_pk_value_team_two));
                        } else if (pkInfo.teamOne.teamMember.contains(info)) {
                            userInfoView.setValueColor(ContextCompat.getColor(context, R.color.multi_pk_value_team_one));
                        }
                    }
                } else if (isFreeMode()) {
                    userInfoView.setRankAndValue(hadPositionRank ? userRankMap.get(info.pkValue) : 0, info.pkValue);
                }
            }

            if (info.userId == ownerUserId) {
                // The owner's view gets the owner flag and an empty name; everyone else gets their
                // nickname.
                userInfoView.setNameText(true, "");
            } else {
                userInfoView.setNameText(false, info.nickname);
            }
            // Footer rules, shared with refreshUserMute: the current user never sees one on their
            // own view; muted users always show the muted state; others show an unmuted footer
            // only when the current user is the owner.
            if (info.userId == CommonSetting.getInstance().getUserId()) {//自己就不展示禁言按钮
                userInfoView.hideFooter();
            } else if (mutedUserIds != null && mutedUserIds.size() > 0 && mutedUserIds.contains(info.userId)) {//被禁言
                userInfoView.showFooter();
                userInfoView.setVolumeMute(true);
            } else if (CommonSetting.getInstance().getUserId() == ownerUserId) {//未被禁言
                userInfoView.showFooter();
                userInfoView.setVolumeMute(false);
            } else {
                userInfoView.hideFooter();
            }
            if (CommonSetting.getInstance().getUserId() == ownerUserId) { //普通用户不显示
                // Only the owner can toggle mute; the click goes to onVolumeChanged.
                userInfoView.setVolumeClick((checked, userId) -> onVolumeClick(checked, userId));
            }
            userInfoView.setRegion(region);
            userViews.put(info.userId, userInfoView);
        }
    }

    /**
     * A reconnect wipes all PK state, which is then rebuilt from the messages that follow.
     */
    public void onSocketConnected() {
        Log.logVerbose(TAG, "onSocketConnected");
        runOnMain(this::resetState);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo room) {
        Log.logVerbose(TAG, "onNewRoom");
        SocketManager.withInstance(this::registerSocketFilter);
        if (room != null) {
            roomInfo = room;
            ownerUserId = room.getUserId();
            roomNickName = room.getNickName();
        }
        runOnMain(this::runPendingCallback);
    }

    private void runPendingCallback() {
        if (pendingCallback != null) {
            // Cleared after invoking, so a deferred refresh runs at most once.
            pendingCallback.invoke();
            pendingCallback = null;
        }
    }

    /**
     * Ends the current PK only when linkId matches its roomId. The id is remembered in lastLinkId
     * so that stragglers for this link are dropped. The listener gets a null user list, then
     * seats, views, overlays and timer are torn down and pkInfo is cleared.
     */
    protected void handleLinkEnd(String linkId) {
        if (pkInfo == null || pkInfo.roomId == null || !pkInfo.roomId.equals(linkId)) {
            return;
        }
        lastLinkId = pkInfo.roomId;
        if (null != roomListener) {
            roomListener.onMultiPkStart();
        }
        if (null != roomListener) {
            roomListener.onMultiPkUsers(null);
        }
        resetRegionManager();
        hidePkLayouts();
        clearUserList();
        resetPkViews();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        lastPkStatus = 0;
        pkInfo = null;
    }

    /**
     * Order matters: the height comes from the current template, then seat indices are recorded,
     * then the top layout is resized to the new height.
     */
    private void refreshLayoutSize() {
        pkHeight = computePkHeight();
        collectSeatUserIds();
        updateTopLayout();
    }

    private int computePkHeight() {
        MicTemplateManager.Template template = getTemplate();
        return template != null
                ? (int) (screenWidth * template.ph * 1.0f / template.pw)
                : (int) (screenWidth * 8f / 9);
    }

    /**
     * Assigns consecutive seat indices to PK users and records them in seatUserIds. Team rounds
     * seat teamTwo first, then teamOne, e.g. 3 + 3 members give teamTwo 0, 1, 2 and teamOne 3, 4,
     * 5. Free rounds use each user's list position. If team data is incomplete, the previous list
     * is kept.
     */
    private void collectSeatUserIds() {
        if (pkInfo == null || !isPkActive()) return;

        boolean teamMode = isTeamMode();
        if (teamMode) {
            if (pkInfo.teamTwo == null || pkInfo.teamTwo.teamMember == null
                    || pkInfo.teamOne == null || pkInfo.teamOne.teamMember == null) {
                return;
            }
            seatUserIds = new ArrayList<>();
            int seatIndex = 0;
            for (MultiPKUserInfo m : pkInfo.teamTwo.teamMember) {
                setSeatIndex(m.userId, seatIndex++);
                seatUserIds.add(m.userId);
            }
            for (MultiPKUserInfo m : pkInfo.teamOne.teamMember) {
                setSeatIndex(m.userId, seatIndex++);
                seatUserIds.add(m.userId);
            }
        } else if (isFreeMode()) {
            if (pkInfo.users == null || pkInfo.users.size() <= 0) {
                return;
            }
            seatUserIds = new ArrayList<>();
            int seatIndex = 0;
            for (seatIndex = 0; seatIndex < pkInfo.users.size(); seatIndex++) {
                MultiPKUserInfo m = pkInfo.users.get(seatIndex);
                setSeatIndex(m.userId, seatIndex);
                seatUserIds.add(m.userId);
            }
        }
    }

    /**
     * 处理被静音的用户
     *
     * @param mutedUserIds 用户id列表
     */
    protected void applyMutedUsers(ArrayList<Long> mutedUserIds) {
        ArrayList<Long> mDiff = new ArrayList<>();
        if (this.mutedUserIds != null && mutedUserIds != null && mutedUserIds.size() > 0) {
            mDiff.addAll(mutedUserIds);
            mDiff.removeAll(this.mutedUserIds);
            //只提示第一个新被禁言的用户
            if (mDiff.size() > 0) {
                SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(mDiff.get(0))
                        , roomMember -> toastMemberNick(roomMember));
            }
        }
        this.mutedUserIds.clear();
        if (mutedUserIds != null) {
            this.mutedUserIds.addAll(mutedUserIds);
        }
        refreshUserMute();
    }

    /**
     * No toast when the member has no nickname.
     */
    private void toastMemberNick(RoomMember roomMember) {
        if (!TextUtils.isEmpty(roomMember.getNickName())) {
            Util.showToastOnUiThread(context.getString(R.string.multi_pk_user_muted_tip, roomMember.getNickName()));
        }
    }

    /**
     * Reapplies the footer rules from rebuildUserViews to the existing views without rebuilding
     * them.
     */
    private void refreshUserMute() {
        if (userViews != null && userViews.size() > 0) {
            Iterator entries = userViews.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                MultiPKItemUserInfoView userInfoView = (MultiPKItemUserInfoView) entry.getValue();
                if (userInfoView != null) {
                    if ((long) entry.getKey() == CommonSetting.getInstance().getUserId()) {
                        userInfoView.hideFooter();
                    } else if (mutedUserIds != null && mutedUserIds.size() > 0 && mutedUserIds.contains(entry.getKey())) {
                        //被禁言
                        userInfoView.showFooter();
                        userInfoView.setVolumeMute(true);
                    } else if (CommonSetting.getInstance().getUserId() == ownerUserId) {
                        //未被禁言
                        userInfoView.showFooter();
                        userInfoView.setVolumeMute(false);
                    } else {
                        userInfoView.hideFooter();
                    }
                }
            }
        }
    }

    private void clearMutedList() {
        applyMutedUsers(null);
    }

    @Override
    public void onResult(Parser result) throws Exception {
        boolean isAppMsg = result instanceof AppMsgParser;
    }

    /**
     * Copies the owner's muteList from the PK user entries into mutedUserIds; if the owner is not
     * among the users, the current list is left as it is.
     */
    private void buildMutedList() {
        if (pkInfo == null || pkInfo.users == null || pkInfo.users.size() == 0) return;
        for (MultiPKUserInfo users : pkInfo.users) {
            if (users.userId == ownerUserId) {
                if (mutedUserIds == null) {
                    mutedUserIds = new ArrayList<>();
                } else {
                    mutedUserIds.clear();
                }

                if (users.muteList != null) {
                    mutedUserIds.addAll(users.muteList);
                }
                break;
            }
        }
    }

    /**
     * Redraw used from onPkStart: it skips the score bars and the start animation. Outside the
     * opening moment of a team round, the start layout is reset at once.
     */
    protected void applyPkInfo() {
        if (pkInfo == null) {
            return;
        }
        if (null != roomListener) {
            roomListener.onMultiPkUsers(pkInfo.users);
        }

        //更新静音名单
        buildMutedList();
        showPkLayout();
        showUserList();
        rebuildUserViews();
        setupCountdown();
        if (isTeamMode()) {
            MultiPKBaseInfo baseInfo = pkInfo.baseInfo;
            // At the very start of a team round (no time used yet), the start layout stays up and
            // the reset runs 2 s later through resetPkViews instead of at once.
            if (baseInfo != null && baseInfo.timeLeft >= baseInfo.timeTotal) {
                showStartLayout();
                handlerCheck.postDelayed(this::resetPkViews, 2_000);
                return;
            }
        }
        resetPkViews();
    }

    /**
     * Entry from onTemplateReady for the result stage; the redraw runs on the main thread.
     */
    protected void startPkCountdown() {
        if (pkInfo == null || pkInfo.baseInfo == null) return;
        runOnMain(this::onPkStart);
    }


    /**
     * Hides every result piece, then shows one outcome: a null winner is a draw, team 1 is the
     * left-team win, team 2 the right-team win. Any other id leaves only the empty result layout
     * visible.
     */
    protected void showTeamState(MultiPKTeamInfo winTeamInfo) {
        winLayout.setVisibility(View.VISIBLE);
        teamLeftView.setVisibility(View.GONE);
        loseResultView.setVisibility(View.GONE);
        winImageView.setVisibility(View.GONE);
        winAnimView.setVisibility(View.GONE);
        loseAnimView.setVisibility(View.GONE);
        drawAnimView.setVisibility(View.GONE);
        if (winTeamInfo == null) {
            showDrawTeamState();
        } else {
            if (winTeamInfo.teamId == 1) {
                showLeftTeamPk();
            } else if (winTeamInfo.teamId == 2) {
                showRightTeamPk();
            }
        }
    }

    /**
     * Highlights the left background, plays the win animation on winAnimView and, 2 s later,
     * switches to the left result layer through resetLeftTeamView.
     */
    private void showLeftTeamPk() {
        matchPanel.setVisibility(View.VISIBLE);
        leftBgLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_win_bg));
        teamBarLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_default_bg));
        winAnimView.setVisibility(View.VISIBLE);
        adjustLeftMargin();
        playWinAnim();
        handlerCheck.postDelayed(this::resetLeftTeamView, 2_000);
    }

    private void resetLeftTeamView() {
        countdownLayout.setVisibility(View.GONE);
        matchPanel.setVisibility(View.GONE);
        teamLeftView.setVisibility(View.VISIBLE);
        resetPkViews();
    }

    /**
     * Highlights the team bar instead, plays the win asset on loseAnimView and shows the right
     * result layer after 2 s.
     */
    private void showRightTeamPk() {
        matchPanel.setVisibility(View.VISIBLE);
        leftBgLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_default_bg));
        teamBarLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_win_bg));
        loseAnimView.setVisibility(View.VISIBLE);
        adjustRightMargin();
        playWinAnimRight();
        handlerCheck.postDelayed(this::showLoseState, 2_000);
    }

    /**
     * No side is highlighted; the draw animation plays and showDrawResult takes over after 2 s.
     */
    private void showDrawTeamState() {
        matchPanel.setVisibility(View.GONE);
        leftBgLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_default_bg));
        teamBarLayout.setBackgroundColor(context.getResources().getColor(R.color.multi_pk_default_bg));
        drawAnimView.setVisibility(View.VISIBLE);
        adjustBarMargins();
        playDrawAnim();
        handlerCheck.postDelayed(this::showDrawResult, 2_000);
    }

    private void handleResult(MultiPKResultInfo p) {
        // Only results with pkType 1 are shown; a null result is ignored.
        if (p == null || p.pkType != 1) return;
        MultiPKTeamInfo winInfo = p.winTeamInfo;
        showTeamState(winInfo);
    }

}
