/*
 * Base page for a pet-training screen that shows a user's pet, its experience bar and up to five
 * floating fodder bubbles. The constructor registers for global HTTP messages, wraps a Handler,
 * binds views and listeners, and fires the profile, pet, fodder and task requests; the handler
 * then re-runs refreshData every 30 seconds and drives the chat bubble. Response callbacks update
 * the shared fields petInfo, level, currentExp, nextLevelExp and fodderList, which the click and
 * animation code read later. Tapping a bubble collects it on the user's own pet or rubs it on
 * someone else's. Subclasses supply four button actions, and onRelease tears everything down.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.VerticalProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.sns.req.CollectFodderReq;
import com.galmeto.meshow.room.sns.req.GetChatContent;
import com.galmeto.meshow.room.sns.req.GetTrainFodderReq;
import com.galmeto.meshow.room.sns.req.GetTrainLevelAward;
import com.galmeto.meshow.room.sns.req.RubFodderReq;
import com.galmeto.meshow.room.sns.req.TrainPetInfoReq;
import com.galmeto.meshow.room.sns.req.TrainTaskReq;
import com.galmeto.meshow.room.struct.ChatContentBean;
import com.galmeto.meshow.room.struct.TrainCollectBean;
import com.galmeto.meshow.room.struct.TrainFodderBean;
import com.galmeto.meshow.room.struct.TrainLevelAwardBean;
import com.galmeto.meshow.room.struct.TrainPetInfoBean;
import com.galmeto.meshow.room.struct.TrainRubBean;
import com.galmeto.meshow.room.struct.TrainTaskBean;
import com.galmeto.meshow.room.widget.BubbleLayout;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base Training UI
 * Contains all common functions and bindings
 */
public abstract class BaseTrainUI extends BasePageUI implements IHttpCallback {

    /**
     * Reruns refreshData; refreshData removes any pending copy before reposting it with a 30 s
     * delay, so only one refresh cycle stays queued.
     */
    protected static final int MSG_REFRESH = 0x101;
    /**
     * MSG_CHAT_HIDE hides the chat bubble; MSG_CHAT schedules that hide 3 s ahead and then
     * requests chat content.
     */
    protected static final int MSG_CHAT_HIDE = 0x110;

    protected static final int MSG_CHAT = 0x111;

    /**
     * MAX_FODDER_COUNT is the number of bubble slots refreshBubbles walks, and FODDER_COUNT caps
     * how many list entries are shown; removeFodder separately hardcodes index 5 as the first
     * entry beyond the visible slots.
     */
    protected static final int MAX_FODDER_COUNT = 5;
    protected static final int FODDER_COUNT = 5;

    private View rootView;
    /**
     * Chooses the full or half background image and its decode size in updateBgImage.
     */
    private boolean isFull;
    protected long targetUserId;
    /**
     * True when the target is the logged-in user; it decides collect versus rub, which buttons
     * show, and whether task and chat requests are sent.
     */
    protected boolean isSelf;
    /**
     * Starts true so the first refreshData requests the profile; onProfileLoaded then overwrites
     * it, and later refreshes skip the profile request while it is false.
     */
    protected boolean actor;

    protected CircleImageView avatarView;
    protected TextView nickNameText;
    protected TextView followButton;
    protected TrainSellDialog sellDialog;
    protected LinearLayout enterRoomLayout;
    protected SVGAImageView petAnimView;
    protected VerticalProgressBar expProgress;
    protected LinearLayout bottomLayout;

    protected ImageView levelAwardButton;
    protected ImageView feedButton;
    protected ImageView extraButton;
    protected ImageView ownerActionButton;

    protected Context context;

    protected TextView expGainText;
    protected TextView chatBubbleText;
    protected TextView expText;

    protected TextView levelText;

    /**
     * Set to -1 at max level; playCollectAnimation adds experience locally only while this is zero
     * or more.
     */
    private long nextLevelExp;
    private long currentExp;
    protected TrainPetInfoBean petInfo;
    /**
     * Last level seen in pet info, starting at 0; a change restarts the idle animation, and the
     * value is sent with the chat request.
     */
    protected int level;

    /**
     * Key returned by the HttpMessageDump registration, kept so onRelease can unregister and then
     * null it.
     */
    private String httpDumpKey;

    /**
     * Makes setVisible schedule the first chat message only once after construction.
     */
    protected boolean pendingFirstShow = false;

