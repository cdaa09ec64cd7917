/*
 * Drives a live room's runway strip, its hour-rank slide-in and the breaking-news feed. The
 * constructor registers for HTTP results with HttpMessageDump. It binds the views at once when the
 * app is on its main page; otherwise it starts a socket message cache, which initRunwayViews ends.
 * onRoomInfoChanged stores the room's anchor, nickname and source, then rebinds the views, clears
 * scheduled rank work, requests the rank and starts or stops the owner's flip loop. Rank responses
 * arrive in onResult, update the count text and post a handler message that plays the slide-in
 * animation, which reschedules itself. News is handed to a NewBreakingNewsMgr that is built lazily
 * on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.breakingnews.BreakingNewsMsg;
import com.galmeto.meshow.room.breakingnews.BreakingNewsTextView;
import com.galmeto.meshow.room.breakingnews.NewBreakingNewsMgr;
import com.galmeto.meshow.room.breakingnews.news.NewSettingBreakingNews;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.runway.Runway;
import com.galmeto.meshow.room.runway.RunwayQueue;
import com.galmeto.meshow.room.runway.RunwayTextureView;
import com.galmeto.meshow.room.sns.httpparser.HourRankParser;
import com.galmeto.meshow.room.sns.req.GetActorKBeansReq;
import com.galmeto.meshow.room.sns.req.GetPartyRoomRankReq;
import com.galmeto.meshow.room.sns.req.HourRankInfoReq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Because it implements IHttpCallback, onResult sees every parser that HttpMessageDump dispatches,
 * so it filters by request match before casting.
 */
