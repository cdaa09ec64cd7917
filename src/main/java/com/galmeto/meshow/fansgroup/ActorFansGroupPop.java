/*
 * Shows an anchor's fan group pop with a header (club name, member count, monthly rank) and a
 * two-page pager of tasks and privileges. loadData stores the ids and submits three independent
 * HTTP requests. Each reply is stored in a field, has null image paths replaced by empty strings,
 * and then calls refreshUi, which draws whatever has arrived so far and draws nothing until
 * getView has inflated the layout. The flag isActor is set only from the user-fan-info reply and
 * switches between the member layout (fan club panel, tabs, tasks) and the join layout. Taps open
 * member, month-rank, more-menu, fans-day and quit pops through the shared RoomPopStack, and join
 * or renew taps are handed to the FansGroupManager listener.
 */
package com.galmeto.meshow.fansgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.fansgroup.widget.ActorFansGroupTaskProgress;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.sns.req.CompleteFanTaskReq;
import com.galmeto.meshow.room.sns.req.GetFanClubInfoReq;
import com.galmeto.meshow.room.sns.req.GetFansTaskInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserFanInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserFanRankReq;
import com.galmeto.meshow.room.sns.req.QuitFansClub;
import com.galmeto.meshow.room.sns.req.SupportPlantTreeReq;
import com.galmeto.meshow.room.struct.FanRankData;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.struct.FansTaskInfo;
import com.galmeto.meshow.room.struct.FansTaskInfoData;
import com.galmeto.meshow.room.widget.ActorFansGroupBarIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;

public class ActorFansGroupPop  extends RoomPopableWithWindow implements View.OnClickListener {
    //主播ID
    private long actorId;
    /**
     * Viewer id, sent with the user-fan-info and quit-club requests.
     */
    private long userId;
    private Context context;
    private View rootView;
    /**
     * True only when the user-fan-info reply holds a record whose actorId is above zero. It stays
     * false until that reply arrives, so the first draw shows the join layout.
     */
    private boolean isActor;
    private ImageView moreButton;

    private TextView ascriptionNameText;
    private ProgressBar intimacyProgress;
    private TextView intimacyText;

    //viewPager的部分
    private ArrayList<View> pageViews;

    //任务部分
    private ActorFansTaskViewHolder taskHolder;
    private ActorFansRightViewHolder rightHolder;
    //进入粉丝团来源
    private int sourceType;

    private RoomPopStack popStack;

    private TextView clubNameText;
    private TextView fanCountText;
    private TextView rankText;
    private TextView rankOverflowText;
    private TextView firstTabButton;
    private PageEnabledViewPager viewPager;
    private MyPageAdapter pageAdapter;

    private TextView nicknameText;
    private ImageView avatarImage;
    private ImageView panelAvatar;
    private ImageView dayBadgeImage;
    private TextView joinDaysText;
    private ActorFansGroupMorePop morePop;
    /**
     * Last value given to switchTab: 1 from the join button, 2 from the second-tab button.
     */
    private int currentTab = 1;
    /**
     * Page the pager opens on for members, taken from loadData's position. Non-members are always
     * held on page 1.
     */
    private int initialTab;
    private FansGroupMonthPop monthPop;
    private FansGroupMemberPop memberPop;
    private FansGroupManager.FansGroupListener listener;
    private ActorFansGroupBarIndicator tabIndicator;
    /**
     * Passed unchanged to the member and month pops.
     */
    private Callback1 valueCallback;
    /**
     * While true, getTag returns null and page changes are not reported. loadData sets it back to
     * true, and reportFirstShow clears it on the first user-fan-info reply.
     */
    private boolean reportPending = true;
    private View fanClubPanel;
    private View secondTabView;
    private View nonActorView;