    /**
     * May grow past five entries, with the extras waiting for a free slot; null entries mark
     * emptied slots that the next fodder response fills first.
     */
    protected List<TrainFodderBean.FodderListBean> fodderList = new ArrayList<>();
    /**
     * Five bubble views whose tag holds a Boolean telling whether that slot's float animator is
     * running; bubbleAnimators is parallel to it by index.
     */
    private List<BubbleLayout> bubbleLayouts = new ArrayList<>();
    private List<ObjectAnimator> bubbleAnimators = new ArrayList<>();

    protected ImageView allDoneIcon;

    protected RelativeLayout rewardLayout;

    /**
     * Every delayed message goes through this wrapper; onRelease releases it.
     */
    BaseMeshowVertManager.KKHandlerNullCheck handlerCheck;

    /**
     * Order matters: handlerCheck must exist before refreshData calls removeMessages on it, and
     * isSelf must be set before bindViews reads it for button visibility.
     */
    public BaseTrainUI(Context context, View rootView, long targetUserId, boolean isFull) {
        super(context, rootView);
        this.context = context;
        this.rootView = rootView;
        this.isFull = isFull;
        this.targetUserId = targetUserId;
        this.actor = true;
        // Registration lets onResult receive global parser results such as follow responses.
        if (httpDumpKey == null) {
            httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
        }

        if (handlerCheck == null) {
            handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(createHandler());
        }

        this.isSelf = MeshowSetting.getInstance().getUserId() == targetUserId;

        // 初始化背景图
        updateBgImage(isFull, 1);

        bindViews();

        bindClickListeners();

        // Also starts the 30-second refresh cycle.
        refreshData();

        requestTrainTask();

        updateFollowVisibility();

        // Set last, so the first setVisible(true) schedules MSG_CHAT 3 s later.
        pendingFirstShow = true;
    }

    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only the first visible call after construction schedules chat; the flag is cleared so
        // later calls do nothing.
        if (visible && pendingFirstShow) {
            handlerCheck.sendEmptyMessageDelayed(MSG_CHAT, 3000);
            pendingFirstShow = false;
        }
    }

    @Override
    protected void onInit() {
        // refreshData clears the pending refresh message first, so re-initialising does not stack
        // a second refresh cycle.
        refreshData();
        requestTrainTask();
    }

    /**
     * 绑定 View
     */
    private void bindViews() {
        // 头像 & 昵称 & 关注
        avatarView = (CircleImageView) findView(R.id.train_avatar);
        nickNameText = (TextView) findView(R.id.train_nick_name);
        followButton = (TextView) findView(R.id.train_follow);
        enterRoomLayout = (LinearLayout) findView(R.id.train_enter_room);

        // 进度条 & 动画
        petAnimView = (SVGAImageView) findView(R.id.train_pet_svga);
        expProgress = (VerticalProgressBar) findView(R.id.train_exp_progress);

        // 底部按钮区
        bottomLayout = (LinearLayout) findView(R.id.train_bottom_layout);
        levelAwardButton = (ImageView) findView(R.id.train_level_award);
        feedButton = (ImageView) findView(R.id.train_feed);
        ownerActionButton = (ImageView) findView(R.id.roomResId291);

        // 经验增加
        expGainText = (TextView) findView(R.id.train_exp_gain);
        expText = (TextView) findView(R.id.train_exp_text);

        rewardLayout = (RelativeLayout) findView(R.id.train_reward_layout);
        allDoneIcon = (ImageView) findView(R.id.train_all_done);
        // Stays hidden until onTaskLoaded decides.
        allDoneIcon.setVisibility(View.GONE);
        extraButton = (ImageView) findView(R.id.train_extra);

        levelText = (TextView) findView(R.id.roomResId458);

        chatBubbleText = (TextView) findView(R.id.train_chat_bubble);
        // Shown by onChatLoaded and hidden through MSG_CHAT_HIDE.
        chatBubbleText.setVisibility(View.GONE);

        // The order added here is the slot index matched to fodderList positions in
        // refreshBubbles, and it sets the float direction by parity.
        bubbleLayouts.add((BubbleLayout) findView(R.id.train_bubble_first));
        bubbleLayouts.add((BubbleLayout) findView(R.id.train_bubble_second));
        bubbleLayouts.add((BubbleLayout) findView(R.id.roomResId477));
        bubbleLayouts.add((BubbleLayout) findView(R.id.roomResId159));
        bubbleLayouts.add((BubbleLayout) findView(R.id.roomResId105));

        // The tag must start as false here, because startBubbleAnimation casts it to boolean on
        // the first refreshBubbles.
        for (int i = 0; i < bubbleLayouts.size(); i++) {
            BubbleLayout bubbleLayout = bubbleLayouts.get(i);
            bubbleLayout.setVisibility(View.GONE);
            bubbleLayout.setTag(false);
            bubbleLayout.setOnBubbleListener((view, fodderBean) -> onBubbleClick(view, fodderBean));

            bubbleAnimators.add(createFloatAnimator(bubbleLayout, i));
        }

        // Owners see the action buttons; visitors see the enter-room entry, whose visibility
        // onProfileLoaded later overrides based on play state.
        if (isSelf) {
            levelAwardButton.setVisibility(View.VISIBLE);
            feedButton.setVisibility(View.VISIBLE);
            ownerActionButton.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.VISIBLE);
            extraButton.setVisibility(View.VISIBLE);

            enterRoomLayout.setVisibility(View.GONE);
        } else {
            levelAwardButton.setVisibility(View.GONE);
            feedButton.setVisibility(View.GONE);
            ownerActionButton.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);
            extraButton.setVisibility(View.GONE);
            enterRoomLayout.setVisibility(View.VISIBLE);

            enterRoomLayout.setOnClickListener(
                    v -> onEnterRoomClick(v));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Listeners are attached even to buttons that bindViews hid for visitors.
        followButton.setOnClickListener(v -> onFollowClick(v));

        levelAwardButton.setOnClickListener(v -> onLevelAwardClick(v));

        feedButton.setOnClickListener(v -> onFeedClick(v));

        ownerActionButton.setOnClickListener(v -> onActionClick(v));

        rewardLayout.setOnClickListener(v -> onClaimClick(v));

        extraButton.setOnClickListener(v -> onExtraClick(v));
    }

    /**
     * Called only when onPetInfoLoaded sees a level change, so the pet becomes tappable after the
     * first pet info load; repeat calls replace the listener.
     */
    private void bindPetAnimClick() {
        if (petAnimView != null) {
            petAnimView.setOnClickListener(v -> onPetAnimClick(v));
        }
    }

    /**
     * Example: fodderList [A, null, B] gives size 3, so slot 0 shows A, slot 1 goes invisible and
     * its animator stops, slot 2 shows B, and slots 3–4 go invisible; with seven entries only the
     * first five show.
     */
    private void refreshBubbles() {

        int size = fodderList.size() > FODDER_COUNT ? FODDER_COUNT : fodderList.size();
        for (int i = 0; i < MAX_FODDER_COUNT; i++) {
            if (bubbleLayouts == null || i >= bubbleLayouts.size()) {
                continue;
            }
            // Undoes the zero scale and offset left by the fly animation before the slot is
            // reused.
            resetViewTransform(bubbleLayouts.get(i));

            if (i >= size || fodderList.get(i) == null) {
                stopBubbleAnimation(i);
                // INVISIBLE keeps the slot's layout space, unlike the GONE set in bindViews.
                bubbleLayouts.get(i).setVisibility(View.INVISIBLE);
            } else {
                bubbleLayouts.get(i).bind(fodderList.get(i), isSelf);
                bubbleLayouts.get(i).setVisibility(View.VISIBLE);
                startBubbleAnimation(i);
            }
        }
    }


    // ================= API Requests =================

    public void refreshData() {
        // Removing and then reposting restarts the 30 s timer whether the call came from the
        // handler, onInit or the sell dialog.
        handlerCheck.removeMessages(MSG_REFRESH);
        if (actor) {
            HttpTaskManager.getInstance().submit(new GetPersonInfoReq(context, targetUserId, (IHttpCallback) parserKK -> onProfileLoaded((ProfileParser) parserKK)));
        }
        requestPetInfo();
        // The response is merged into fodderList rather than replacing it.
        HttpTaskManager.getInstance().submit(new GetTrainFodderReq(context, targetUserId, (IHttpCallback) parserKK -> onFodderListLoaded((ObjectValueParser<TrainFodderBean>) parserKK)));
        handlerCheck.sendEmptyMessageDelayed(MSG_REFRESH, 30000);
    }

    private void requestPetInfo() {
        HttpTaskManager.getInstance().submit(
                new TrainPetInfoReq(context, targetUserId, 1,
                        (IHttpCallback) parserKK -> onPetInfoLoaded((ObjectValueParser<TrainPetInfoBean>) parserKK)));
    }

    /**
     * Skipped when the bubble is already shown or for visitors. The MSG_CHAT handler posts the
     * hide message before calling this, so that hide stays scheduled even when the request is
     * skipped.
     */
    private void requestChatContent() {
        if (chatBubbleText == null || chatBubbleText.isShown() || !isSelf) {
            return;
        }
        // Drops a queued MSG_CHAT so a pet tap and the delayed first chat do not both request
        // content.
        handlerCheck.removeMessages(MSG_CHAT);
        HttpTaskManager.getInstance().submit(
                new GetChatContent(context, 1, level,
                        (IHttpCallback) parserKK -> onChatLoaded((ObjectValueParser<ChatContentBean>) parserKK)));

    }

    private void requestTrainTask() {
        if (isSelf) {
            HttpTaskManager.getInstance().submit(
                    new TrainTaskReq(context,
                            (IHttpCallback) parserKK -> onTaskLoaded((ObjectValueParser<TrainTaskBean>) parserKK)));
        }
    }

    private void followUser(Long userId) {
        // Visitors or users without a token are sent to a default room instead of following.
        if (MeshowSetting.getInstance().isVisitor()
                || MeshowSetting.getInstance().getToken() == null) {
            Util.openRoomDefault(context);
            return;
        }
        // No callback is passed; onResult is the shown handler that reacts to FollowParser
        // results.
        HttpTaskManager.getInstance().submit(
                new FollowReq(context, userId, userId));
    }

    private void requestLevelAward() {
        // Needs loaded pet info with a level above 1; otherwise, including when petInfo is still
        // null, only a toast appears.
        if (petInfo != null && petInfo.getLevel() > 1) {
            HttpTaskManager.getInstance().submit(
                    new GetTrainLevelAward(context, petInfo.getLevel(), 1,
                            (IHttpCallback) parserKK -> onLevelAwardLoaded(
                                    (ObjectValueParser<TrainLevelAwardBean>) parserKK)));
        } else {
            Util.showToastById(R.string.train_level_award_unavailable);
        }
    }

    private void collectOrRub(View view, long targetUserId, TrainFodderBean.FodderListBean bean) {
        // The owner collects the fodder by id; a visitor rubs it on the target user's pet.
        if (isSelf) {
            HttpTaskManager.getInstance().submit(
                    new CollectFodderReq(context, bean.getFodderId(),
                            (IHttpCallback) parserKK -> onCollectResult(view, bean,
                                    (ObjectValueParser<TrainCollectBean>) parserKK)));
        } else {
            HttpTaskManager.getInstance().submit(
                    new RubFodderReq(context, targetUserId, bean.getFodderId(),
                            (IHttpCallback) parserKK -> onRubResult(view, bean,
                                    (ObjectValueParser<TrainRubBean>) parserKK)));
        }
    }

    // ================= API Responses =================

    private void onFollowSuccess(Parser parser) {
        // Re-evaluates visibility, which hides the follow button only once MeshowSetting lists the
        // follow.
        if (parser.isSuccess()) {
            Log.logDoTaskMsgIn("BaseTrainUI", "follow success");
            Util.showToastById(R.string.train_follow_success);
            updateFollowVisibility();
        }
    }

    private void onCollectResult(View view, TrainFodderBean.FodderListBean bean, ObjectValueParser<TrainCollectBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // upgradeTag 1 makes playCollectAnimation refetch pet info instead of adding
            // experience locally.
            boolean leveled = (parser.getValue().upgradeTag == 1);
            playCollectAnimation(view, bean, parser.getValue().number, leveled);
            // The gain text shows at once, while the bar updates only when the fly animation ends.
            showExpGain(parser.getValue().number);
            // The ripe countdown is in milliseconds; dividing by 1000 turns it into seconds for
            // formatHourMinute.
            MeshowUtilActionEvent.postParamList("629", "62901", "1",
                    Util.formatHourMinute(bean.getRipeCountdown() / 1000L),
                    String.valueOf(bean.getSourceType()), String.valueOf(parser.getValue().number));
        } else {
            // Only these two result codes produce feedback; any other failure is silent.
            if (parser.getResultCode() == 20000012) {
                Util.showToastById(R.string.train_collect_failed);
            } else if (parser.getResultCode() == 20000021) {
                Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.train_collect_denied));
            }
        }
    }

    private void onRubResult(View view, TrainFodderBean.FodderListBean bean, ObjectValueParser<TrainRubBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // The bubble is updated in place and the fodder stays in the list.
            updateBubbleRub(view, bean, parser.getValue().rubNumber, parser.getValue().residueNumber);
            MeshowUtilActionEvent.postParamList("627", "62703", "0");
        } else if (parser.getResultCode() == 20000017) {
            Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.train_rub_failed));
            MeshowUtilActionEvent.postParamList("627", "62703", "1");
        }
    }

    /**
     * Example: local [A, null, B] and response [A, C, D]: A is already present, C fills the null
     * to give [A, C, B], and D is appended to give [A, C, B, D]. Matching uses
     * FodderListBean.equals, and local entries missing from the response are kept.
     */
    private void onFodderListLoaded(ObjectValueParser<TrainFodderBean> parser) throws Exception {
        if (parser.isSuccess()) {
            if (fodderList.size() > 0) {
                for (TrainFodderBean.FodderListBean bean : parser.getValue().getFodderList()) {
                    if (!fodderList.contains(bean)) {
                        if (fodderList.contains(null)) {
                            fodderList.set(fodderList.indexOf(null), bean);
                        } else {
                            fodderList.add(bean);
                        }
                    }
                }
            } else {
                // When the list is empty the response is copied as-is, including any duplicates in
                // it.
                fodderList.addAll(parser.getValue().getFodderList());
            }
            refreshBubbles();
        }
    }

    private void onProfileLoaded(ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            // A false value stops later refreshData calls from requesting the profile.
            actor = parser.myProfile.isActor();
            GlideUtil.loadImageSized(context, parser.myProfile.getSex(), Util.dpToPx2(30.0F), parser.myProfile.getPortraitUrl(), avatarView);
            if (!TextUtils.isEmpty(parser.myProfile.getNickName())) {
                // Long nicknames are cut to 5 characters by the ellipsis helper.
                nickNameText.setText(Util.truncateWithEllipsis(parser.myProfile.getNickName(), 5));
            }

            // Enter-room shows only while the target's play state is positive and the target is
            // not the viewer.
            if (parser.myProfile.getPlayState() > 0 && !isSelf) {
                //房间播放中
                enterRoomLayout.setVisibility(View.VISIBLE);
            } else {
                enterRoomLayout.setVisibility(View.GONE);
            }

        }
    }

    private void onPetInfoLoaded(ObjectValueParser<TrainPetInfoBean> parser) throws Exception {
        if (parser.isSuccess()) {
            TrainPetInfoBean bean = parser.getValue();
            petInfo = bean;
            updateBgImage(isFull, bean.getPetType());
            levelText.setText("LV" + bean.getLevel());
            // A negative next-level value means max level: the bar is drawn full at 100/100 and
            // nextLevelExp becomes -1, so collecting refetches pet info. currentExp is not updated
            // in this branch.
            if (bean.getNextLevelExp() < 0) {
                expProgress.setMaxCount(100);
                expProgress.setCurrentCount(100);
                expText.setText(R.string.train_level_max);
                nextLevelExp = -1;
            } else {
                // Example: levelExp 40 and nextLevelExp 100 show "40/100" with the bar at 40 of
                // 100, and the collect animation adds to 40 from here.
                expText.setText(bean.getLevelExp() + "/" + bean.getNextLevelExp());
                expProgress.setMaxCount(bean.getNextLevelExp());
                expProgress.setCurrentCount(bean.getLevelExp());
                currentExp = (long) bean.getLevelExp();
                nextLevelExp = bean.getNextLevelExp();
            }
            // level starts at 0, so the first load restarts the idle animation unless the level is
            // 0; later loads restart it only on a level change.
            if (level != bean.getLevel()) {
                level = bean.getLevel();
                playNormalAnimation();
                bindPetAnimClick();
            }
        }
    }

    private void onChatLoaded(ObjectValueParser<ChatContentBean> parser) throws Exception {
        // Empty content leaves the bubble hidden.
        if (parser.isSuccess() && !TextUtils.isEmpty(parser.getValue().getChatContent())) {
            chatBubbleText.setText(parser.getValue().getChatContent());
            chatBubbleText.setVisibility(View.VISIBLE);
        }
    }

    private void onTaskLoaded(ObjectValueParser<TrainTaskBean> parser) throws Exception {
        if (parser.isSuccess() && allDoneIcon != null) {
            // The icon shows when getIsAllDO is anything but 1 and hides when it is 1.
            if (parser.getValue().getIsAllDO() == 1) {
                allDoneIcon.setVisibility(View.GONE);
            } else {
                allDoneIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onLevelAwardLoaded(ObjectValueParser<TrainLevelAwardBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // The dialog is created once and reused; its result callback runs refreshData.
            if (sellDialog == null) {
                sellDialog = new TrainSellDialog(context, integer -> {
                    onSellDialogResult(integer);
                });
            }
            sellDialog.showDetail(petInfo, parser.getValue());
            MeshowUtilActionEvent.postParamList("629", "62903");
        }
    }

    // ================= HTTP Callback =================

    @Override
    public void onResult(Parser parser) throws Exception {
        // Handles only non-AppMsgParser results with mode 10003001, and of those only
        // FollowParser.
        if (!(parser instanceof AppMsgParser) && parser.getMode() == 10003001) {
            if (parser instanceof FollowParser) {
                onFollowSuccess(parser);
            }
        }
    }

    // ================= Utilities =================

    protected void onBeforeEnterRoom() {

    }

    /**
     * Update follow state visibility
     */
    private void updateFollowVisibility() {
        // Hidden when the target is already followed or is the viewer.
        if (MeshowSetting.getInstance().hasInFollows(targetUserId) || MeshowSetting.getInstance().getUserId() == targetUserId) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the rub increase, resets the rub status to 0, stores the remaining count as the number
     * and rebinds.
     */
    private void updateBubbleRub(View view, TrainFodderBean.FodderListBean bean, int rubNumber, int barNumber) {
        BubbleLayout bubble = (BubbleLayout) view;
        bubble.showIncrease(rubNumber);
        bean.setRubStatus(0);
        bean.setNumber(String.valueOf(barNumber));
        bubble.bind(bean, isSelf);
    }


    /**
     * URL is petPathUrl + type + "/full_bg.png?version=" + version; for example, type 2 and
     * version 7 give resUrl + "2/full_bg.png?version=7", so a new version yields a new URL.
     * Full-screen images are sized 750×1334, half ones 750×720.
     */
    public void updateBgImage(boolean isFullScreen, int type) {
        String resUrl = MeshowSetting.getInstance().getPetPathUrl();
        long version = MeshowSetting.getInstance().getPetPathVersion();
        if (isFullScreen) {
            String bgUrl = resUrl + type + "/full_bg.png?version=" + version;
            Log.logDoTaskMsgIn("BaseTrainUI", "bg url full =" + bgUrl);
            GlideUtil.loadBackground(rootView, bgUrl,
                    requestBuilder -> GlideUtil.applyScaledSize(requestBuilder, 750, 1334));
        } else {
            String bgUrl = resUrl + type + "/half_bg.png?version=" + version;
            Log.logDoTaskMsgIn("BaseTrainUI", "bg url half =" + bgUrl);
            GlideUtil.loadBackground(rootView, bgUrl,
                    requestBuilder -> GlideUtil.applyScaledSize(requestBuilder, 750, 720));
        }
    }

    /**
     * 用于清空状态
     */
    @Override
    public void onRelease() {
        super.onRelease();

        // Released first so no queued refresh or chat message fires against torn-down state.
        if (handlerCheck != null) {
            handlerCheck.release();
        }

        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }

        // Countdowns are stopped before the lists are cleared; once bubbleLayouts is empty,
        // refreshBubbles and the animation helpers skip every slot.
        if (bubbleLayouts != null && bubbleLayouts.size() > 0) {
            for (BubbleLayout bubble : bubbleLayouts) {
                bubble.stopCountdown();
            }
            bubbleLayouts.clear();
        }

        if (bubbleAnimators != null && bubbleAnimators.size() > 0) {
            for (ObjectAnimator animator : bubbleAnimators) {
                animator.cancel();
            }
            bubbleAnimators.clear();
        }

        if (fodderList != null) {
            fodderList.clear();
        }

        // Nulling the view makes pending SVGA decode callbacks and playCollectAnimation skip their
        // work.
        if (petAnimView != null) {
            petAnimView.stopAnimation();
            petAnimView.clearAnimation();
            petAnimView = null;
        }

    }

    // ================= Animations =================

    private ObjectAnimator createFloatAnimator(View view, int position) {
        ObjectAnimator animator;
        float distance = 7f;
        // Even slots float +7 → -7 → +7 px and odd slots start at -7, so neighbours move in
        // counter-phase; each 2 s cycle is linear and repeats without end.
        float translationY = (position % 2 == 0) ? distance : -distance;
        animator = ObjectAnimator.ofFloat(view, "translationY", translationY, -translationY, translationY);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    private void startBubbleAnimation(int index) {
        if (index < bubbleLayouts.size() && index < bubbleAnimators.size()) {
            // The tag guard keeps each refresh from restarting a running float from its first
            // frame.
            boolean playing = (boolean) bubbleLayouts.get(index).getTag();
            if (!playing) {
                bubbleAnimators.get(index).start();
                bubbleLayouts.get(index).setTag(true);
            }
        }
    }

    private void stopBubbleAnimation(int index) {
        if (index < bubbleLayouts.size() && index < bubbleAnimators.size()) {
            bubbleAnimators.get(index).cancel();
            bubbleLayouts.get(index).setTag(false);
        }
    }

    /**
     * Does nothing if petAnimView is null, so removeFodder is not reached either.
     */
    private void playCollectAnimation(View view, TrainFodderBean.FodderListBean bean, int exp, boolean leveled) {
        if (petAnimView != null) {
            AnimatorSet animatorSet = buildFlyAnimation(view, petAnimView);
            animatorSet.setDuration(1000);
            animatorSet.addListener(new AniEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    removeFodder(bean);
                    // Example: currentExp 40 plus exp 15 gives "55/100". On level-up or at max
                    // level the whole pet info is refetched instead.
                    if (!leveled && nextLevelExp >= 0) {
                        currentExp = currentExp + exp;
                        expText.setText(currentExp + "/" + nextLevelExp);
                        expProgress.setCurrentCount(currentExp);
                    } else {
                        requestPetInfo();
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * The bubble translates from its current spot to the pet's horizontal centre and one third
     * down, shrinking to zero. Example: bubble at (100, 500) and pet at (300, 200) sized 200×300
     * give targetX = 300 − 100 + 100 = 300 and targetY = 200 − 500 + 100 = −200.
     */
    private AnimatorSet buildFlyAnimation(View bubble, View petAnimView) {
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];
        bubble.getLocationOnScreen(loc1);
        petAnimView.getLocationOnScreen(loc2);

        int targetX = loc2[0] - loc1[0] + petAnimView.getWidth() / 2;
        int targetY = loc2[1] - loc1[1] + petAnimView.getHeight() / 3;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(bubble, "translationX", 0, targetX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(bubble, "translationY", 0, targetY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubble, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubble, "scaleY", 1f, 0f);

        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY);
        return animatorSet;
    }

    /**
     * Loads resUrl + petType + "/" + level + "_n.svga?version=" + version and decodes it
     * asynchronously; nothing plays until pet info and the path URL exist.
     */
    private void playNormalAnimation() {
        // load normal anim
        String resUrl = MeshowSetting.getInstance().getPetPathUrl();
        long version = MeshowSetting.getInstance().getPetPathVersion();
        if (petAnimView != null && petInfo != null && !TextUtils.isEmpty(resUrl)) {
            try {
                String url = resUrl + petInfo.getPetType()
                        + "/" + petInfo.getLevel() + "_n.svga?version=" + version;
                Log.logDoTaskMsgIn("BaseTrainUI", "svga normal url = " + url);
                URL svgaURL = new URL(url);
                SVGAParser parser = new SVGAParser(context);
                parser.decodeFromURL(svgaURL, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        // The view may have been nulled by onRelease while decoding.
                        if (petAnimView != null) {
                            petAnimView.setClearsAfterStop(false);
                            // Zero loops, which SVGAPlayer treats as repeating without end;
                            // setClearsAfterStop(false) keeps the last frame visible when stopped.
                            petAnimView.setLoops(0);
                            petAnimView.setImageDrawable(drawable);
                            petAnimView.setCallback(new SVGACallback() {
                                @Override
                                public void onStep(int i, double v) {

                                }

                                @Override
                                public void onFinished() {

                                }

                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onRepeat() {

                                }
                            });
                            petAnimView.startAnimation();
                        }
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

    private void showExpGain(int gainExp) {
        expGainText.setText(ResourceUtil.getStringFormatted(R.string.train_exp_gain_format, gainExp));
        expGainText.setVisibility(View.VISIBLE);
        // Floats the text up 30 px while fading it over 1 s; it stays VISIBLE at alpha 0, and the
        // next call restarts from the explicit start values.
        ObjectAnimator transY = ObjectAnimator.ofFloat(expGainText, "translationY", 0, -30);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(expGainText, "alpha", 1, 0);
        AnimatorSet expSet = new AnimatorSet();
        expSet.play(transY).with(alpha);
        expSet.setDuration(1000);
        expSet.setInterpolator(new LinearInterpolator());
        expSet.start();
    }

    /**
     * Single-value animators run from each property's current value to its rest value in 1 ms,
     * resetting translation and scale.
     */
    private void resetViewTransform(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY);
        animatorSet.setDuration(1);
        animatorSet.start();
    }

    /**
     * Example: [A, B, C, D, E, F] with B collected gives [A, F, C, D, E, F], then remove(5) leaves
     * [A, F, C, D, E]. With five or fewer entries, B becomes null and its slot stays empty until a
     * fodder response fills it. replaceAll swaps every element equal to the fodder.
     */
    private void removeFodder(TrainFodderBean.FodderListBean fodder) {
        if (fodderList.size() > 5 && fodderList.get(5) != null) {
            Collections.replaceAll(fodderList, fodder, fodderList.get(5));
            fodderList.remove(5);
        } else {
            Collections.replaceAll(fodderList, fodder, null);
        }
        refreshBubbles();
    }

    // ================= UI Callbacks =================

    private void onFollowClick(View v) {
        followUser(targetUserId);
        MeshowUtilActionEvent.postParamList("627", "62702", "" + targetUserId);
    }

    private void onLevelAwardClick(View v) {
        requestLevelAward();
    }

    private void onFeedClick(View v) {
        onFeedAction();
        MeshowUtilActionEvent.postParamList("629", "62904");
    }

    private void onActionClick(View v) {
        onRewardAction();
        MeshowUtilActionEvent.postParamList("629", "62905");
    }

    private void onClaimClick(View v) {
        onClaimAction();
        MeshowUtilActionEvent.postParamList("629", "62906");
    }

    private void onExtraClick(View v) {
        onExtraAction();
        MeshowUtilActionEvent.postParamList("629", "62907");
    }

    private void onBubbleClick(View view, TrainFodderBean.FodderListBean bean) {
        collectOrRub(view, targetUserId, bean);
    }

    /**
     * Requests chat, stops the idle loop, then plays resUrl + petType + "/" + level + "_c.svga"
     * once; the pet is not tappable while it plays.
     */
    private void onPetAnimClick(View v) {
        requestChatContent();
        if (!isSelf) {
            MeshowUtilActionEvent.postParamList("627", "62704");
        } else {
            MeshowUtilActionEvent.postParamList("629", "62902");
        }
        if (petAnimView != null && petAnimView.isAnimating()) {
            petAnimView.stopAnimation();
        }

        String resUrl = MeshowSetting.getInstance().getPetPathUrl();
        long version = MeshowSetting.getInstance().getPetPathVersion();
        if (petAnimView != null && petInfo != null && !TextUtils.isEmpty(resUrl)) {
            try {
                String url = resUrl + petInfo.getPetType()
                        + "/" + petInfo.getLevel() + "_c.svga?version=" + version;
                Log.logDoTaskMsgIn("BaseTrainUI", "svga click url = " + url);
                URL svgaURL = new URL(url);
                SVGAParser parser = new SVGAParser(context);
                parser.decodeFromURL(svgaURL, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        if (petAnimView != null) {
                            petAnimView.setImageDrawable(drawable);
                            petAnimView.setCallback(new SVGACallback() {
                                @Override
                                public void onFinished() {
                                    // When the tap animation ends, the chat bubble is hidden, the
                                    // pet is made tappable again and the idle loop is reloaded.
                                    handlerCheck.sendEmptyMessage(MSG_CHAT_HIDE);
                                    petAnimView.setClickable(true);
                                    playNormalAnimation();
                                }

                                @Override
                                public void onStep(int i, double v) {

                                }

                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onRepeat() {

                                }
                            });
                            petAnimView.setLoops(1);
                            petAnimView.setClickable(false);
                            petAnimView.startAnimation();
                        }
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

    private void onEnterRoomClick(View v) {
        onBeforeEnterRoom();
        // The target id is passed as both of the first two id arguments, with source and stream
        // types normalised from 0.
        Util.openRoom(context, targetUserId, targetUserId,
                KKType.RoomSourceType.normalizeSource(0), KKType.StreamType.normalizeStreamType(0),
                EnterFromManager.FromItem.Scheme.buildName());
    }

    private void onSellDialogResult(Integer resultCode) {
        refreshData();
        // A null result is reported as "0".
        MeshowUtilActionEvent.postParamList("629", "62908",
                resultCode == null ? "0" : String.valueOf(resultCode));
    }

    @NotNull
    private Handler createHandler() {
        // The default Handler constructor binds to the constructing thread's Looper, so
        // BaseTrainUI must be built on a thread that has one.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        refreshData();
                        break;
                    case MSG_CHAT_HIDE:
                        if (chatBubbleText != null) {
                            chatBubbleText.setVisibility(View.GONE);
                        }
                        break;
                    case MSG_CHAT:
                        // The hide is scheduled before the request, so the bubble disappears 3 s
                        // later even if the response arrives late or not at all.
                        handlerCheck.sendEmptyMessageDelayed(MSG_CHAT_HIDE, 3000);
                        requestChatContent();
                        break;
                }
            }
        };
    }

    /**
     * Subclass actions for the owner buttons: rewardLayout calls onClaimAction, feedButton calls
     * onFeedAction, extraButton calls onExtraAction and ownerActionButton calls onRewardAction.
     */
    protected abstract void onClaimAction();

    protected abstract void onFeedAction();

    protected abstract void onExtraAction();

    protected abstract void onRewardAction();

}