public class RunwayManager extends BaseMeshowVertManager implements
        BreakingNewsTextView.BreakingNewsState, IMeshowVertMgr.IRoomState,
        IMeshowVertMgr.ISudGameState, IHttpCallback {
    /**
     * The layout root that initRunwayViews searches for views, and the root the NewBreakingNewsMgr
     * is built on.
     */
    private final View rootView;
    private final RoomListener.RoomRankListener roomRankListener;
    protected Context context;
    protected long anchorId;
    private NewBreakingNewsMgr breakingNewsMgr;
    private Runway runway;
    private View runwayContainer;
    /**
     * The latest rank result from either rank request; it is null until a response succeeds, which
     * is why updateRankText checks it.
     */
    protected HotRoomInfo hotRoomInfo;
    protected RoomListener.RoomRankListener rankListener;
    /**
     * Found either by inflating the stub or by direct lookup; setResumed, start2 and stop toggle
     * its visibility, and the show and hide animators move it vertically.
     */
    private View rankPanel;

    private RelativeLayout runwayLayout;
    private TextView rankText;
    private ImageView iconView;
    TextView countText;
    RunwayTextureView textureView;

    private ViewAnimator viewAnimator;
    ValueAnimator runwayAnimator;
    ValueAnimator iconFadeAnimator;
    private int roomSource;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Read from runwayContainer when the views are bound, and used as the resting Y position of
     * rankPanel in showRankPanel and hideRankPanel.
     */
    private float initialTranslationY;
    private TextView valueText;
    private String nickName;
    /**
     * Gates enqueueItems, addNews and addRunwayItemNews; turning it off does not clear news that
     * is already queued.
     */
    private boolean newsEnabled = true;
    /**
     * When true, valueText is shown, taps on news and runway items are ignored, and checkAndStart
     * may run the five-second flip loop.
     */
    private boolean isOwner = false;
    /**
     * When true, rank requests are skipped, so the ten-second request loop stops at its next turn,
     * the view animator is kept GONE, and the flip loop is cancelled.
     */
    private boolean hidden2 = false;

    /**
     * Delegates first, so if the views were bound during delegation, isOwner was still false then
     * and valueText was hidden; this re-shows it for owners.
     */
    public RunwayManager(Context context, View rootView, Long anchorId, int roomSource, RoomListener.RoomRankListener roomRankListener, boolean isOwner) {
        this(context, rootView, anchorId, roomSource, roomRankListener);
        this.isOwner = isOwner;
        if (isOwner && valueText != null) {
            valueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Becomes true only in markReadyAndDrain; it guards runAfterInit, the panel show and hide
     * calls, and repeated view binding.
     */
    private volatile boolean initialized;

    /**
     * Before initialization the callback is dropped, not queued. After it, the
     * NewBreakingNewsMgr is built on the main thread if none exists yet, then the callback runs.
     */
    private void runAfterInit(final Callback0 run) {
        if (!initialized) {
            return;
        }
        runOnMain(() -> initNewsMgr(run));
    }

    /**
     * An ArraySet, so adding the same key twice stores it once, and removing an absent key does
     * nothing.
     */
    ArraySet<String> pendingKeys = new ArraySet<>();
    /**
     * Flips the sign of the horizontal offset that the rank slide-in and the icon use, so they
     * move left instead of right.
     */
    private boolean reversed = false;

    /**
     * Runs only as a runAfterInit callback, after initNewsMgr has created breakingNewsMgr, so the
     * manager is non-null here.
     */
    private void addNewsWhenReady(NewSettingBreakingNews news) {
        breakingNewsMgr.enqueue(news);
    }

    /**
     * Also re-applies hidden2 to the view animator. Counts above 20 show the "outside" string, so
     * the sentinel 99999 that onResult passes for failures or rank 0 lands there; a count of 7
     * shows the formatted position 7.
     */
    private void updateCount(int count) {
        KKNullCheck.ifNotEmpty(viewAnimator, this::applyAnimatorVisibility);
        KKNullCheck.ifNotEmpty(countText, tv -> {
            tv.setText(count > 20
                    ? ResourceUtil.getStringById(R.string.hour_rank_outside)
                    : ResourceUtil.getStringFormatted(R.string.hour_rank_position, count));
        });
    }

    private void applyHiddenState(boolean hidden) {
        KKNullCheck.ifNotEmpty(viewAnimator, va -> va.setVisibility(hidden ? View.GONE : View.VISIBLE));
    }

    /**
     * Handles taps on news and runway actions: a valid action asks for confirmation before
     * switching rooms, and an invalid one that has a name opens it as a web page.
     */
    BreakingNewsMsg.BreakingNewsListener newsListener = new BreakingNewsMsg.BreakingNewsListener() {
        private void jumpToRoom(Action action, KKDialog dialog) {
            // Enter-from code 19 marks a jump from this listener; runway taps routed through
            // jumpToItemRoom use 3 instead.
            Global.roomEnterFrom = 19;
            Util.openRoom(context, action.userId, action.userId, action.roomSource, action.streamType,
                    action.shown ? EnterFromManager.FromItem.Room_Runway.buildName() : EnterFromManager.FromItem.Room_Break_News.buildName());
            // action.shown is set only by the runway item click, so runway taps log "30008" and
            // breaking-news taps log "30009", matching the enter-from names above.
            MeshowUtilActionEvent.insertRoomCateRemark(context, "300", action.shown ? "30008" : "30009", action.userId, null, null);
        }

        @Override
        public void onAction(final Action action) {
            if (isOwner) {
                return;
            }
            if (action.isValid()) {
                // Jumping to the room already open would only reload it, so a toast is shown
                // instead.
                if (action.userId == anchorId) {
                    Util.showToastById(R.string.already_in_room);
                    return;
                }
                // nickName comes from the last onRoomInfoChanged; when it is empty, the generic
                // confirmation text is used.
                final KKDialog dialog = new KKDialog.Builder(context).setMessage(
                        TextUtils.isEmpty(nickName) ? ResourceUtil.getStringById(R.string.jump_room_confirm) :
                                ResourceUtil.getStringFormatted(R.string.jump_room_confirm_with_name, nickName))
                        .setPositiveButton(R.string.jump_room_positive, r -> jumpToRoom(action, r)).create2();
                dialog.show();
            } else if (action.hasName()) {
                new WebViewBuilder().setContext(context).setUrl(action.name).setTitle(action.prefix).launch(1);
            }
        }
    };

    /**
     * Leaves initialized false, so news and panel calls are ignored until initRunwayViews
     * completes.
     */
    public RunwayManager(Context context, View rootView, Long anchorId, int roomSource, RoomListener.RoomRankListener roomRankListener) {
        this.context = context;
        this.anchorId = anchorId;
        this.roomSource = roomSource;
        this.rootView = rootView;

        this.roomRankListener = roomRankListener;
        // 初始化未就绪
        initialized = false;
        // The key is kept so that destroy can unregister this callback.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        if (KKCommonApplication.getInstance().isInMainPage()) {
            initRunwayViews(rootView, roomRankListener);
        } else {
            // Socket messages are cached under the class's simple name until initRunwayViews calls
            // endCache with the same name.
            SocketMessageCache.startCache(getClass().getSimpleName());
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        anchorId = roomInfo.getUserId();
        nickName = roomInfo.getNickName();
        roomSource = roomInfo.getRoomSource();
        // Every step touches views, so the sequence is posted to the main thread.
        runOnMain(this::initRunwayState);
    }

    /**
     * Binding is a no-op after the first time. Clearing views and pending handler messages before
     * the new request keeps a stale rank from the previous room from animating in.
     */
    private void initRunwayState() {
        initRunwayViews(rootView, roomRankListener);
        hideAllViews();
        requestHourRank();
        checkAndStart();
    }

    /**
     * The fade runs 0 to 1 over 400 ms after a 900 ms delay. The icon shifts value times 140 dp,
     * so at 0.5 it sits 70 dp right, or left when reversed. It hides once the value reaches 1.
     */
    private void updateIconFade(ValueAnimator vA) {
        float alpha = (float) vA.getAnimatedValue();
        if (iconView != null) {
            if (alpha < 1) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setTranslationX(alpha * Util.dpToPx2(140f) * (reversed ? -1 : 1));
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void onRoomSwitch() {
        resetState();
    }

    @Override
    public void onRoomLeave() {
        resetState();
    }

    /**
     * The hide animator is built once, from initialTranslationY to -500 over 300 ms, and reused.
     * Any running show animation is cancelled first so the two don't fight over translationY.
     */
    public void hideRankPanel() {
        if (!initialized) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(initialTranslationY, -500);
            hideAnimator.addUpdateListener(this::onHideAnimUpdate);
            hideAnimator.setDuration(300);
        }
        hideAnimator.start();
    }

    public void resetState() {

    }

    /**
     * In the foreground the panel snaps back to its rest position with no animation; otherwise it
     * slides from -500 to initialTranslationY over 300 ms.
     */
    public void showRankPanel() {
        if (!initialized) {
            return;
        }
        if (KKCommonApplication.getInstance().isForeground()) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            rankPanel.setTranslationY(initialTranslationY);
            return;
        }
        // Hide 中，Show 覆盖
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(-500, initialTranslationY);
            showAnimator.addUpdateListener(this::onShowAnimUpdate);
            showAnimator.setDuration(300);
        }
        showAnimator.start();
    }

    /**
     * Items go into the shared RunwayQueue singleton. The runway is then asked to process its
     * queue even when the list is null or empty.
     */
    public void enqueueItems(List<NormalRunwayItem> runwayItems) {
        if (!newsEnabled) {
            return;
        }
        if (!isActive()) {
            return;
        }
        if (runwayItems != null && runwayItems.size() > 0) {
            for (NormalRunwayItem it : runwayItems) {
                RunwayQueue.getInstance().enqueue(it);
            }
        }
        KKNullCheck.ifNotEmpty(runway, r -> r.runQueueCallback());
    }

    /** A report on this user was confirmed (10010828): the runway is refreshed; its items carry no user id to drop. */
    public void removeItem(long userId) {
        refreshRunway();
    }

    public void refreshRunway() {
        refreshRunwayUi();
    }

    public void refreshRunwayUi() {
    }

    @Override
    public void onMsgReady(BreakingNewsMsg breakingNewsMsg) {
        refreshRunwayUi();
    }

    @Override
    public void onHidden() {
        refreshRunwayUi();
    }

    /**
     * Callers may run off the main thread, such as onResult, so the text update is posted.
     */
    protected void scheduleCountUpdate(int count) {
        runOnMain(() -> updateCount(count));
    }

    /**
     * An immediate update is dropped while the slide-in animation is running, because that
     * animation's end already schedules the next update 8 s later. Any nonzero delay is always
     * posted.
     */
    protected void scheduleRankUpdate(long delay) {
        if (delay == 0) {
            if (runwayAnimator != null && runwayAnimator.isRunning()) {
                return;
            }
        }
        if (handlerCheck != null) {
            handlerCheck.sendEmptyMessageDelayed(HANDLE_HOUR_RANK_UPDATE, delay);
        }
    }

    /**
     * Message codes handled by createHandler: 1 plays the rank slide-in, and 3 repeats the rank
     * request.
     */
    protected static final int HANDLE_HOUR_RANK_UPDATE = 1;
    protected static final int HANDLE_HOUR_RANK_REQUEST = 3;

    @Override
    protected @NonNull Handler createHandler() {
        // Returns false after handling, so the message is not reported as consumed.
        return new Handler(msg -> {
            switch (msg.what) {
                case HANDLE_HOUR_RANK_UPDATE: {
                    updateRankText();
                    break;
                }
                case HANDLE_HOUR_RANK_REQUEST: {
                    requestHourRank();
                    break;
                }
            }
            return false;
        });
    }

    @Override
    protected void setFullScreen(boolean isFullScreen) {

    }

    @Override
    public void setResumed(int resumed) {
        super.setResumed(resumed);
        // Only View.VISIBLE shows the panel; any other value hides it.
        if (rankPanel != null) {
            rankPanel.setVisibility(resumed == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
    }

    protected void onHotRoomChanged(HotRoomInfo hotRoomInfo) {
    }

    /**
     * Animations are cancelled before their views are released. RunwayQueue is a shared singleton,
     * so clearing it empties the queue for every user of it.
     */
    @Override
    public void destroy() {
        super.destroy();
        KKNullCheck.ifNotEmpty(runwayAnimator, Animator::cancel);
        KKNullCheck.ifNotEmpty(iconFadeAnimator, Animator::cancel);
        HttpMessageDump.getInstance().unregister(dumpKey);
        if (breakingNewsMgr != null) {
            breakingNewsMgr.destroy();
        }
        if (runway != null) {
            runway.release();
        }
        if (textureView != null) {
            textureView.release();
        }
        RunwayQueue.getInstance().clear();
        SocketMessageCache.endDestroy();
    }

    /**
     * Removing both message codes stops the pending slide-in and the ten-second request loop until
     * requestHourRank runs again.
     */
    protected void hideAllViews() {
        if (handlerCheck != null) {
            if (handlerCheck.hasMessages(HANDLE_HOUR_RANK_UPDATE)) {
                handlerCheck.removeMessages(HANDLE_HOUR_RANK_UPDATE);
            }
            if (handlerCheck.hasMessages(HANDLE_HOUR_RANK_REQUEST)) {
                handlerCheck.removeMessages(HANDLE_HOUR_RANK_REQUEST);
            }
        }
        if (runwayLayout != null) {
            runwayLayout.setVisibility(View.GONE);
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while runwayLayout is GONE, meaning no slide-in is on screen, and only for a
     * positive rank.
     */
    protected void updateRankText() {
        if (runwayLayout != null && runwayLayout.getVisibility() == View.GONE) {
            if (hotRoomInfo != null && hotRoomInfo.rank > 0) {
                if (rankText != null) {
                    if (hotRoomInfo.rank == 1) {
                        // Rank 1 shows its lead as hotRoomInfo.roomId minus endTime, formatted
                        // with rounding.
                        rankText.setText(ResourceUtil.getStringFormatted(R.string.hour_rank_first_lead, Util.formatNumberWithRounding(hotRoomInfo.roomId - hotRoomInfo.endTime)));
                    } else {
                        // For other ranks the gap is the absolute difference of anchorId and
                        // roomId; for example, 5000 and 3200 give 1800. The shown number is rank
                        // minus onlineCount.
                        long gap = Math.abs(hotRoomInfo.anchorId - hotRoomInfo.roomId);
                        rankText.setText(Html.fromHtml(context.getResources().getString(R.string.hour_rank_gap, String.valueOf(hotRoomInfo.rank - hotRoomInfo.onlineCount), Util.formatNumberWithRounding(gap))));
                    }
                }
                runwayLayout.setVisibility(View.VISIBLE);
                if (runwayAnimator == null) {
                    // There are 13 keyframes over 3.6 s, so each of the 12 segments takes 0.3 s.
                    // It overshoots in from 0 to 1 within 0.9 s, holds at 1 for 2.1 s, then leaves
                    // through 1.1 to 0 in 0.6 s. The icon's 900 ms start delay matches the end of
                    // the slide-in.
                    runwayAnimator = ValueAnimator.ofFloat(0, 1.1f, 0.9f, 1, 1, 1, 1, 1, 1, 1, 1, 1.1f, 0);
                    runwayAnimator.setDuration((long) (3.6f * 1000));
                    runwayAnimator.setInterpolator(new LinearInterpolator());
                    runwayAnimator.addListener(new AniEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            runwayLayout.setVisibility(View.GONE);
                            scheduleRankUpdate(8000);
                        }
                    });
                    runwayAnimator.addUpdateListener(this::updateRunwayPosition);

                    // Created only together with runwayAnimator, so both exist whenever the runway
                    // animator does.
                    iconFadeAnimator = ValueAnimator.ofFloat(0, 1);
                    iconFadeAnimator.setDuration(400);
                    iconFadeAnimator.addUpdateListener(this::updateIconFade);
                    iconFadeAnimator.setStartDelay(900);
                }
                runwayAnimator.start();
                iconFadeAnimator.start();
            }
        }
    }

    private void updateRunwayPosition(ValueAnimator vA) {
        float scaleX = (float) runwayAnimator.getAnimatedValue();
        // The layout moves by value times 150 dp; at the 1.1 overshoot that is 165 dp, mirrored
        // when reversed.
        runwayLayout.setTranslationX(scaleX * Util.dpToPx2(150f) * (reversed ? -1 : 1));
    }

    private void onHideAnimUpdate(ValueAnimator vA) {
        rankPanel.setTranslationY((float) vA.getAnimatedValue());
    }

    private void onShowAnimUpdate(ValueAnimator vA) {
        rankPanel.setTranslationY((float) vA.getAnimatedValue());
    }

    @Override
    public void pause() {
        // Hiding the news view and clearing views also removes the pending rank messages, so rank
        // polling stops while paused.
        super.pause();
        if (breakingNewsMgr != null) {
            breakingNewsMgr.hideMessageView();
        }
        hideAllViews();
    }

    @Override
    public void start2() {
        // start2 hides rankPanel and stop shows it again; setResumed can also change its
        // visibility in between.
        super.start2();
        if (rankPanel != null) {
            rankPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (rankPanel != null) {
            rankPanel.setVisibility(View.VISIBLE);
        }
    }

    public void onRoomClosed() {

    }

    @Override
    public void onSudStatus(int state) {
        super.onSudStatus(state);
    }

    @Override
    public void onSudGameEnd() {

    }

    public void onSudGameChanged(int delayTime) {

    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public int getPriority() {
        return -10;
    }

    String dumpKey;
    @Override
    public void onResult(Parser parser) throws Exception {
        // Hour-rank responses: success stores the info, updates the count, notifies the listener
        // and requests an immediate slide-in.
        if (parser.matches(51070103)) {
            HourRankParser hourRankParser = (HourRankParser) parser;
            if (hourRankParser.isSuccess()) {
                hotRoomInfo = hourRankParser.hotRoomInfo;
                scheduleCountUpdate(hotRoomInfo.rank);
                if (rankListener != null) {
                    rankListener.onRank(hotRoomInfo);
                }
                scheduleRankUpdate(0);
            } else {
                // Only result code 10010902 pushes the "outside" count; other failures leave the
                // text unchanged.
                if (hourRankParser.getResultCode() == 10010902) {
                    scheduleCountUpdate(99999);
                }
            }
            // Runs even on failure, passing the previous hotRoomInfo, which may still be null.
            onHotRoomChanged(hotRoomInfo);
        } else if (parser.matches("/rankingstats/getPartyRoomRank")) {
            RoomParser roomParser = (RoomParser) parser;
            if (roomParser.isSuccess()) {
                hotRoomInfo = roomParser.hotRoomInfo;
                if (hotRoomInfo.rank == 0) {
                    scheduleCountUpdate(99999);
                } else {
                    scheduleCountUpdate(hotRoomInfo.rank);
                    if (rankListener != null) {
                        rankListener.onRank(hotRoomInfo);
                    }
                    scheduleRankUpdate(0);
                }
            }
            onHotRoomChanged(hotRoomInfo);
        }
    }

    /**
     * It can be reached both from the constructor and from onRoomInfoChanged, and the initialized
     * check makes it run once.
     */
    protected void initRunwayViews(View view, RoomListener.RoomRankListener roomRankListener) {
        if (initialized) {
            return;
        }
        try {
            // If the stub was already inflated or is missing, inflate or the lookup throws, and
            // the catch finds the panel directly in the tree.
            ViewStub viewStub = view.findViewById(R.id.rank_panel_stub);
            View inflatedView = viewStub.inflate();
            rankPanel = inflatedView.findViewById(R.id.rank_panel);
        } catch (Exception e) {
            rankPanel = view.findViewById(R.id.rank_panel);
        }
        runwayContainer = view.findViewById(R.id.runway_container);
        textureView = view.findViewById(R.id.runway_texture_view);
        initialTranslationY = runwayContainer.getTranslationY();
        // The runway shares handlerCheck with this manager, so both post to the same handler.
        runway = new Runway(runwayContainer, this.handlerCheck);
        runway.setTextureView(textureView);
        runway.setFlowImage((ImageView) view.findViewById(R.id.runway_flow_image));
        runwayContainer.setOnClickListener(itemClickListener);
        rankListener = roomRankListener;
        runwayLayout = view.findViewById(R.id.runway_layout);
        runwayLayout.setVisibility(View.GONE);
        runwayLayout.setOnClickListener(this::onRankClick);
        rankText = view.findViewById(R.id.roomResId366);
        iconView = view.findViewById(R.id.runway_icon);
        iconView.setVisibility(View.GONE);
        viewAnimator = view.findViewById(R.id.runway_view_animator);
        viewAnimator.setOnClickListener(this::onOpenClick);
        valueText = view.findViewById(R.id.runway_value_text);
        valueText.setText(context.getString(R.string.runway_value_format, "0"));
        // During construction isOwner is still false, so valueText is hidden here; the owner
        // constructor re-shows it afterwards.
        if (!isOwner) {
            valueText.setVisibility(View.GONE);
        }
        bindSubViews(view);
        // 初始化完成，执行暂存的任务
        markReadyAndDrain();
        SocketMessageCache.endCache(getClass().getSimpleName());
    }

    /**
     * Protected hook that binds countText and applies hidden2 to the view animator, which must
     * already be bound at this point.
     */
    protected void bindSubViews(View view) {
        countText = view.findViewById(R.id.roomResId477);
        applyAnimatorVisibility(viewAnimator);
    }

    private void onOpenClick(View view) {
        KKNullCheck.ifNotEmpty(rankListener, l -> l.onOpen());
    }

    private void onRankClick(View view) {
        if (rankListener != null) {
            rankListener.onOpen();
        }
    }

    /**
     * Pending tasks run in insertion order, and each is removed right after it runs.
     */
    protected void markReadyAndDrain() {
        initialized = true;
        // 初始化完成，执行暂存的任务
        Iterator<Runnable> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            iterator.next().run();
            iterator.remove();
        }
    }

    protected void requestHourRank() {
        // An early return skips the reschedule below, so hiding or a missing anchor ends the
        // ten-second request loop.
        if (hidden2) {
            return;
        }
        if (anchorId <= 0) {
            return;
        }
        // Room sources 29 and 40 use the party-room rank request; all others use the hour-rank
        // request. onResult tells the two responses apart.
        if (roomSource == 29 || roomSource == 40) {
            HttpTaskManager.getInstance().submit(new GetPartyRoomRankReq(context, anchorId));
        } else {
            HttpTaskManager.getInstance().submit(new HourRankInfoReq(context, anchorId));
        }
        // Removing before sending keeps at most one pending request message, so repeated calls
        // don't multiply the polling.
        if (handlerCheck.hasMessages(HANDLE_HOUR_RANK_REQUEST)) {
            handlerCheck.removeMessages(HANDLE_HOUR_RANK_REQUEST);
        }
        handlerCheck.sendEmptyMessageDelayed(HANDLE_HOUR_RANK_REQUEST, 1000 * 10);
    }

    List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Runway taps: a non-null current item becomes a RoomMember action with the item id as room
     * source and the lane as stream type. Marking it shown routes it through newsListener's
     * confirmation with the runway enter-from name.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isOwner) {
                return;
            }
            if (runway != null) {
                NormalRunwayItem item = runway.getCurrentItem();
                if (item instanceof NormalRunwayItem) {
                    RoomMember roomMember = new RoomMember(item.getUserId(), "");
                    roomMember.setRoomSource(item.getItemId());
                    roomMember.setStreamType(item.getLane());
                    BreakingNewsMsg.BreakingNewsListener.Action action =
                            new BreakingNewsMsg.BreakingNewsListener.Action(roomMember, item.extraText, item.extraInfo);
                    action.shown = true;
                    if (newsListener != null) {
                        newsListener.onAction(action);
                    }
                } else if (item != null) {
                    if (item.getUserId() > 0) {
                        if (item.getUserId() == anchorId) {
                            Util.showToastById(R.string.already_in_room);
                            return;
                        }
                        final KKDialog dialog = new KKDialog.Builder(context).setMessage(
                                        TextUtils.isEmpty(nickName) ? ResourceUtil.getStringById(R.string.jump_room_confirm) :
                                                ResourceUtil.getStringFormatted(R.string.jump_room_confirm_with_name, nickName))
                                .setPositiveButton(R.string.jump_room_positive, r -> jumpToItemRoom(item, r)).create2();
                        dialog.show();
                    } else {
                        Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.runway_room_unavailable));
                    }
                }
            }
        }

        // Uses enter-from code 3 and remark "30008", unlike the code 19 set in newsListener.
        private void jumpToItemRoom(NormalRunwayItem item, KKDialog r) {
            Global.roomEnterFrom = 3;
            Util.openRoom(context, item.getUserId(), item.getUserId(), item.getItemId(), item.getLane(), EnterFromManager.FromItem.Room_Runway.buildName());
            MeshowUtilActionEvent.insertRoomCateRemark(context, "300", "30008", item.getUserId(), null, null);
        }
    };

    public void setHidden2(boolean hidden) {
        // The flag takes effect at once for requestHourRank and checkAndStart, while the view
        // change is posted to the main thread.
        hidden2 = hidden;
        runOnMain(() -> applyHiddenState(hidden));
    }

    public void setValueText(long value) {
        runOnMain(() -> applyValueText(value));
    }

    private void applyValueText(long value) {
        if (valueText != null) {
            valueText.setText(context.getString(R.string.runway_value_format, Util.formatNumber(value)));
        }
    }

    /**
     * Only an owner whose views are not hidden, in a room whose source isn't 17, loads the value
     * and runs the flip loop; every other case cancels the loop.
     */
    private void checkAndStart() {
        if (isOwner && !hidden2 && this.roomSource != 17) {
            HttpTaskManager.getInstance().submit(new GetActorKBeansReq());
            scheduleHide();
        } else {
            removeHideTask();
        }
    }

    /**
     * Flips the view animator and reposts itself every 5 s. Removing before posting keeps a single
     * pending copy.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            switchRunwayView();
            handlerCheck.removeCallbacks(hideRunnable);
            handlerCheck.postDelayed(hideRunnable, 1000 * 5);
        }
    };

    private void removeHideTask() {
        handlerCheck.removeCallbacks(hideRunnable);
    }

    /**
     * Restarts the five-second timer rather than adding a second runnable.
     */
    private void scheduleHide() {
        handlerCheck.removeCallbacks(hideRunnable);
        handlerCheck.postDelayed(hideRunnable, 1000 * 5);
    }

    public void switchRunwayView() {
        KKNullCheck.ifNotEmpty(viewAnimator, this::showNextAnimated);
    }

    private void showNextAnimated(ViewAnimator viewAnimator) {
        viewAnimator.setOutAnimation(context, R.anim.view_animator_out);
        viewAnimator.setInAnimation(context, R.anim.view_animator_in);
        viewAnimator.showNext();
    }

    /**
     * Stops the flip loop; it restarts only when checkAndStart runs again.
     */
    @Override
    public void release2() {
        super.release2();
        removeHideTask();
    }

    private void applyAnimatorVisibility(ViewAnimator viewAnimator) {
        viewAnimator.setVisibility(hidden2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates the news manager once, on rootView with this class as its state listener, then runs
     * the callback.
     */
    private void initNewsMgr(Callback0 run) {
        if (breakingNewsMgr == null) {
            breakingNewsMgr = new NewBreakingNewsMgr(rootView);
            breakingNewsMgr.setStateListener(this);
        }
        run.invoke();
    }

    /**
     * Like addNewsWhenReady, it is reached only through runAfterInit, after the manager exists.
     */
    private void addNewsLater(NewSettingBreakingNews news) {
        breakingNewsMgr.enqueue(news);
    }

    public void setNewsEnabled(boolean enabled) {
        newsEnabled = enabled;
    }

    public void addPendingKey(String key) {
        pendingKeys.add(key);
    }

    public void addRunwayItemNews(NormalRunwayItem item) {
        if (!newsEnabled) {
            return;
        }
        // The action targets the item's user, with its item id as room source and its lane as
        // stream type.
        NewSettingBreakingNews news = new NewSettingBreakingNews() {
            @Override
            public BreakingNewsMsg.BreakingNewsListener.Action getAction() {
                return new BreakingNewsMsg.BreakingNewsListener.Action(item.getUserId(), item.getItemId(), item.getLane());
            }
        };

        news.title2 = item.extraText;
        news.roomSource = item.getItemId();
        news.priority = item.count;
        news.content2 = item.runwayText;
        news.studioId = item.getUserId();
        news.screenType = item.getLane();
        news.url = item.extraInfo;
        news.listener = newsListener;
        news.userIds = item.giftIds;
        // A count above 2 selects source type 20000; otherwise it is 15000. The count also becomes
        // the news priority.
        if (item.count > 2) {
            news.sourceType = 20000;
        } else {
            news.sourceType = 15000;
        }
        // A non-null item.content replaces the runwayText set above.
        if (item.content != null) {
            news.content2 = item.content;
        }

        // Until the manager exists, news goes through runAfterInit, so before initialization it is
        // dropped, not queued.
        if (breakingNewsMgr == null) {
            runAfterInit(() -> addNewsLater(news));
        } else {
            breakingNewsMgr.enqueue(news);
        }
    }

    public void addNews(NewSettingBreakingNews news) {
        if (!newsEnabled) {
            return;
        }
        // The caller's listener is replaced, so taps always go through newsListener's owner and
        // same-room checks.
        news.listener = newsListener;
        if (breakingNewsMgr == null) {
            runAfterInit(() -> addNewsWhenReady(news));
        } else {
            breakingNewsMgr.enqueue(news);
        }
    }

    public void removePendingKey(String key) {
        pendingKeys.remove(key);
    }

    public void setReversed(boolean reversed) {
        // Read on each animation frame, so the change takes effect on the next update.
        this.reversed = reversed;
    }

}