    /**
     * Both page views are inflated here, before getView, so the order of pageViews makes page 0
     * the task page and page 1 the privilege page, matching the tab titles set in refreshUi.
     */
    public ActorFansGroupPop(Context context, RoomPopStack popStack, Callback1<Long> callback1, FansGroupManager.FansGroupListener listener) {
        this.context = context;
        this.popStack = popStack;
        this.valueCallback = callback1;
        this.listener = listener;
        this.taskHolder = new ActorFansTaskViewHolder(context, popStack);
        rightHolder = new ActorFansRightViewHolder(context);
        pageViews = new ArrayList<>();
        pageViews.add(taskHolder.getRootView());
        pageViews.add(rightHolder.getRootView());
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // The layout is inflated once. Later calls return the same view, so views are looked up
        // and listeners attached only the first time.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.actor_fans_group_pop, null);
        View closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        moreButton = rootView.findViewById(R.id.more_btn);
        moreButton.setOnClickListener(this);
        avatarImage = rootView.findViewById(R.id.actor_avatar);
        nicknameText = rootView.findViewById(R.id.actor_nickname);
        clubNameText = rootView.findViewById(R.id.fan_club_name);
        fanCountText = rootView.findViewById(R.id.fan_count);
        fanCountText.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/DIN-Condensed-Bold-2.ttf"));
        View memberView = rootView.findViewById(R.id.member_layout);
        memberView.setOnClickListener(this);
        rankText = rootView.findViewById(R.id.rank_text);
        rankText.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/DIN-Condensed-Bold-2.ttf"));
        rankOverflowText = rootView.findViewById(R.id.rank_overflow);
        //排名部分
        View rankingView = rootView.findViewById(R.id.month_rank_layout);
        rankingView.setOnClickListener(this);
        nonActorView = rootView.findViewById(R.id.non_actor_layout);
        firstTabButton = rootView.findViewById(R.id.join_btn);
        firstTabButton.setOnClickListener(this);
        dayBadgeImage = rootView.findViewById(R.id.fans_day_icon);
        dayBadgeImage.setOnClickListener(this);
        fanClubPanel = rootView.findViewById(R.id.fan_club_panel);
        panelAvatar = fanClubPanel.findViewById(R.id.user_avatar);
        joinDaysText = fanClubPanel.findViewById(R.id.join_days_text);
        joinDaysText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ascriptionNameText = fanClubPanel.findViewById(R.id.ascription_name);
        intimacyProgress = fanClubPanel.findViewById(R.id.intimacy_progress);
        intimacyText = fanClubPanel.findViewById(R.id.intimacy_text);
        secondTabView = fanClubPanel.findViewById(R.id.second_tab_btn);
        secondTabView.setVisibility(View.VISIBLE);
        secondTabView.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        setupViewPager();
        // Draws any data that arrived before the view existed, because refreshUi returns early
        // while rootView is null.
        refreshUi();
        return rootView;
    }

