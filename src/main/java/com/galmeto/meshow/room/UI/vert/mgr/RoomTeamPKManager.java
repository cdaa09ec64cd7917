/*
 * Drives a two-team PK overlay in a live room: it lays out six seat regions over a template-sized
 * area, shows team scores as a split bar, runs a countdown, and plays an entrance SVGA with
 * per-user avatars. The public entry points (onInfoStart, onInfoRefresh, handleStep2/3/4,
 * onValueUpdate, onDisband) each hand their work to runOnMain, and the private handlers then
 * mutate the shared pkInfo, teamA and teamB before redrawing views. handleInfo is the full setup
 * path: it splits the teams, picks a template type, recomputes pkHeight, pushes seat positions to
 * the region manager, and lays out views before the texts and bars are filled. Step and value
 * events only adjust seats, scores and contributions on the existing teams, so they assume
 * handleInfo has already populated them. Delayed work (tip hiding, star panel hiding, delayed
 * refresh, delayed end layout) is posted on handlerCheck, and onEnd or resetState tears the state
 * down.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.AnimationListenerAdapter;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.TeamPKInfo;
import com.galmeto.kkcommon.struct.TeamPKStep;
import com.galmeto.kkcommon.struct.TeamPKTeamInfo;
import com.galmeto.kkcommon.struct.TeamPKUserInfo;
import com.galmeto.kkcommon.struct.TeamPKValue;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SimpleMarqueeTextView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.modifier.ImageSvgaModifier;
import com.galmeto.meshow.room.UI.vert.mgr.view.TeamPkStarUpAnimation;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.rank.RoomTeamPKRankPop;
import com.galmeto.meshow.room.widget.TeamPKFlutterView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.jetbrains.annotations.NotNull;

public class RoomTeamPKManager extends BaseMeshowVertManager {
    
    /** 最小星光条宽度（dp） */
    private static final int MIN_BAR_WIDTH = 5;
    /**
     * Shown by showStarPanel only in phase 5 and hidden again either by hideStarPanelRunnable
     * after 5 s or by hideStatusViews in phases 1 to 4.
     */
    private RelativeLayout starPanel;
    private RelativeLayout timerLayout;
    private TextView countdownText;
    private RelativeLayout tipLayout;
    private SimpleMarqueeTextView tipText;
    private LinearLayout flutterContainer;
    private ImageView leftPanelImage;
    private ImageView rightPanelImage;
    /**
     * Plays the entrance animation; its callback's onFinished hides both this view and
     * effectLayer, so the layer does not outlive a completed SVGA.
     */
    private SVGAImageView svgaView;
    /**
     * Created lazily on the first loadAppearSvga call and reused for later entrance animations.
     */
    private SVGAParser svgaParser;
    /**
     * Rebuilt on every layoutViews because its distance depends on the screen size; it stays null
     * until the first layoutViews, which is why animateBarsRunnable and clearBars null-check it.
     */
    private TranslateAnimation leftSlideAnim;
    /**
     * While true, showTimerIfNeeded does nothing; the keyboard callbacks toggle it and resetState
     * clears it.
     */
    private boolean keyboardShown = false;
    /**
     * Pixel height of the PK area: starts at 3/4 of the screen width and is replaced by
     * computeTemplateHeight once a template is known; region y and height fractions and the bar
     * containers are scaled by it.
     */
    private int pkHeight;
    private TranslateAnimation rightSlideAnim;

    private RelativeLayout region0;
    private RelativeLayout region1;
    private RelativeLayout region2;
    private RelativeLayout region3;
    private RelativeLayout region4;
    private RelativeLayout region5;

    /**
     * Cached from seat0Score the first time handleInfo runs and then mutated in place to switch
     * the top margin between simple and full mode; seat3ScoreParams works the same way for
     * seat3Score.
     */
    private RelativeLayout.LayoutParams seat0ScoreParams;
    private RelativeLayout.LayoutParams seat3ScoreParams;
    private TeamPkStarUpAnimation seat0Star;
    private TeamPkStarUpAnimation seat1Star;
    private TeamPkStarUpAnimation seat2Star;
    private TeamPkStarUpAnimation seat3Star;
    private TeamPkStarUpAnimation seat4Star;
    private TeamPkStarUpAnimation seat5Star;
    private TextView titleText;
    private TextView countdownTextBar;
    private TextView barLeftText;
    private TextView barRightText;
    private TextView seat0Name;
    private TextView seat0Score;
    private TextView seat0Rank;
    private TextView seat1Name;
    private TextView seat1Score;
    private ImageView seat1SelfIcon;
    private TextView seat1RankText;
    private TextView seat2Name;
    private TextView seat2Score;
    private TextView seat2Rank;
    private TextView seat3Name;
    private TextView seat3Score;
    private TextView seat3Rank;
    private TextView seat4Name;
    private TextView seat4Score;
    private TextView seat4Rank;
    private TextView seat5Name;
    private TextView seat5Score;
    private TextView seat5Rank;

    private ImageView seat0Self;
    private ImageView seat2Self;
    private ImageView seat3Self;
    private ImageView seat4SelfIcon;
    private ImageView seat5Self;

    private RelativeLayout endLayout;
    private RelativeLayout leftBarBgLayout;
    private ImageView leftBarBg;
    private ImageView leftLabel;
    private RelativeLayout rightBarBg;
    private ImageView rightBarIcon;
    private ImageView centerIcon;
    private ImageView rightLabel;
    /**
     * Captured once in bindViews; updateBarWidths changes the width fields of these same objects
     * and re-applies them, so the bar texts must keep RelativeLayout parents.
     */
    private RelativeLayout.LayoutParams barLeftParams;
    private RelativeLayout.LayoutParams barRightParams;
    /**
     * A new object on every layoutViews call, shared by both bar containers so they always get
     * identical size and margin.
     */
    private RelativeLayout.LayoutParams barContainerParams;
    private RelativeLayout barContainerTop;
    private RelativeLayout barContainerBottom;
    // ===== 数据 =====
    private TeamPKInfo pkInfo;
    /**
     * After refreshTeams, teamA is the team containing selfUserId (drawn on the left, regions 0–2)
     * and teamB is the other one (regions 3–5).
     */
    private TeamPKTeamInfo teamA;
    private TeamPKTeamInfo teamB;
    private RoomInfo roomInfo;
    /**
     * Set by the constructor, overwritten by onRoomInfoChanged and zeroed by resetState; team
     * assignment and the "self" badges compare against it.
     */
    private long selfUserId;
    // ===== 区域管理 =====
    private RoomPKRegionManager regionManager;

    /**
     * Created on the first openRankPop and reused afterwards; only its team id, anchor id and room
     * info are refreshed per opening.
     */
    private RoomTeamPKRankPop rankPop;
    private Context context;
    private RoomPopStack popStack;
    private BaseKKFragment fragment;
    private int screenWidth;
    private View rootView;
    private RoomListener.RoomPKListener pkListener;

    private RelativeLayout rankEntryLayout;

    private RelativeLayout effectLayer;
    /**
     * At most one timer is kept: startCountdown cancels the previous one before creating a new
     * one, and cancelCountdown also fires its onFinish.
     */
    private CountDownTimer countDownTimer;
    private TeamPKFlutterView flutterA;
    private TeamPKFlutterView flutterB;

    // 两侧面板滑动动画
    private Runnable animateBarsRunnable = () -> {
        // Both slide animations are null until layoutViews has run; this runnable is posted on
        // effectLayer so the slides start only after the layer has been made visible.
        if (leftSlideAnim != null && leftPanelImage != null) {
            leftPanelImage.startAnimation(leftSlideAnim);
        }
        if (rightSlideAnim != null && rightPanelImage != null) {
            rightPanelImage.startAnimation(rightSlideAnim);
        }
    };
    /**
     * Posted 5 s after showTipText; each call removes the pending copy first, so the tip stays for
     * 5 s after the latest call.
     */
    Runnable hideTipRunnable = () -> {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Hides only the star panel; the labels and the flutter container keep whatever visibility
     * they had.
     */
    Runnable hideStarPanelRunnable = () -> starPanel.setVisibility(View.GONE);
    /**
     * Posted 7000 ms after each step or info update so the seat texts are redrawn from the seats
     * just assigned.
     */
    Runnable refreshRunnable = () -> refreshUsersDelayed();

    // ===== 构造 =====

    public RoomTeamPKManager(Context context, RoomPopStack popStack, View rootView,
                             BaseKKFragment fragment, long selfUserId, RoomListener.RoomPKListener pkListener) {
        this.context = context;
        this.popStack = popStack;
        this.fragment = fragment;
        // Snapshot of the global screen width taken once; later layout math uses this value even
        // if Global.screenWidth changes.
        this.screenWidth = Global.screenWidth;
        // Default 4:3 area until a template is known, e.g. a width of 1080 gives 810.
        this.pkHeight = (int) (screenWidth * 3f / 4f);
        this.rootView = rootView;
        this.selfUserId = selfUserId;
        this.pkListener = pkListener;

        // The region manager gets both a listener and an anonymous subclass: the listener handles
        // template readiness, touch interception and self selection, while the subclass intercepts
        // taps on other users.
        regionManager = new RoomPKRegionManager(new RoomPKRegionManager.PKRegionListener() {
            @Override
            public void onTemplateReady() {
                // Template readiness can arrive outside the main flow, so the relayout is routed
                // through runOnMain.
                runOnMain(() -> refreshAfterTemplate());
            }

            @Override
            public boolean interceptTouch() {
                // Touches are claimed only while the listener reports the PK as showing; with no
                // listener, nothing is intercepted.
                return pkListener != null && pkListener.isPkShowing();
            }

            @Override
            public void onUserSelected(long userId) {
                if (pkListener != null) {
                    pkListener.onUserClick(userId);
                }
            }
        }) {
            @Override
            protected void notifyUserSelected(Long userId) {
                // A tap on the local user's seat goes through the base class handling; a tap on
                // anyone else starts a room-member query whose callback ends in the join dialog.
                if (userId == RoomTeamPKManager.this.selfUserId) {
                    super.notifyUserSelected(userId);
                } else {
                    // The query answers through a callback, so requestAndShowDialog re-posts
                    // through runOnMain before building any dialog.
                    SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), user -> {
                        requestAndShowDialog(userId, user);
                    });
                }
            }

            private void requestAndShowDialog(Long userId, RoomMember user) {
                RoomTeamPKManager.this.runOnMain(() -> showJoinDialog(userId, user));
            }

            private void showJoinDialog(Long userId, RoomMember user) {
                // 弹出是否进入对方房间
                String targetName = RoomTeamPKManager.this.findNickname(userId);
                KKDialog joinDialog = new KKDialog.Builder(RoomTeamPKManager.this.context)
                        .setMessage(TextUtils.isEmpty(targetName)
                                ? ResourceUtil.getStringById(R.string.kk_team_pk_enter_room)
                                : ResourceUtil.getStringFormatted(R.string.kk_team_pk_enter_room_with_name,
                                targetName))
                        .setPositiveButton(R.string.kk_team_pk_go, k -> joinRoomFromMic(userId, user, k))
                        .create2();
                joinDialog.show();
            }

            private void joinRoomFromMic(Long userId, RoomMember user, KKDialog k) {
                Util.enterRoom(RoomTeamPKManager.this.context, userId, userId,
                        user.getRoomSource(), user.getStreamType(), EnterFromManager.FromItem.Home_On_Mic.buildName());
            }
        };

        // Runs last because bindViews reads context and rootView, which are assigned above.
        bindViews();

    }


    // ===== 绑定视图 =====

    /**
     * 收集所有视图引用，绑定到 rootView。
     */
    private void bindViews() {

        // 区域图层
        barContainerTop = rootView.findViewById(R.id.team_pk_bar_container_top);
        barContainerBottom = rootView.findViewById(R.id.team_pk_bar_container_bottom);
        // 倒计时
        timerLayout = rootView.findViewById(R.id.team_pk_timer_layout);
        // The timer stays hidden until showTimerIfNeeded sees a step of at least 1 and no open
        // keyboard.
        timerLayout.setVisibility(View.GONE);
        countdownText = rootView.findViewById(R.id.team_pk_countdown);

        // 排行榜入口
        rankEntryLayout = rootView.findViewById(R.id.team_pk_rank_entry);
        rankEntryLayout.setOnClickListener(v -> onRankClick(v));

        // 标题与星光条
        titleText = rootView.findViewById(R.id.team_pk_title);
        countdownTextBar = rootView.findViewById(R.id.team_pk_countdown_bar);
        barLeftText = rootView.findViewById(R.id.team_pk_bar_left);
        barRightText = rootView.findViewById(R.id.team_pk_bar_right);

        // 结束布局
        endLayout = rootView.findViewById(R.id.team_pk_end_layout);
        endLayout.setVisibility(View.GONE);

        // 飞累加
        flutterContainer = rootView.findViewById(R.id.team_pk_flutter_container);
        // These params objects are kept and later mutated by updateBarWidths rather than re-read
        // each time.
        barLeftParams = (RelativeLayout.LayoutParams) barLeftText.getLayoutParams();
        barRightParams = (RelativeLayout.LayoutParams) barRightText.getLayoutParams();

        // 开始动画
        effectLayer = rootView.findViewById(R.id.team_pk_effect_layer);
        // The dimmed effect layer starts hidden; showEffectLayer reveals it for the entrance
        // sequence.
        effectLayer.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_team_pk_effect_bg));
        effectLayer.setVisibility(View.GONE);
        leftPanelImage = rootView.findViewById(R.id.team_pk_left_panel);
        rightPanelImage = rootView.findViewById(R.id.team_pk_right_panel);
        // The panel artwork is decoded at a fixed 142×403 dp, while layoutViews later stretches
        // the views to the screen height.
        GlideUtil.setBackgroundRes(leftPanelImage, R.drawable.kk_team_pk_left_panel, builder -> builder.setSize(Util.dp2px(142), Util.dp2px(403)));
        GlideUtil.setBackgroundRes(rightPanelImage, R.drawable.kk_team_pk_right_panel, builder -> builder.setSize(Util.dp2px(142), Util.dp2px(403)));
        svgaView = rootView.findViewById(R.id.team_pk_svga);

        // Only onFinished does anything: it hides the SVGA and effect layer once the entrance
        // animation completes.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (svgaView != null) {
                    svgaView.setVisibility(View.GONE);
                }
                if (effectLayer != null) {
                    effectLayer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeat() {

            }
        });

        // Regions 0–2 hold teamA seats 1–3 and regions 3–5 hold teamB seats 1–3, matching the
        // positions refreshSeats assigns.
        region0 = rootView.findViewById(R.id.team_pk_region_0);
        region1 = rootView.findViewById(R.id.team_pk_region_1);
        region2 = rootView.findViewById(R.id.team_pk_region_2);
        region3 = rootView.findViewById(R.id.team_pk_region_3);
        region4 = rootView.findViewById(R.id.team_pk_region_4);
        region5 = rootView.findViewById(R.id.team_pk_region_5);

        // region0 用户信息
        seat0Score = region0.findViewById(R.id.team_pk_first_score);
        seat0Name = region0.findViewById(R.id.team_pk_first_name);
        seat0Self = region0.findViewById(R.id.team_pk_first_self);
        seat0Rank = region0.findViewById(R.id.team_pk_first_rank);
        // Each region carries its own star-up view, which applyValue feeds with contribution
        // deltas.
        seat0Star = region0.findViewById(R.id.team_pk_star_up);

        // region1 用户信息
        seat1Score = region1.findViewById(R.id.team_pk_left_seat_score);
        seat1Name = region1.findViewById(R.id.team_pk_left_seat_name);
        seat1SelfIcon = region1.findViewById(R.id.team_pk_left_seat_self);
        seat1RankText = region1.findViewById(R.id.team_pk_left_seat_rank);
        seat1Star = region1.findViewById(R.id.team_pk_star_up);

        // region2 用户信息
        seat2Score = region2.findViewById(R.id.team_pk_left_seat_score);
        seat2Name = region2.findViewById(R.id.team_pk_left_seat_name);
        seat2Self = region2.findViewById(R.id.team_pk_left_seat_self);
        seat2Rank = region2.findViewById(R.id.team_pk_left_seat_rank);
        seat2Star = region2.findViewById(R.id.team_pk_star_up);

        // region3 用户信息
        seat3Score = region3.findViewById(R.id.team_pk_right_first_score);
        seat3Name = region3.findViewById(R.id.team_pk_right_first_name);
        seat3Self = region3.findViewById(R.id.team_pk_right_first_self);
        seat3Rank = region3.findViewById(R.id.team_pk_right_first_rank);
        seat3Star = region3.findViewById(R.id.team_pk_star_up);

        // region4 用户信息
        seat4Score = region4.findViewById(R.id.team_pk_right_seat_score);
        seat4Name = region4.findViewById(R.id.team_pk_right_seat_name);
        seat4SelfIcon = region4.findViewById(R.id.team_pk_right_seat_self);
        seat4Rank = region4.findViewById(R.id.team_pk_right_seat_rank);
        seat4Star = region4.findViewById(R.id.team_pk_star_up);

        // region5 用户信息
        seat5Score = region5.findViewById(R.id.team_pk_right_seat_score);
        seat5Name = region5.findViewById(R.id.team_pk_right_seat_name);
        seat5Self = region5.findViewById(R.id.team_pk_right_seat_self);
        seat5Rank = region5.findViewById(R.id.team_pk_right_seat_rank);
        seat5Star = region5.findViewById(R.id.team_pk_star_up);

        starPanel = rootView.findViewById(R.id.team_pk_star_panel);

        leftBarBgLayout = rootView.findViewById(R.id.team_pk_left_bar_bg_layout);
        leftBarBg = rootView.findViewById(R.id.team_pk_left_bar_bg);

        rightBarBg = rootView.findViewById(R.id.team_pk_right_bar_bg);
        rightBarIcon = rootView.findViewById(R.id.team_pk_right_bar_icon);

        centerIcon = rootView.findViewById(R.id.team_pk_center_icon);

        leftLabel = rootView.findViewById(R.id.team_pk_left_label);
        rightLabel = rootView.findViewById(R.id.team_pk_right_label);

        // 提示文字
        tipLayout = rootView.findViewById(R.id.team_pk_tip_layout);
        tipText = rootView.findViewById(R.id.team_pk_tip_text);

        // Flutter
        flutterA = rootView.findViewById(R.id.team_pk_flutter_a);
        // Both flutter end listeners hide the whole shared container, not just their own view.
        flutterA.setEndListener(() -> hideFlutterA());
        flutterB = rootView.findViewById(R.id.team_pk_flutter_b);
        flutterB.setEndListener(() -> onFlutterBEnd());

    }

    /**
     * Scans teamA then teamB and returns the first matching nickname, or null when the teams are
     * unset or the id is absent.
     */
    private String findNickname(long userId) {
        TeamPKTeamInfo[] teams = {teamA, teamB};
        for (TeamPKTeamInfo team : teams) {
            if (team == null || team.users == null) continue;
            for (TeamPKUserInfo u : team.users) {
                if (u != null && u.userId == userId) return u.nickname;
            }
        }
        return null;
    }

    private void refreshAfterTemplate() {
        // Height must be recomputed first because layoutViews and layoutRegions both scale by
        // pkHeight.
        pkHeight = computeTemplateHeight();
        layoutViews();
        layoutRegions();
    }

    /**
     * 根据本房间主播所在队伍区分 teamA（己方）和 teamB（对方）。
     */
    private void refreshTeams() {
        // With fewer than two teams, teamA and teamB keep their previous values.
        if (pkInfo == null) return;

        ArrayList<TeamPKTeamInfo> teams = pkInfo.teams;

        if (teams != null && teams.size() > 1) {
            TeamPKTeamInfo first = teams.get(0);
            TeamPKTeamInfo second = teams.get(1);

            // If the first team does not contain selfUserId, the second becomes teamA even when
            // neither team contains it, e.g. for a user outside both teams the second team is
            // drawn on the left.
            if (isMyTeam(first)) {
                teamA = first;
                teamB = second;
            } else {
                teamA = second;
                teamB = first;
            }
        }
    }

    /**
     * 按 step 中的轮次顺序更新阶段、剩余时间和用户座位。
     */
    private void applyStep(int stepIndex, TeamPKStep step) {
        // Callers null-check step; this method only guards pkInfo and then overwrites the current
        // step and remaining time.
        if (pkInfo == null) {
            return;
        }
        pkInfo.step = stepIndex;
        pkInfo.leftTime = step.leftTime;
        ArrayList<Integer> rounds = step.rounds;
        // Position i in rounds gives seat i + 1 to every user whose round equals rounds[i] in
        // either team; e.g. rounds [3, 1, 2] puts round 3 in seat 1, round 1 in seat 2 and round 2
        // in seat 3. Users whose round is absent keep their old seat.
        if (rounds != null && rounds.size() > 0) {
            for (int i = 0; i < rounds.size(); i++) {
                int round = rounds.get(i);
                if (teamA != null && teamA.users != null && teamA.users.size() > 0) {
                    for (TeamPKUserInfo user : teamA.users) {
                        if (user != null && user.round == round) {
                            user.seat = i + 1;
                        }
                    }
                }
                if (teamB != null && teamB.users != null && teamB.users.size() > 0) {
                    for (TeamPKUserInfo user : teamB.users) {
                        if (user != null && user.round == round) {
                            user.seat = i + 1;
                        }
                    }
                }
            }
        }
    }

    // ===== 结束 =====

    /**
     * 结束 PK，清理数据和状态。
     */
    private void onEnd() {
        // Clearing pkInfo first matters: cancelCountdown's onFinish then hides the timer, and any
        // refreshRunnable that has not been removed returns early in refreshUsers. teamA and teamB
        // are not cleared here.
        pkInfo = null;
        resetRegions();
        cancelCountdown();
        hideTimerLayout();
        clearBars();
        stopFlutters();
        // Drops every pending handlerCheck task, including the tip, star panel, refresh and
        // delayed end-layout runnables.
        handlerCheck.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否我的队伍。
     */
    private boolean isMyTeam(TeamPKTeamInfo team) {
        // A null or empty user list never counts as the local team.
        if (team == null || team.users == null || team.users.size() == 0) {
            return false;
        }
        for (TeamPKUserInfo user : team.users) {
            if (user != null && user.userId == selfUserId) {
                return true;
            }
        }
        return false;
    }


    // ===== 布局 =====

    /**
     * 布局容器、两侧面板、滑动动画和 SVGA 视图。
     */
    private void layoutViews() {
        // barContainer 布局
        barContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, pkHeight + Util.dp2px(5));
        if (barContainerParams != null) {
            barContainerParams.topMargin = Global.topOffset - Util.dp2px(5);
        }
        if (barContainerParams != null) {
            barContainerTop.setLayoutParams(barContainerParams);
            barContainerBottom.setLayoutParams(barContainerParams);
        }

        // panel 布局
        RelativeLayout.LayoutParams leftPanel = (RelativeLayout.LayoutParams) leftPanelImage.getLayoutParams();
        leftPanel.height = Global.screenHeight;
        // The integer division runs before the multiply, e.g. a height of 2340 gives 2340 / 20 =
        // 117, then 117 × 7 = 819; the negative margin of the same size parks each panel just off
        // its screen edge.
        leftPanel.width = Global.screenHeight / 20 * 7;
        leftPanel.leftMargin = -Global.screenHeight / 20 * 7;
        leftPanelImage.setLayoutParams(leftPanel);

        RelativeLayout.LayoutParams rightPanel = (RelativeLayout.LayoutParams) rightPanelImage.getLayoutParams();
        rightPanel.height = Global.screenHeight;
        rightPanel.width = Global.screenHeight / 20 * 7;
        rightPanel.rightMargin = -Global.screenHeight / 20 * 7;
        rightPanelImage.setLayoutParams(rightPanel);


        // The left panel travels screenWidth plus its own width, crossing to beyond the right
        // edge; the right animation mirrors this to the left.
        leftSlideAnim = new TranslateAnimation(0, screenWidth + Global.screenHeight / 20 * 7, 0, 0);
        leftSlideAnim.setDuration(660);
        leftSlideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后隐藏动画层
                if (svgaView != null && !svgaView.isAnimating()) {
                    if (effectLayer != null) {
                        effectLayer.setVisibility(View.GONE);
                    }
                }
            }
        });
        rightSlideAnim = new TranslateAnimation(0, -(screenWidth + Global.screenHeight / 20 * 7), 0, 0);
        rightSlideAnim.setDuration(660);

        // 宽度铺满屏幕，高度为宽度的 1/5
        RelativeLayout.LayoutParams svgaParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        svgaParams.width = screenWidth;
        // The SVGA strip keeps a 5:1 ratio, e.g. width 1080 gives height 216.
        svgaParams.height = svgaParams.width/5;
        svgaView.setLayoutParams(svgaParams);
    }

    private void showStarPanel() {
        starPanel.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.VISIBLE);
        flutterContainer.setVisibility(View.VISIBLE);

        // Each call restarts the 5 s auto-hide for the star panel.
        handlerCheck.removeCallbacks(hideStarPanelRunnable);
        handlerCheck.postDelayed(hideStarPanelRunnable, 5000);
    }

    /**
     * Used for teamB seats with the highlight flag true; queueNormalPlus does the same for teamA
     * with the flag false.
     */
    private void queueHighlightPlus(TeamPkStarUpAnimation view, long newContribution) {
        runOnMain(() -> {
            if (view != null) {
                view.showPlusText(newContribution, true);
            }
        });
    }

    /**
     * 处理收到 step3，刷新用户位置信息。
     */
    private void handleStepPhase3(TeamPKStep step) {
        if (step == null) {
            return;
        }
        // Same order as phases 2 and 4: write step and seats, push seats to the region manager,
        // restart the countdown from the new leftTime, and schedule the text refresh 7 s later;
        // seat texts are not redrawn immediately.
        applyStep(3, step);
        refreshSeats();
        startCountdown();
        handlerCheck.removeCallbacks(refreshRunnable);
        handlerCheck.postDelayed(refreshRunnable, 7000);
        showStatusPhase3();
    }

    private void hideFlutterA() {
        // Hiding the shared container also hides flutterB if it is still running.
        flutterContainer.setVisibility(View.GONE);
    }

    private void stopFlutters() {
        if (flutterA != null) flutterA.stop();
        if (flutterB != null) flutterB.stop();
    }

    private void showEndLayout() {
        endLayout.setVisibility(View.VISIBLE);
    }

    private void hideTimerLayout() {
        if (timerLayout != null) {
            timerLayout.setVisibility(View.GONE);
        }
    }

    private void hideEndLayout() {
        endLayout.setVisibility(View.GONE);
    }

    private void openRankPop() {
        // Without pkInfo there is no PK id for the rank pop, so nothing opens.
        if (pkInfo == null) return;
        if (rankPop == null) {
            rankPop = new RoomTeamPKRankPop(context, rootView, fragment, null,
                    new RoomListener.RoomRankListener() {
                        @Override
                        public void onRankUserClick(long userId) {
                            if (pkListener != null) {
                                pkListener.onUserClick(userId);
                            }
                        }

                        @Override
                        public void onRank(HotRoomInfo hotRoomInfo) {

                        }

                        @Override
                        public void onOpen() {

                        }

                        @Override
                        public void onClose() {


                        }
                    });
        }
        if (teamA != null) {
            // The team id is updated only when teamA exists; otherwise the pop keeps the id from
            // an earlier opening.
            rankPop.setMyTeamId(teamA.teamId);
        }
        rankPop.setAnchorId(pkInfo.pkId);
        rankPop.updateRoomInfo(roomInfo);
        if (popStack != null) {
            popStack.show(rankPop).showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            // onFinish is invoked by hand before cancelling so its hide-timer logic runs; the
            // timer is hidden only if pkInfo is null or the step is 5.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showEffectLayer() {
        // Reads pkInfo without a null check; its only caller, loadAppearSvga, has already returned
        // when pkInfo is null. Simple mode never shows the layer.
        if (effectLayer != null && !pkInfo.simpleMode) {
            effectLayer.setVisibility(View.VISIBLE);
            effectLayer.post(animateBarsRunnable);
        }
    }

    private void startFlutterA() {
        // A running flutter is not restarted, so repeated phase-5 updates do not replay it.
        if (flutterA.isRunning()) return;
        flutterContainer.setVisibility(View.VISIBLE);
        flutterA.start();
    }

    private void refreshUsersDelayed() {
        refreshUsers();
    }

    private void showTipText() {
        // The tip is about the MVP only; an MVP with an empty nickname still shows the layout with
        // empty text.
        if (pkInfo == null || pkInfo.mvp == null) {
            return;
        }

        tipLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(pkInfo.mvp.nickname)) {
            tipText.setText(context.getString(R.string.kk_team_pk_mvp, pkInfo.mvp.nickname));
        } else {
            tipText.setText("");
        }

        handlerCheck.removeCallbacks(hideTipRunnable);
        handlerCheck.postDelayed(hideTipRunnable, 5000);
    }


    /**
     * Used by destroy and pause, whereas release2 only resets the counters through stopAnimations.
     */
    private void releaseAnimations() {
        if (seat0Star != null) seat0Star.release();
        if (seat1Star != null) seat1Star.release();
        if (seat2Star != null) seat2Star.release();
        if (seat3Star != null) seat3Star.release();
        if (seat4Star != null) seat4Star.release();
        if (seat5Star != null) seat5Star.release();
    }

    private void stopAnimations() {
        if (seat0Star != null) seat0Star.resetCount();
        if (seat1Star != null) seat1Star.resetCount();
        if (seat2Star != null) seat2Star.resetCount();
        if (seat3Star != null) seat3Star.resetCount();
        if (seat4Star != null) seat4Star.resetCount();
        if (seat5Star != null) seat5Star.resetCount();
    }

    private void layoutRegions() {
        // All six regions must resolve; if any is missing, none of the region views is moved.
        if (regionManager == null) return;

        Region r0 = regionManager.getRegionForPos(0);
        Region r1 = regionManager.getRegionForPos(1);
        Region r2 = regionManager.getRegionForPos(2);
        Region r3 = regionManager.getRegionForPos(3);
        Region r4 = regionManager.getRegionForPos(4);
        Region r5 = regionManager.getRegionForPos(5);

        if (r0 == null || r1 == null || r2 == null || r3 == null || r4 == null || r5 == null)
            return;

        RelativeLayout.LayoutParams seat0Params = (RelativeLayout.LayoutParams) region0.getLayoutParams();
        // x and width are fractions of the screen width and y and height are fractions of
        // pkHeight, e.g. x = 0.5 on a width of 1080 gives a left margin of 540.
        seat0Params.width = Util.round(screenWidth * r0.width);
        seat0Params.height = Util.round(pkHeight * r0.height);
        seat0Params.topMargin = Util.round(pkHeight * r0.y);
        seat0Params.leftMargin = Util.round(screenWidth * r0.x);
        region0.setLayoutParams(seat0Params);

        RelativeLayout.LayoutParams seat1Params = (RelativeLayout.LayoutParams) region1.getLayoutParams();
        seat1Params.width = Util.round(screenWidth * r1.width);
        seat1Params.height = Util.round(pkHeight * r1.height);
        seat1Params.topMargin = Util.round(pkHeight * r1.y);
        seat1Params.leftMargin = Util.round(screenWidth * r1.x);
        region1.setLayoutParams(seat1Params);

        RelativeLayout.LayoutParams seat2Params = (RelativeLayout.LayoutParams) region2.getLayoutParams();
        seat2Params.width = Util.round(screenWidth * r2.width);
        seat2Params.height = Util.round(pkHeight * r2.height);
        seat2Params.topMargin = Util.round(pkHeight * r2.y);
        seat2Params.leftMargin = Util.round(screenWidth * r2.x);
        region2.setLayoutParams(seat2Params);

        RelativeLayout.LayoutParams seat3Params = (RelativeLayout.LayoutParams) region3.getLayoutParams();
        seat3Params.width = Util.round(screenWidth * r3.width);
        seat3Params.height = Util.round(pkHeight * r3.height);
        seat3Params.topMargin = Util.round(pkHeight * r3.y);
        seat3Params.leftMargin = Util.round(screenWidth * r3.x);
        region3.setLayoutParams(seat3Params);

        RelativeLayout.LayoutParams seat4Params = (RelativeLayout.LayoutParams) region4.getLayoutParams();
        seat4Params.width = Util.round(screenWidth * r4.width);
        seat4Params.height = Util.round(pkHeight * r4.height);
        seat4Params.topMargin = Util.round(pkHeight * r4.y);
        seat4Params.leftMargin = Util.round(screenWidth * r4.x);
        region4.setLayoutParams(seat4Params);

        RelativeLayout.LayoutParams seat5Params = (RelativeLayout.LayoutParams) region5.getLayoutParams();
        seat5Params.width = Util.round(screenWidth * r5.width);
        seat5Params.height = Util.round(pkHeight * r5.height);
        seat5Params.topMargin = Util.round(pkHeight * r5.y);
        seat5Params.leftMargin = Util.round(screenWidth * r5.x);
        region5.setLayoutParams(seat5Params);

    }

    private void onFlutterBEnd() {
        // Like hideFlutterA, this hides the whole container that both flutters share.
        flutterContainer.setVisibility(View.GONE);
    }

    private void queueNormalPlus(TeamPkStarUpAnimation view, long newContribution) {
        runOnMain(() -> {
            if (view != null) {
                view.showPlusText(newContribution, false);
            }
        });
    }

    /**
     * 处理收到 step4。
     */
    private void showStatusPhase4Hidden(TeamPKStep step) {
        if (step == null) {
            return;
        }

        // 17 is the value of Gravity.CENTER, so the phase-4 toast appears centred.
        Util.showToastAtGravity(R.string.kk_team_pk_step_4_toast, 17, 0, 0);

        applyStep(4, step);
        refreshSeats();
        startCountdown();
        handlerCheck.removeCallbacks(refreshRunnable);
        handlerCheck.postDelayed(refreshRunnable, 7000);
        showStatusPhase4();

    }

    /**
     * Same pipeline as phase 3, only with step index 2 and the phase-2 title.
     */
    private void handleStepPhase2(TeamPKStep step) {
        if (step == null) {
            return;
        }
        applyStep(2, step);
        refreshSeats();
        startCountdown();
        handlerCheck.removeCallbacks(refreshRunnable);
        handlerCheck.postDelayed(refreshRunnable, 7000);
        showStatusPhase2();
    }

    private void showStatusPhase1() {
        titleText.setText(R.string.kk_team_pk_step_1);
        // Phases 1 to 4 keep the result panel and the win/lose labels hidden; only phase 5 shows
        // them.
        hideStatusViews();
    }

    private void showStatusPhase2() {
        titleText.setText(R.string.kk_team_pk_step_2);
        hideStatusViews();
    }

    private void showStatusPhase3() {
        titleText.setText(R.string.kk_team_pk_step_3);
        hideStatusViews();
    }

    private void showStatusPhase4() {
        titleText.setText(R.string.kk_team_pk_step_4);
        hideStatusViews();
    }

    private void showStatusPhase5() {
        // Phase 5 shows the result visuals; updateTeamBackgrounds does nothing unless pkInfo.step
        // is actually 5.
        titleText.setText(R.string.kk_team_pk_step_5);
        showStarPanel();
        updateTeamBackgrounds();
        showTipText();
    }

    private void hideStatusViews() {
        starPanel.setVisibility(View.GONE);
        leftLabel.setVisibility(View.GONE);
        rightLabel.setVisibility(View.GONE);
    }

    private void showTimerIfNeeded() {
        if (keyboardShown) {
            return;
        }
        // Step values below 1 mean no running phase, so the timer stays hidden.
        if (pkInfo == null || pkInfo.step < 1) {
            return;
        }

        timerLayout.setVisibility(View.VISIBLE);
    }

    private int computeTemplateHeight() {
        MicTemplateManager.Template template = currentTemplate();
        if (template != null) {
            // Height follows the template's pw:ph ratio scaled to the screen width, e.g. ph 600,
            // pw 720 and width 1080 give 900.
            return (int) (screenWidth * template.ph * 1.0F / template.pw);
        }
        // Fallback used when no template is available yet; it matches the constructor default.
        return (int) (screenWidth * 3F / 4F);
    }

    /**
     * 更新星光条宽度。
     */
    private void updateBarWidths() {

        // Also skipped before bindViews has captured the params or before both teams exist.
        if (teamA == null || teamB == null || barLeftParams == null || barRightParams == null) return;
        long valueA = teamA.score;
        long valueB = teamB.score;
        barLeftText.setText(Util.formatValue(valueA));
        barRightText.setText(Util.formatValue(valueB));

        if (valueA > 0 && valueB > 0) {
            // Split proportional to the scores, e.g. A = 300 and B = 100 give a ratio of 3, left =
            // 1080 × 3 / 4 = 810 and right = 270.
            float percent = (valueA * 1.0f) / (valueB * 1.0f);
            barLeftParams.width = (int) (screenWidth * percent / (1 + percent));
            barRightParams.width = screenWidth - barLeftParams.width;

            // Minimum width grows with the digit count so the formatted number fits:
            // floor(log10(value)) × 7 + 5 dp, e.g. 100 gives 2 × 7 + 5 = 19 dp and 9 gives 5 dp.
            int minWidth1 = (int) (Math.log10(valueA)) * 7 + MIN_BAR_WIDTH;
            int minWidth2 = (int) (Math.log10(valueB)) * 7 + MIN_BAR_WIDTH;

            minWidth1 = Util.dip2px(context, minWidth1);
            minWidth2 = Util.dip2px(context, minWidth2);

            // Only one side is clamped, the left checked first; the other side takes the rest of
            // the width.
            if (barLeftParams.width < minWidth1) {
                barLeftParams.width = minWidth1;
                barRightParams.width = screenWidth - minWidth1;
            } else if (barRightParams.width < minWidth2) {
                barRightParams.width = minWidth2;
                barLeftParams.width = screenWidth - minWidth2;
            }
        } else if (valueA == 0 && valueB > 0) {
            barLeftParams.width = Util.dip2px(context, MIN_BAR_WIDTH);
            barRightParams.width = screenWidth - barLeftParams.width;
        } else if (valueA > 0 && valueB == 0) {
            barRightParams.width = Util.dip2px(context,MIN_BAR_WIDTH);
            barLeftParams.width = screenWidth - barRightParams.width;
        } else {
            barLeftParams.width = screenWidth / 2;
            barRightParams.width = screenWidth / 2;
        }
        barLeftText.setLayoutParams(barLeftParams);
        barRightText.setLayoutParams(barRightParams);
    }

    private void updateTeamBackgrounds() {
        if (pkInfo == null) return;
        // Result visuals only apply in step 5; earlier calls leave the backgrounds untouched.
        if (pkInfo.step != 5) {
            return;
        }
        if (teamA == null || teamB == null) return;
        int teamAIndex = teamA.result;
        // result 1 draws teamA as winner with flutterA, 2 draws teamB as winner with flutterB, and
        // 3 draws the draw labels without a flutter; any other value changes nothing.
        if (teamAIndex == 1) {
            leftBarBgLayout.setBackgroundDrawable(null);
            leftBarBg.setBackgroundResource(R.drawable.kk_team_pk_win_bg);
            leftLabel.setBackgroundResource(R.drawable.kk_team_pk_win_label);
            rightBarBg.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_team_pk_lose_mask));
            rightBarIcon.setBackgroundResource(R.drawable.kk_team_pk_lose_bg);
            rightLabel.setBackgroundResource(R.drawable.kk_team_pk_lose_label);
            centerIcon.setBackgroundDrawable(null);

            startFlutterA();
        } else if (teamAIndex == 2) {
            leftBarBgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_team_pk_lose_mask));
            leftBarBg.setBackgroundResource(R.drawable.kk_team_pk_lose_bg);
            leftLabel.setBackgroundResource(R.drawable.kk_team_pk_lose_label);
            rightBarBg.setBackgroundDrawable(null);
            rightBarIcon.setBackgroundResource(R.drawable.kk_team_pk_win_bg);
            rightLabel.setBackgroundResource(R.drawable.kk_team_pk_win_label);
            centerIcon.setBackgroundDrawable(null);
            startFlutterB();
        } else if (teamAIndex == 3) {
            leftBarBgLayout.setBackgroundDrawable(null);
            leftBarBg.setBackgroundDrawable(null);
            leftLabel.setBackgroundResource(R.drawable.kk_team_pk_draw_label);
            rightBarBg.setBackgroundDrawable(null);
            rightBarIcon.setBackgroundDrawable(null);
            rightLabel.setBackgroundResource(R.drawable.kk_team_pk_draw_label);
            centerIcon.setBackgroundResource(R.drawable.kk_team_pk_draw_icon);
        }
    }

    private void onRankClick(View v) {
        openRankPop();
    }


    /**
     * 刷新所有用户数据。
     */
    private void refreshUsers() {
        if (pkInfo == null) return;

        // 先处理队伍 A 的用户
        if (teamA != null && teamA.users != null && teamA.users.size() > 0) {
            for (TeamPKUserInfo user : teamA.users) {
                if (user == null) continue;

                // Seat 1–3 of teamA maps to regions 0–2; other seat values are skipped. The
                // "score" view shows the user's round number and the "rank" view shows the
                // contribution.
                switch (user.seat) {
                    case 1:
                        seat0Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat0Name.setText(user.nickname);
                        } else {
                            seat0Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat0Self.setVisibility(View.VISIBLE);
                        } else {
                            seat0Self.setVisibility(View.GONE);
                        }
                        // A user whose round is later than the current step shows the waiting text
                        // instead of a contribution, e.g. at step 2 a round-3 user is waiting.
                        if (user.round > pkInfo.step) {
                            seat0Rank.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat0Rank.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                    case 2:
                        seat1Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat1Name.setText(user.nickname);
                        } else {
                            seat1Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat1SelfIcon.setVisibility(View.VISIBLE);
                        } else {
                            seat1SelfIcon.setVisibility(View.GONE);
                        }
                        if (user.round > pkInfo.step) {
                            seat1RankText.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat1RankText.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                    case 3:
                        seat2Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat2Name.setText(user.nickname);
                        } else {
                            seat2Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat2Self.setVisibility(View.VISIBLE);
                        } else {
                            seat2Self.setVisibility(View.GONE);
                        }
                        if (user.round > pkInfo.step) {
                            seat2Rank.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat2Rank.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                }
            }
        }

        // 再处理队伍 B 的用户
        if (teamB != null && teamB.users != null && teamB.users.size() > 0) {
            for (TeamPKUserInfo user : teamB.users) {
                // Seats 1–3 of teamB map to regions 3–5, with the same round, self-badge and
                // waiting rules as teamA.
                switch (user.seat) {
                    case 1:
                        seat3Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat3Name.setText(user.nickname);
                        } else {
                            seat3Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat3Self.setVisibility(View.VISIBLE);
                        } else {
                            seat3Self.setVisibility(View.GONE);
                        }
                        if (user.round > pkInfo.step) {
                            seat3Rank.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat3Rank.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                    case 2:
                        seat4Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat4Name.setText(user.nickname);
                        } else {
                            seat4Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat4SelfIcon.setVisibility(View.VISIBLE);
                        } else {
                            seat4SelfIcon.setVisibility(View.GONE);
                        }
                        if (user.round > pkInfo.step) {
                            seat4Rank.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat4Rank.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                    case 3:
                        seat5Score.setText(String.valueOf(user.round));
                        if (!TextUtils.isEmpty(user.nickname)) {
                            seat5Name.setText(user.nickname);
                        } else {
                            seat5Name.setText("");
                        }
                        if (selfUserId == user.userId) {
                            seat5Self.setVisibility(View.VISIBLE);
                        } else {
                            seat5Self.setVisibility(View.GONE);
                        }
                        if (user.round > pkInfo.step) {
                            seat5Rank.setText(R.string.kk_team_pk_waiting);
                        } else {
                            seat5Rank.setText(Util.formatContribution(user.contribution));
                        }
                        break;
                }
            }
        }
    }

    private void startFlutterB() {
        // Mirrors startFlutterA: a running flutterB is left alone.
        if (flutterB.isRunning()) return;
        flutterContainer.setVisibility(View.VISIBLE);
        flutterB.start();

    }

    private void startCountdown() {

        // Unlike cancelCountdown, this cancels without calling onFinish, so restarting does not
        // hide the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (pkInfo == null) {
            return;
        }

        long time = pkInfo.leftTime;
        // Ticks once per second and shows the whole seconds left on both countdown texts.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownTextBar.setText(millisUntilFinished / 1000 + "s");
                countdownText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When a phase's timer runs out, the timer layout stays visible unless the PK is
                // gone or has reached step 5.
                if (pkInfo == null || pkInfo.step == 5) {
                    hideTimerLayout();
                }
            }
        };
        // A remaining time under 1000 ms creates the timer but never starts it, so the texts keep
        // their previous value.
        if (time >= 1000) {
            countDownTimer.start();
        }

    }

    private void applyValue(TeamPKValue info) {
        // Values for another PK id, or arriving before handleInfo has set up pkInfo and both
        // teams, are dropped.
        if (info == null || pkInfo == null || info.pkId != pkInfo.pkId) return;
        if (teamA == null || teamB == null) return;

        // 更新队伍人气值
        if (teamA.teamId == info.teamId) {
            // Scores only move up, so a stale packet with a lower team score is ignored.
            if (info.teamScore > teamA.score) {
                teamA.score = info.teamScore;
            }
            if (teamA.users != null && teamA.users.size() > 0) {
                for (TeamPKUserInfo user : teamA.users) {
                    if (user == null || user.userId != info.userId) continue;
                    // The visible plus is the delta, e.g. an old contribution of 500 and a new one
                    // of 800 show +300 on that seat's star view; only the first matching user is
                    // handled, then the loop stops.
                    if (info.contribution > user.contribution) {
                        switch (user.seat) {
                            case 1:
                                queueNormalPlus(seat0Star, info.contribution - user.contribution);
                                break;
                            case 2:
                                queueNormalPlus(seat1Star, info.contribution - user.contribution);
                                break;
                            case 3:
                                queueNormalPlus(seat2Star, info.contribution - user.contribution);
                                break;
                        }
                        user.contribution = info.contribution;
                    }
                    break;
                }
            }
        } else if (teamB.teamId == info.teamId) {
            if (info.teamScore > teamB.score) {
                teamB.score = info.teamScore;
            }
            if (teamB.users != null && teamB.users.size() > 0) {
                for (TeamPKUserInfo user : teamB.users) {
                    if (user == null || user.userId != info.userId) continue;
                    if (info.contribution > user.contribution) {
                        switch (user.seat) {
                            case 1:
                                queueHighlightPlus(seat3Star, info.contribution - user.contribution);
                                break;
                            case 2:
                                queueHighlightPlus(seat4Star, info.contribution - user.contribution);
                                break;
                            case 3:
                                queueHighlightPlus(seat5Star, info.contribution - user.contribution);
                                break;
                        }
                        user.contribution = info.contribution;
                    }
                    break;
                }
            }
        }

        // Texts and bars are redrawn for every accepted team match, even when no score or
        // contribution changed.
        refreshUsers();

        updateBarWidths();
    }

    private void handleInfo(TeamPKInfo info) {

        if (info == null) {
            return;
        }

        pkInfo = info;
        // A fresh PK info drops every pending delayed task from the previous state before anything
        // is rebuilt.
        handlerCheck.removeCallbacksAndMessages(null);
        // Teams must be split before seats, template position and bars are derived from them.
        refreshTeams();

        if (regionManager != null) {
            int position = getSelfPosition();
            // The template type is the local user's position, or the fixed fallback when
            // getSelfPosition finds nothing (0).
            regionManager.setTemplateType(position > 0 ? position : 70403);
        }

        // Order matters: the template type must be set before the height is read from it, and the
        // height before views and regions are laid out.
        pkHeight = computeTemplateHeight();
        refreshSeats();
        layoutViews();
        layoutRegions();
        updateBarWidths();

        showTimerIfNeeded();

        if (rankEntryLayout != null) {
            if (seat0ScoreParams == null) {
                seat0ScoreParams = (RelativeLayout.LayoutParams) seat0Score.getLayoutParams();
            }
            if (seat3ScoreParams == null) {
                seat3ScoreParams = (RelativeLayout.LayoutParams) seat3Score.getLayoutParams();
            }
            // Simple mode hides the rank entry, shows the inline countdown and pulls the
            // first-seat score texts to the top; full mode restores a 33 dp offset and shows the
            // rank entry instead.
            if (pkInfo.simpleMode) {
                rankEntryLayout.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                seat0ScoreParams.topMargin = 0;
                seat0Score.setLayoutParams(seat0ScoreParams);
                seat3ScoreParams.topMargin = 0;
                seat3Score.setLayoutParams(seat3ScoreParams);
            } else {
                seat0ScoreParams.topMargin = Util.dp2px(33);
                seat0Score.setLayoutParams(seat0ScoreParams);
                seat3ScoreParams.topMargin = Util.dp2px(33);
                seat3Score.setLayoutParams(seat3ScoreParams);
                rankEntryLayout.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        }

        // The entrance animation is skipped once the PK is already at its result step.
        if (pkInfo.step != 5) {
            loadAppearSvga();
        }

        // The end layout appears 7 units after the PK started, e.g. totalTime 300 and leftTime 297
        // give 4, so it is shown after 4 × 1000 = 4000 ms; if that moment has passed it shows at
        // once.
        int leftSeconds = 7 - (int) (pkInfo.totalTime - pkInfo.leftTime);

        if (leftSeconds > 0) {
            hideEndLayout();
            handlerCheck.postDelayed(() -> showEndLayoutDelayed(), leftSeconds * 1000);
        } else {
            showEndLayout();
        }

        refreshUsers();
        startCountdown();

        // Step values outside 1–5 leave the title unchanged.
        if (pkInfo.step == 1) {
            showStatusPhase1();
        } else if (pkInfo.step == 2) {
            showStatusPhase2();
        } else if (pkInfo.step == 3) {
            showStatusPhase3();
        } else if (pkInfo.step == 4) {
            showStatusPhase4();
        } else if (pkInfo.step == 5) {
            showStatusPhase5();
        }

    }

    /**
     * 更新/结束 PK
     */
    private void handleInfoUpdate(TeamPKInfo info) {
        if (info == null) {
            return;
        }
        // Unlike handleInfo, no template, layout or bar recalculation happens here; only teams,
        // seats, countdown and delayed text refresh are updated.
        pkInfo = info;

        refreshTeams();
        refreshSeats();
        startCountdown();
        handlerCheck.removeCallbacks(refreshRunnable);
        handlerCheck.postDelayed(refreshRunnable, 7000);
        // The phase-5 title and panel are shown whatever the step; the win/lose backgrounds still
        // depend on step being 5.
        showStatusPhase5();
    }

    /**
     * 分配用户位置（根据 teamA/teamB 的座位信息）。
     */
    private void refreshSeats() {

        // Positions are rebuilt from scratch so users who left a seat are not kept in the region
        // manager.
        clearUserPositions();

        if (teamA != null && teamA.users != null && teamA.users.size() > 0) {
            for (TeamPKUserInfo user : teamA.users) {
                if (user != null) {
                    // seat 值 1~3 -> PK_POS 0~2
                    addUserPosition(user.userId, user.seat - 1);
                }
            }
        }

        if (teamB != null && teamB.users != null && teamB.users.size() > 0) {
            for (TeamPKUserInfo user : teamB.users) {
                if (user != null) {
                    // seat 值 1~3 -> PK_POS 3~5
                    addUserPosition(user.userId, user.seat + 2);
                }
            }
        }
    }

    /**
     * 加载并播放入场 SVGA 动画。
     */
    private void loadAppearSvga() {

        // Nothing plays without both teams, in simple mode, or without the SVGA view.
        if (pkInfo == null) return;
        if (teamA == null || teamB == null) return;
        if (pkInfo.simpleMode) return;
        if (svgaView == null) {
            return;
        }

        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }

        try {
            // Parsing is asynchronous; the avatars are attached in onComplete, while
            // showEffectLayer below runs immediately without waiting.
            svgaParser.decodeFromURL(new URL(CommonSetting.getInstance().getTeamPKAppearSvgaUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    // pkInfo may have been cleared by the time parsing finishes, so the prefix
                    // falls back to an empty string.
                    String pathPrefix = pkInfo == null ? "" : pkInfo.pathPrefix;
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    if (teamA != null && teamA.users != null && teamA.users.size() > 0) {
                        for (TeamPKUserInfo teamAUser: teamA.users) {

                            // Users without a portrait get a gender placeholder, loaded by Glide
                            // as a 42 dp bitmap with 21 dp rounded corners; it is set on the
                            // dynamic entity whenever it arrives, possibly after playback has
                            // started.
                            if (TextUtils.isEmpty(teamAUser.portrait)) {
                                RequestOptions requestOptions = new RequestOptions();
                                RoundedCornersTransformation transformation = new RoundedCornersTransformation(Util.dp2px(21), 0);
                                requestOptions.apply(RequestOptions.bitmapTransform(transformation));

                                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(ResourceUtil.getGenderPlaceholderRes(teamAUser.gender)).override(Util.dp2px(42), Util.dp2px(42)).apply(requestOptions).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // teamA avatars go to key position(round − 1), e.g. round
                                        // 1 fills position0.
                                        dynamicEntity.setDynamicImage(resource, "position" + (teamAUser.round -1));
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                            } else {
                                // Portraits are resolved against pkInfo.pathPrefix and injected
                                // through the modifier at the same size and corner radius as the
                                // placeholder.
                                SvgaPlaceHolder placeHolder = SvgaPlaceHolder.newPicHolder(HtmlParser.resolveUrl(pathPrefix, teamAUser.portrait), Util.dp2px(21), Util.dp2px(42), Util.dp2px(42));
                                ImageSvgaModifier modifier = new ImageSvgaModifier(placeHolder, "position" + (teamAUser.round -1));
                                modifier.invoke(drawable);
                            }

                        }
                    }
                    if (teamB != null && teamB.users != null && teamB.users.size() > 0) {
                        for (TeamPKUserInfo teamBUser: teamB.users) {
                            if (TextUtils.isEmpty(teamBUser.portrait)) {
                                RequestOptions requestOptions = new RequestOptions();
                                RoundedCornersTransformation transformation = new RoundedCornersTransformation(Util.dp2px(21), 0);
                                requestOptions.apply(RequestOptions.bitmapTransform(transformation));
                                // teamB chooses its placeholder by name: gender 0 uses the women
                                // avatar and any other value the men avatar.
                                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(teamBUser.gender == 0 ? ResourceUtil.getDrawableIdByName("kk_head_avatar_women") :
                                        ResourceUtil.getDrawableIdByName("kk_head_avatar_men")).override(Util.dp2px(42), Util.dp2px(42)).apply(requestOptions).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // teamB avatars go to key position(round + 2), e.g. round
                                        // 1 fills position3.
                                        dynamicEntity.setDynamicImage(resource, "position" + (teamBUser.round + 2));
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                            } else {
                                SvgaPlaceHolder placeHolder = SvgaPlaceHolder.newPicHolder(HtmlParser.resolveUrl(pathPrefix, teamBUser.portrait), Util.dp2px(21), Util.dp2px(42), Util.dp2px(42));


                                ImageSvgaModifier modifier = new ImageSvgaModifier(placeHolder, "position" + (teamBUser.round + 2));
                                modifier.invoke(drawable);
                            }
                        }
                    }

                    // Playback starts only after every avatar request has been issued; a parse
                    // error leaves the SVGA hidden, and the slide animation's end then hides the
                    // effect layer.
                    if (svgaView != null) {
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                        svgaView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            // A bad URL only logs; the effect layer and panel slides still run.
            e.printStackTrace();
        }
        // Runs right after the parse request is issued, so the panel slides and the SVGA can
        // overlap.
        showEffectLayer();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        // The room's user id becomes the local identity used by later team splitting and self
        // badges.
        this.selfUserId = roomInfo.getUserId();
    }

    private void showEndLayoutDelayed() {
        showEndLayout();
    }

    // ===== 区域触摸转发 =====


    public void resetRegions() {
        if (regionManager == null) return;
        // Used by onEnd and resetState to drop the current template in the region manager.
        regionManager.resetTemplate();
    }

    public void handleTouch(float x, float y) {
        if (regionManager != null) {
            // Raw coordinates are forwarded; the region manager decides which seat, if any, was
            // hit.
            regionManager.handleTouch(x, y);
        }
    }

    public void handleStep3(TeamPKStep step) {
        // Each step entry point re-posts its work through runOnMain before any view is touched.
        runOnMain(() -> handleStepPhase3(step));
    }

    /**
     * 获取当前主播在 PK 中的位置值。
     *
     * @return 当前主播的位置值，未找到返回 0
     */
    public int getSelfPosition() {
        // Returns the position field of the first entry matching selfUserId, scanning teams in
        // list order; handleInfo treats the 0 result as not found.
        if (pkInfo != null && pkInfo.teams != null && pkInfo.teams.size() > 0) {
            for (TeamPKTeamInfo team : pkInfo.teams) {
                if (team.users == null || team.users.size() <= 0) continue;
                for (TeamPKUserInfo user : team.users) {
                    if (user.userId == selfUserId) {
                        return user.position;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 添加用户位置映射。
     *
     * @param userId 用户 ID
     * @param pos    PK 位置（0~5）
     */
    public void addUserPosition(long userId, int pos) {
        if (regionManager == null) return;
        // Negative positions, such as an unseated teamA user, are dropped.
        if (pos < 0) {
            return;
        }
        regionManager.addUserPosition(userId, pos);
    }

    public void handleStep4(TeamPKStep step) {
        // Phase 4 goes through showStatusPhase4Hidden, which also shows the centred toast.
        runOnMain(() -> showStatusPhase4Hidden(step));
    }

    public void clearUserPositions() {
        if (regionManager == null) return;
        regionManager.clearUserPositions();
    }

    public MicTemplateManager.Template currentTemplate() {
        // Returns null until the region manager has a template, in which case
        // computeTemplateHeight falls back to 4:3.
        if (regionManager == null) return null;
        return regionManager.getTemplate();
    }

    // ===== 事件回调 =====

    /**
     * 处理收到 step2。
     */
    public void handleStep2(TeamPKStep step) {
        runOnMain(() -> handleStepPhase2(step));
    }

    /**
     * 处理 PK 信息更新。
     */
    public void onInfoRefresh(TeamPKInfo info) {
        // Refreshes go through handleInfoUpdate, which switches to the phase-5 result display.
        runOnMain(() -> handleInfoUpdate(info));
    }

    /**
     * 处理收到的 PK 信息。
     */
    public void onInfoStart(TeamPKInfo info) {
        // A start message runs the full setup in handleInfo.
        runOnMain(() -> handleInfo(info));
    }

    /**
     * 处理收到 value（积分更新）。
     */
    public void onValueUpdate(TeamPKValue value) {
        // Score packets are applied on the same path as the other events, so they cannot
        // interleave with a setup in progress.
        runOnMain(() -> applyValue(value));
    }

    /**
     * 处理收到 end（PK 结束）。
     */
    public void onDisband() {
        // Ending clears pkInfo and pending tasks but keeps teamA, teamB and roomInfo.
        runOnMain(() -> onEnd());
    }

    // ===== 清除 =====

    /**
     * 隐藏入场动画层并取消两侧面板的滑动动画。
     */
    public void clearBars() {
        if (effectLayer != null) {
            effectLayer.setVisibility(View.GONE);
            // Removing the posted runnable stops a pending showEffectLayer post from starting the
            // slides after the layer was hidden.
            effectLayer.removeCallbacks(animateBarsRunnable);
        }
        if (leftSlideAnim != null) {
            leftSlideAnim.cancel();
        }
        if (rightSlideAnim != null) {
            rightSlideAnim.cancel();
        }
    }

    // ===== 清理 =====

    @Override
    public void destroy() {
        super.destroy();
        // Destroy and pause share resetState plus releaseAnimations; release2 differs only in
        // resetting the star counters instead of releasing them.
        resetState();
        releaseAnimations();
    }

    /**
     * 重置管理器状态，清理旧数据。
     */
    private void resetState() {
        // Clears state but not handlerCheck's pending tasks; after this, pkInfo is null, so the
        // delayed refresh returns early.
        hideTimerLayout();
        keyboardShown = false;
        resetRegions();
        cancelCountdown();
        clearBars();
        stopFlutters();
        pkInfo = null;
        teamA = null;
        teamB = null;
        roomInfo = null;
        // The local identity is cleared too, so onRoomInfoChanged must run again before team
        // splitting can find the local team.
        selfUserId =0;
    }

    @Override
    public void pause() {
        super.pause();
        resetState();
        releaseAnimations();
    }

    @Override
    public void release2() {
        super.release2();
        resetState();
        stopAnimations();
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        // Repeated keyboard-shown events are ignored once the flag is set.
        if (keyboardShown) {
            return;
        }
        keyboardShown = true;
        hideTimerLayout();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        // Restoring goes through showTimerIfNeeded, so the timer comes back only if a PK step of
        // at least 1 is active.
        showTimerIfNeeded();
    }
}