    private void setupViewPager() {
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        // Swiping starts disabled; setTabsVisible turns it on only for members.
        viewPager.setPageEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabIndicator != null) {
                    tabIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (tabIndicator != null) {
                    tabIndicator.selectTab(position);
                }
                // Page changes made during the first load are not reported until reportFirstShow
                // has cleared the flag.
                if (!reportPending) {
                    if (position == 0) {
                        MeshowUtilActionEvent.postParamList(getTag(), "73409");
                    } else if (position == 1) {
                        MeshowUtilActionEvent.postParamList(getTag(), "73410");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshUi() {
        // Replies can arrive before getView. Their fields are kept and drawn by the refreshUi call
        // at the end of getView.
        if (rootView == null) {
            return;
        }
        if (actorClubInfo != null) {
            GlideUtil.loadImageSized(KKCommonApplication.getInstance(), actorClubInfo.gender, Util.dpToPx2(68), actorClubInfo.pathPrefix + actorClubInfo.portrait_path_original, avatarImage);
            nicknameText.setText((actorClubInfo.nickname + ResourceUtil.getStringById(R.string.fans_group_suffix)));
            if (!TextUtils.isEmpty(actorClubInfo.nameplateAppURL)) {
                GlideUtil.setBackgroundUrl(clubNameText, actorClubInfo.pathPrefix + actorClubInfo.nameplateAppURL);
            }
            clubNameText.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(actorClubInfo.nameplateAppURL)));
            clubNameText.setText(actorClubInfo.fanClubName);
            fanCountText.setText(actorClubInfo.fanCount + "");
            dayBadgeImage.setVisibility(actorClubInfo.isFansDay ? View.VISIBLE : View.GONE);
        }
        if (userRankInfo != null) {
            // Ranks above 400 are capped: a position of 523 shows "400" with the overflow marker,
            // while 37 shows "37" and hides the marker.
            if (userRankInfo.position > 400) {
                rankText.setText("400");
                rankOverflowText.setVisibility(View.VISIBLE);
            } else {
                rankText.setText(userRankInfo.position + "");
                rankOverflowText.setVisibility(View.GONE);
            }
        }
        nonActorView.setVisibility(isActor ? View.GONE : View.VISIBLE);
        // Titles, colours, indicator style and the click callback are set again on every refresh.
        // The callback only moves the pager.
        tabIndicator.setTitles(context.getString(R.string.fans_group_tab_task), context.getString(R.string.fans_group_tab_privilege));
        //全局参数设置
        tabIndicator.setTitleSize(15);
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.fans_tab_selected), ContextCompat.getColor(context, R.color.fans_tab_normal));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(22));
        tabIndicator.setIndicatorBg(R.drawable.fans_tab_indicator_bg);
        tabIndicator.setTabClickCallBack(position -> switchPage(position));
        // setTabsVisible calls setCurrentItem each time, so any reply that lands moves a member
        // back to initialTab.
        setTabsVisible(isActor);
        setViewPagerHeight(isActor);
        rightHolder.setTopMargin(isActor);
        moreButton.setImageResource(isActor ? R.drawable.fans_group_more : R.drawable.fans_group_help);
        firstTabButton.setVisibility(isActor ? View.GONE : View.VISIBLE);
        // getProgressMax gives 100, which is formatted as cents for the join price text.
        firstTabButton.setText(ResourceUtil.getStringFormatted(R.string.join_fans_group_price, Util.formatCentPlain(getProgressMax())));
        firstTabButton.setBackgroundResource(R.drawable.fans_join_btn_bg);
        // The panel is shown only to members, but its contents are filled whenever userClubInfo is
        // present.
        fanClubPanel.setVisibility(isActor ? View.VISIBLE : View.GONE);
        if (userClubInfo != null) {
            GlideUtil.loadImageSized(KKCommonApplication.getInstance(), CommonSetting.getInstance().getSex(), Util.dpToPx2(45), CommonSetting.getInstance().getAvatarUrl(), panelAvatar);
            joinDaysText.setText(Util.getStringWithArgs(R.string.join_days_expire, userClubInfo.joinDays, Util.formatDateChinese(userClubInfo.expireTime)));
            if (!TextUtils.isEmpty(userClubInfo.ascriptionNameplateAppURL)) {
                GlideUtil.setBackgroundUrl(ascriptionNameText, userClubInfo.pathPrefix + userClubInfo.ascriptionNameplateAppURL);
            }
            ascriptionNameText.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(userClubInfo.ascriptionNameplateAppURL)));
            ascriptionNameText.setText(userClubInfo.ascriptionFanClubName);
            long max = userClubInfo.maxIntimacy;
            long min = userClubInfo.minIntimacy;
            // Progress is the share of the current level span. With min 100, max 300 and intimacy
            // 250, the result is (150 * 100) / 200 = 75. A zero span gives 0 rather than dividing
            // by zero. The math is done in long before the int cast.
            long divider = max - min;
            intimacyProgress.setProgress(divider == 0 ? 0 : (int) ((userClubInfo.intimacy - min) * 100 / divider));
            // Shows the same span as text, e.g. 150/200 for the numbers above.
            intimacyText.setText(Util.formatNumber2(userClubInfo.intimacy - userClubInfo.minIntimacy) + "/" + Util.formatNumber2(userClubInfo.maxIntimacy - userClubInfo.minIntimacy));
        }
        // For members this asks for task data again on every refresh; for others it does nothing.
        taskHolder.refresh(isActor);
    }

    private void switchPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            //关闭
            popStack.dismissCurrent();
        } else if (id == R.id.more_btn) {
            //更多按钮
            if (isActor) {
                showMoreMenu();
            } else {
                //粉丝团说明
                openDescription();
            }
        } else if (id == R.id.member_layout) {
            //团成员按钮
            if (memberPop == null) {
                memberPop = new FansGroupMemberPop(context, popStack, valueCallback);
            }
            // The pop is shown first and then filled. The member count falls back to 0 while club
            // info has not arrived.
            popStack.setStackOptions(true, false).show(memberPop).showAtGravityOnly(Gravity.BOTTOM);
            //初始化页面
            memberPop.setData(actorId, actorClubInfo == null ? 0 : actorClubInfo.fanCount, isActor, userClubInfo);
        } else if (id == R.id.month_rank_layout) {
            //本月排名区域
            if (monthPop == null) {
                monthPop = new FansGroupMonthPop(context, popStack, valueCallback);
            }
            // Passes the latest rank and club records, either of which may still be null.
            monthPop.setUserData(actorId, userRankInfo, userClubInfo);
            popStack.setStackOptions(true, false).show(monthPop).showAtGravityOnly(Gravity.BOTTOM);
        } else if (id == R.id.join_btn) {
            //非主播下，加入粉丝团按钮
            MeshowUtilActionEvent.postParamList(getTag(), "73301");
            // Neither join (1) nor renew (2) changes this pop; switchTab only hands titles to the
            // listener.
            switchTab(1);
        } else if (id == R.id.fans_day_icon) {
            //粉丝天
            MeshowUtilActionEvent.postParamList(getTag(), "73414");
            showIntimacyDayPop();
        } else if (id == R.id.second_tab_btn) {
            MeshowUtilActionEvent.postParamList(getTag(), "73413");
            switchTab(2);
        }
    }

    @Override
    public String getTag() {
        // Returns null while the first load is pending. After that it returns "734" for members
        // and "733" otherwise, so each event posted here is grouped by membership.
        if (reportPending) {
            return null;
        }
        return isActor ? "734" : "733";
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Viewer's club record from GetUserFanInfoReq. It also decides isActor and fills the fan club
     * panel.
     */
    private FansClubInfo userClubInfo;

    /**
     * Anchor's club record from GetFanClubInfoReq: avatar, nickname, nameplate, member count and
     * fans-day flag.
     */
    private FansClubInfo actorClubInfo;

    /**
     * Viewer's monthly rank record from GetUserFanRankReq, used for the rank text and the month
     * pop.
     */
    private FanRankInfo userRankInfo;
    private ActorFansGroupIntimacyDayPop intimacyDayPop;

    @Override
    public int getAnimStyle() {
        return R.style.fans_group_pop_anim;
    }

    /**
     * The ids are stored before the requests are submitted because each request reads them. The
     * three replies may arrive in any order, and each one redraws on its own. Calling this again
     * re-arms the first-show report.
     */
    public void loadData(long actorId, long userId, int sourceType, int position) {
        this.actorId = actorId;
        this.userId = userId;
        this.sourceType = sourceType;
        this.initialTab = position;
        this.reportPending = true;
        requestUserFanInfo();
        requestFanClubInfo();
        requestFanRank();
    }

    public void requestUserFanInfo() {
        // Also called again after a sign-in or plant-tree success and from refresh.
        HttpTaskManager.getInstance().submit(new GetUserFanInfoReq(context, actorId, userId, parser -> {
            onUserFanInfoLoaded(parser);
        }));
    }

    private void onUserFanInfoLoaded(ObjectValueParser<FansClubData> parser) throws Exception {
        if (parser.isSuccess()) {
            userClubInfo = parser.getValue() == null ? null : parser.getValue().data;
            // Membership comes only from this reply: missing data or an actorId of 0 gives the
            // join layout.
            isActor = userClubInfo != null && userClubInfo.actorId > 0;
            // Runs after isActor is set, so the first-show event picks the member or non-member
            // key and tag.
            reportFirstShow();
            if (isActor) {
                // For members, null path parts become empty strings so string concatenation in
                // refreshUi does not insert the word null.
                if (userClubInfo.pathPrefix == null) {
                    userClubInfo.pathPrefix = "";
                }
                if (userClubInfo.portrait_path_original == null) {
                    userClubInfo.portrait_path_original = "";
                }
            }
            refreshUi();
        }
    }

    public void requestFanClubInfo() {
        HttpTaskManager.getInstance().submit(new GetFanClubInfoReq(context, actorId, parser -> {
            onFanClubLoaded(parser);
        }));
    }


    public void requestFanRank() {
        HttpTaskManager.getInstance().submit(new GetUserFanRankReq(context, actorId, parser -> {
            onFanRankLoaded(parser);
        }));
    }

    private void onFanClubLoaded(ObjectValueParser<FansClubData> parser) throws Exception {
        if (parser.isSuccess()) {
            // On a failed reply the previous record and the view are left as they were.
            actorClubInfo = parser.getValue() == null ? null : parser.getValue().data;
            if (actorClubInfo != null) {
                if (actorClubInfo.pathPrefix == null) {
                    actorClubInfo.pathPrefix = "";
                }
                if (actorClubInfo.portrait_path_original == null) {
                    actorClubInfo.portrait_path_original = "";
                }
            }
            refreshUi();
        }
    }

    private void onFanRankLoaded(ObjectValueParser<FanRankData> parser) throws Exception {
        if (parser.isSuccess()) {
            // A null value clears the record, but refreshUi keeps showing the last rank text,
            // because it only writes the rank when a record exists.
            userRankInfo = parser.getValue() == null ? null : parser.getValue().data;
            if (userRankInfo != null) {
                if (userRankInfo.pathPrefix == null) {
                    userRankInfo.pathPrefix = "";
                }
                if (userRankInfo.portrait_path_original == null) {
                    userRankInfo.portrait_path_original = "";
                }
            }
            refreshUi();
        }
    }

    /**
     * Fixed at 100 and used only for the join price shown on the join button.
     */
    private long getProgressMax() {
        return 100;
    }

    /**
     * Overwrites entry 0 of the shared tabTitleIds array: id 1 sends the join-first string, and
     * any other id sends the renew-first string. The other two entries never change. The anchor
     * name falls back to an empty string while club info is missing.
     */
    private void switchTab(int id) {
        currentTab = id;
        tabTitleIds[0] = (id == 1 ? R.string.fans_group_join_first : R.string.fans_group_renew_first);
        String actorName = actorClubInfo != null ? actorClubInfo.nickname : "";
        if (listener != null) {
            listener.onFansGroupAction(String.valueOf(actorId), actorName, tabTitleIds);
        }
    }

    /**
     * Title string ids passed to the listener. Entry 0 is rewritten by each switchTab.
     */
    private final int[] tabTitleIds = {R.string.fans_group_join_first, R.string.fans_group_join_second, R.string.fans_group_join_third,};

    /**
     * Inner class that reads the outer pop's context, actorId, listener and actorClubInfo, and
     * calls the outer request methods after a task succeeds.
     */
    class ActorFansTaskViewHolder {
        private final TextView titleText;
        private final ActorFansGroupTaskProgress progressView;
        private final ViewGroup taskContainer;
        private final RoomPopStack popStack;
        private final View rootView;
        /**
         * One listener instance is shared by every task button; the tapped task is read back from
         * the button's tag.
         */
        private final View.OnClickListener clickListener = this::onTaskClick;

        public ActorFansTaskViewHolder(Context context, RoomPopStack popStack) {
            this.popStack = popStack;
            rootView = LayoutInflater.from(context).inflate(R.layout.actor_fans_task_page, null);
            titleText = rootView.findViewById(R.id.task_title);
            progressView = rootView.findViewById(R.id.task_progress);
            taskContainer = rootView.findViewById(R.id.task_container);
        }

        private FansTaskInfo taskInfo;

        /**
         * Non-members trigger no request, so the task list keeps whatever it last rendered.
         */
        public void refresh(boolean isActor) {
            if (isActor) {
                requestTaskInfo();
            }
        }

        private void onTaskInfoLoaded(ObjectValueParser<FansTaskInfoData> parser) throws Exception {
            if (parser.isSuccess()) {
                // A null value makes renderTasks hide the whole task container.
                taskInfo = parser.getValue() == null ? null : parser.getValue().data;
                renderTasks();
            }
        }

        public void requestTaskInfo() {
            HttpTaskManager.getInstance().submit(new GetFansTaskInfoReq(context, actorId, parser -> {
                onTaskInfoLoaded(parser);
            }));
        }

        public void setTitleSpan() {
            String text = ResourceUtil.getStringById(R.string.fans_task_title);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Util.getColorById(R.color.fans_task_title_highlight));
            // Colours characters 0 to 18 of the title string. That resource must be at least 18
            // characters long, or setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(greenSpan, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(spannableString);
        }

        public void setProgress(int progress) {
            progressView.setFinishedNum(progress);
        }

        public void renderTasks() {
            // An empty or missing task list hides the container and leaves the title and progress
            // untouched.
            if (taskInfo == null || taskInfo.taskList == null || taskInfo.taskList.isEmpty()) {
                taskContainer.setVisibility(View.GONE);
                return;
            }
            int finishedCount = 0;
            taskContainer.setVisibility(View.VISIBLE);
            // Old rows are removed because this runs again after every task reply.
            taskContainer.removeAllViews();
            setTitleSpan();
            // The base progress counts each consecutive completion as 2 steps.
            int progress = taskInfo.continuationComplete * 2;
            for (int i = 0; i < taskInfo.taskList.size(); i++) {
                FansTaskInfo.TaskItem item = taskInfo.taskList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.actor_fans_task_item, taskContainer, false);
                ImageView iconView = view.findViewById(R.id.task_icon);
                TextView titleText = view.findViewById(R.id.task_name);
                TextView descText = view.findViewById(R.id.task_desc);
                TextView actionText = view.findViewById(R.id.task_action);
                Glide.with(context)
                        .asBitmap()
                        .load(item.iconUrl)
                        .into(iconView);
                if (!TextUtils.isEmpty(item.taskDescription)) {
                    descText.setText(item.taskDescription);
                }
                if (!TextUtils.isEmpty(item.taskName)) {
                    titleText.setText(Util.getStringWithArgs(R.string.fans_task_name_progress, item.taskName, item.completed, item.completeCount));
                }
                // A task counts as done only when completed equals completeCount exactly. Done
                // tasks get the completed label and a disabled button.
                actionText.setEnabled(!(item.completed == item.completeCount));
                if (item.completed == item.completeCount) {
                    finishedCount += 1;
                    String noAction = Util.getStringRes(R.string.fans_task_completed);
                    actionText.setText(noAction);
                } else if (!TextUtils.isEmpty(item.actionText)) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText(item.actionText);
                } else {

                    actionText.setVisibility(View.GONE);
                }
                // The item is stored on the button's tag so the shared listener can tell which
                // task was tapped.
                actionText.setTag(item);
                actionText.setOnClickListener(clickListener);
                taskContainer.addView(view);
            }
            // Finished tasks add to the base progress unless every task is finished. With
            // continuationComplete 3 and 2 of 4 tasks done, progress is 6 + 2 = 8; with all 4 done
            // it stays 6.
            if (finishedCount != taskInfo.taskList.size()) {
                progress += finishedCount;
            }
            setProgress(progress);
        }

        private void onTaskClick(View view) {
            // Tags that are not task items are ignored. Dispatch is by taskEnumValue, and any
            // value other than the three checked does nothing.
            Object tag = view.getTag();
            if (!(tag instanceof FansTaskInfo.TaskItem)) {
                return;
            }
            FansTaskInfo.TaskItem task = (FansTaskInfo.TaskItem) tag;
            if (TextUtils.equals("SIGN_IN_TASK", task.taskEnumValue)) {
                HttpTaskManager.getInstance().submit(new CompleteFanTaskReq(context, actorId, task.taskEnumValue, parser -> {
                    onSignInCompleted(parser);
                }));
                // The event is posted right after the request is submitted, before its reply.
                MeshowUtilActionEvent.postParamList(getTag(), "73411");
            } else if (TextUtils.equals("SEND_GIFT_TASK", task.taskEnumValue)) {
                onSendGiftTask(task.giftId);
                MeshowUtilActionEvent.postParamList(getTag(), "73412");
            } else if (TextUtils.equals("KK_PLANT_TREE_SUPPORT_ACTOR", task.taskEnumValue)) {
                HttpTaskManager.getInstance().submit(new SupportPlantTreeReq(context, actorId, parser -> {
                    onPlantTreeSupported(parser);
                }));
            }
        }

        /**
         * After a successful sign-in, the task list and all three header requests are issued again
         * so the page shows the new counts. A failed reply changes nothing.
         */
        private void onSignInCompleted(RcParser parser) throws Exception {
            if (parser.isSuccess()) {
                Util.showToastById(R.string.sign_in_success);
                requestTaskInfo();
                requestUserFanInfo();
                requestFanClubInfo();
                requestFanRank();
            }
        }

        /**
         * Same reload as after sign-in, after a successful plant-tree support.
         */
        private void onPlantTreeSupported(RcParser parser) throws Exception {
            if (parser.isSuccess()) {
                Util.showToastById(R.string.plant_tree_support_success);
                requestTaskInfo();
                requestUserFanInfo();
                requestFanClubInfo();
                requestFanRank();
            }
        }

        /**
         * Builds a Gift holding only the id and checks the balance for a quantity of 1. When
         * checkMoneyEnough returns false, the listener gets the anchor id, name, gift id and
         * quantity 1 (skipped if there is no listener or club info), and the current pop is
         * dismissed in either case. Otherwise a message with code -11 is sent at once.
         */
        public void onSendGiftTask(int giftId) {
            Gift gift = new Gift();
            gift.setId(giftId);
            if (!gift.checkMoneyEnough(context, 1)) {
                if (listener != null && actorClubInfo != null) {
                    listener.onFansGroupJoin(actorId, actorClubInfo.nickname, gift.getId(), 1);
                }
                popStack.dismissCurrent();
            } else {
                HttpMessageDump.getInstance().sendNow(-11,
                        new Long[]{-1L});
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Always 2 once the constructor has run, since pageViews gets both holders' roots
            // there.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Views are only detached, never rebuilt, so instantiateItem can add the same instance
            // back later.
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Static holder for the privilege page. Its only dynamic setting is the top margin.
     */
    static class ActorFansRightViewHolder {
        private final View rootView;
        private final View contentView;

        public ActorFansRightViewHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.actor_fans_right_page, null);
            contentView = rootView.findViewById(R.id.right_content);
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Edits the layout params in place: 39dp above the content for members, 17dp otherwise.
         */
        public void setTopMargin(boolean isActor) {
            ((ViewGroup.MarginLayoutParams)contentView.getLayoutParams()).topMargin = Util.dpToPx2(isActor?39:17);
        }
    }

    private void showIntimacyDayPop() {
        // Created on first tap and reused afterwards.
        if (intimacyDayPop == null) {
            intimacyDayPop = new ActorFansGroupIntimacyDayPop(context,popStack);
        }
        popStack.setStackOptions(true,true).show(intimacyDayPop).showAtGravityOnly(Gravity.NO_GRAVITY);
    }


    /**
     * Members get the indicator, swiping and initialTab. Non-members are pinned to page 1 with the
     * indicator hidden and swiping turned off.
     */
    private void setTabsVisible(boolean isActor) {
        if (isActor) {
            tabIndicator.setVisibility(View.VISIBLE);
            viewPager.setPageEnabled(true);
            viewPager.setCurrentItem(initialTab,false);
            tabIndicator.selectTab(initialTab);
        } else {
            tabIndicator.setVisibility(View.GONE);
            viewPager.setCurrentItem(1,false);
            tabIndicator.selectTab(1);
            viewPager.setPageEnabled(false);
        }
    }

    private void setViewPagerHeight(boolean isActor) {
        if (isActor) {
            // The pager is 244dp tall for members and 194dp otherwise, set on the existing layout
            // params.
            viewPager.getLayoutParams().height = Util.dpToPx2(244);
        } else {
            viewPager.getLayoutParams().height = Util.dpToPx2(194);
        }
    }

    /**
     * Runs at most once per loadData. The flag is cleared before posting so getTag already returns
     * the member or non-member tag, and sourceType is sent as the event parameter.
     */
    private void reportFirstShow() {
        if (reportPending) {
            reportPending = false;
            String eventKey = isActor ? "73403" : "73303";
            MeshowUtilActionEvent.postParamList(getTag(), eventKey, String.valueOf(sourceType));
        }
    }

    /**
     * Reloads the three header records. The task list follows through refreshUi for members.
     */
    public void refresh() {
        requestUserFanInfo();
        requestFanClubInfo();
        requestFanRank();
    }

    /**
     * requestCode is ignored; any RESULT_OK result triggers refresh.
     */
    public void handleActivityResult(long requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    private void showMoreMenu() {
        if (morePop == null) {
            // Created once with a callback that routes menu taps to handleMoreAction.
            morePop = new ActorFansGroupMorePop(context, action -> handleMoreAction(action));
        }
        // Shown as a drop-down anchored at the more button, offset by -5dp and -4dp and aligned
        // right.
        popStack.setStackOptions(true,true).show(morePop)
                .showAsDropDownAt(moreButton, -Util.dpToPx2(5), -Util.dpToPx2(4), Gravity.RIGHT);
        MeshowUtilActionEvent.postSimple(getTag(), "73401");
    }

    /**
     * dismissCurrent runs for every action id, including ids that match neither item.
     */
    private void handleMoreAction(int actionId) {
        if (actionId == ActorFansGroupMorePop.FIRST_ITEM) {
            openDescription();
        } else if (actionId == ActorFansGroupMorePop.SECOND_ITEM) {
            showQuitDialog();
            MeshowUtilActionEvent.postSimple(getTag(), "73402");
        }
        popStack.dismissCurrent();
    }

    /**
     * Only the positive button sends the quit request. The alternate positive and neutral
     * listeners just post events.
     */
    private void showQuitDialog() {
        new KKDialog.Builder(context).setMessage(R.string.quit_fans_group_confirm)
                .setPositiveButton(R.string.fans_group_quit, dialog -> {
                    onQuitConfirm(dialog);
                }).setPositiveAltListener(dialog -> {
                    onQuitNegative(dialog);
                }).setNeutralAltListener(dialog -> {
                    onQuitNeutral(dialog);
                }).create2().show();
    }


    private void onQuitConfirm(KKDialog dialog) {
        // Quits using both the anchor id and the viewer id.
        HttpTaskManager.getInstance().submit(new QuitFansClub(context, actorId, userId, parser -> {
            onQuitResult(parser);
        }));
    }

    private void openDescription() {
        new WebViewBuilder().setContext(context)
                .setUrl(MeshowServerConfig.KK_FANS_GROUP_DESCRIPTION.getUrl())
                .setTitle(Util.getStringRes(R.string.fans_group_description_title)).open();
    }

    private void onQuitNeutral(KKDialog dialog) {
        MeshowUtilActionEvent.postSimple(getTag(), "73408");
    }

    private void onQuitNegative(KKDialog dialog) {
        MeshowUtilActionEvent.postSimple(getTag(), "73407");
    }

    /**
     * The toast appears only on success, but the current pop is dismissed whether or not the quit
     * succeeded.
     */
    private void onQuitResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.quit_fans_group_success);
        }
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }
}
