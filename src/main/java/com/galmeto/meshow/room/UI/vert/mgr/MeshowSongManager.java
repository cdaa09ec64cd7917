/*
 * Runs the song-voting panel of a vertical room. The public post* methods move work to the main
 * thread through runOnMain. showSongInfo inflates the panel on first use, then starts a countdown
 * ring and two animators that play in turn. A tap on the song leads to a ticket request, then the
 * ticket dialog, then a vote request. One Dialog is reused for the message, result and ticket
 * views, and each show dismisses whatever is open first. The song, rank and performance pops go
 * through the shared RoomPopStack and lead back to each other. pause, release2 and destroy all end
 * in resetState.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleProgress;
import com.galmeto.kkcommon.widget.MarqueeText;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomMeshowSongPop;
import com.galmeto.meshow.room.poplayout.RoomSongPerformancePop;
import com.galmeto.meshow.room.poplayout.RoomSongRankPop;
import com.galmeto.meshow.room.sns.req.CheckRightReq;
import com.galmeto.meshow.room.sns.req.SongUserTicketReq;
import com.galmeto.meshow.room.sns.req.SongVoteReq;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.meshow.room.struct.SongTicketData;
import com.galmeto.meshow.room.struct.SongTicketInfo;

public class MeshowSongManager extends BaseMeshowVertManager {

    /**
     * Keeps repeated showSongInfo updates from restarting the countdown and animations. It becomes
     * true only once a countdown starts with positive times, and resetSongView clears it. Both
     * animator end listeners check it before starting the other animator.
     */
    private boolean isPlaying = false;

    // 动画执行圈数
    private int cycleCount = 1;
    /**
     * Its tag holds the SongDetailInfo last shown by showSongInfo, which onSongItemClick reads
     * back.
     */
    private RelativeLayout songItemLayout;
    /**
     * pulseAnimator and fadeAnimator alternate: each one's end listener starts the other while
     * isPlaying is true.
     */
    private ValueAnimator pulseAnimator;
    /**
     * Room user id taken from RoomInfo, sent with every vote and given to the song pop. It stays
     * at the long default of 0 if the constructor gets a null RoomInfo and no onRoomInfoChanged
     * follows.
     */
    private long userId;

    /**
     * Host callbacks. sendVote asks interceptVote before each vote request, and a true return
     * cancels the request.
     */
    public interface IMeshowSongManagerListener {
        /**
         * 排行榜点击回调
         *
         * @param userId 用户id
         */
        void onRankSelected(long userId);

        /**
         * 拦截投票
         *
         * @return 是否拦截
         */
        boolean interceptVote();
    }

    /**
     * When this is null, showSongPop, showRankPop and showPerformancePop return without showing
     * anything.
     */
    private RoomPopStack popStack;

    private RoomInfo roomInfo;
    private IMeshowSongManagerListener listener;
    private Context context;
    private View parentView;
    private CircleProgress countdownProgress;
    /**
     * Total song time in the same units as song.leftTime. The progress callback multiplies the
     * remaining fraction by it to get the countdown text.
     */
    private long songTotalTime;
    private RoomMeshowSongPop songPop;
    /**
     * The single dialog shared by the message, result and ticket views; setContentView swaps which
     * one it shows.
     */
    private Dialog dialog;
    private RelativeLayout songPanel;
    private MarqueeText songNameText;
    private TextView ticketText;
    private TextView countdownText;
    private ImageView songIconView;
    private View ticketListView;
    private View messageDialogView;
    private View resultDialogView;
    private ValueAnimator fadeAnimator;
    private RoomSongRankPop rankPop;
    private RoomSongPerformancePop performancePop;
    /**
     * Routes the song pop's buttons: help opens the help web page, back opens the rank pop, and
     * setting opens the performance pop.
     */
    private RoomMeshowSongPop.IRoomMeshowSongPopListener songPopListener = new RoomMeshowSongPop
            .IRoomMeshowSongPopListener() {
        @Override
        public void onHelp() {
            new WebViewBuilder().setContext(context)
                    .setTitle(context.getString(R.string.song_help_title))
                    .setUrl(MeshowServerConfig.MESHOW_SONG_HELP_URL.getUrl()).open();
        }

        @Override
        public void onBack() {
            showRankPop();
        }

        @Override
        public void onSetting() {
            showPerformancePop();
        }
    };

    /**
     * The dialog is built here, so the show*Dialog methods and showTicketList can call isShowing
     * on it without a null check. userId is copied only when RoomInfo is non-null.
     */
    public MeshowSongManager(Context context, View vgRoot, RoomInfo mRoomInfo, RoomPopStack popStack,
                             IMeshowSongManagerListener listener) {
        this.context = context;
        parentView = vgRoot;
        this.listener = listener;
        this.popStack = popStack;
        dialog = new Dialog(this.context,R.style.song_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        this.roomInfo = mRoomInfo;
        if (this.roomInfo != null) {
            this.userId = this.roomInfo.getUserId();
        }
    }

    /**
     * Called only while isPlaying is false. Running animators are cancelled first, so two loops
     * never update the same views. The pulse loop starts at once. fadeAnimator is built after
     * pulseAnimator starts, but it is only started from pulse's end listener, 8000 ms later, so
     * the field is set by then.
     */
    private void startAnimations() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Resets the viewer start state, icon at full size and countdown at scale 0, so a restart
        // does not begin from a half-faded frame.
        countdownText.setScaleX(0);
        countdownText.setScaleY(0);
        songIconView.setScaleX(1f);
        songIconView.setScaleY(1f);
        pulseAnimator = ValueAnimator.ofInt(0, 8000);
        pulseAnimator.setDuration(8000);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cycleCount = 0;
                if (isPlaying) {
                    fadeAnimator.start();
                }
            }
        });
        pulseAnimator.addUpdateListener(animation -> updatePulseFrame(animation));
        // updatePulseFrame measures its windows from cycleCount * 640, so the count must start at
        // 0 to match the animator value starting at 0.
        cycleCount = 0;
        pulseAnimator.start();

        fadeAnimator = ValueAnimator.ofInt(0, 8000);
        fadeAnimator.setDuration(8000);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cycleCount = 0;
                if (isPlaying) {
                    pulseAnimator.start();
                }
            }
        });
        fadeAnimator.addUpdateListener(animation -> updateFadeFrame(animation));
    }

    /**
     * Only a viewer who is not the song owner asks for tickets. The song comes from the tag that
     * showSongInfo set.
     */
    private void onSongItemClick(View v) {
        SongDetailInfo info = (SongDetailInfo) songItemLayout.getTag();
        if (!isOwnSong()) {
            requestTicket(info);
        }
    }

    /**
     * The panel is created on first use. The second null check matters because initViews swallows
     * exceptions and can leave songPanel null. A null song hides the panel and stops everything.
     * Later calls while a countdown runs only refresh the name and ticket count.
     */
    private void showSongInfo(SongDetailInfo song) {
        if (songPanel == null) {
            initViews();
        }
        if (songPanel == null) {
            return;
        }
        if (song == null) {
            postResetSongView();
            return;
        }
        songItemLayout.setTag(song);
        songPanel.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(song.song)) {
            songNameText.setText(song.song);
        } else {
            songNameText.setText("");
        }
        ticketText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.song_ticket_count,
                String.valueOf(song.ticket))));
        // The owner sees only the countdown. A viewer starts with the icon at full size and the
        // countdown at scale 0, so the fade animation can swap them.
        if (isOwnSong()) {
            countdownText.setVisibility(View.VISIBLE);
            songIconView.setVisibility(View.GONE);
            countdownText.setScaleX(1f);
            countdownText.setScaleY(1f);
            songIconView.setScaleX(0);
            songIconView.setScaleY(0);
        } else {
            countdownText.setVisibility(View.VISIBLE);
            songIconView.setVisibility(View.VISIBLE);
            countdownText.setScaleX(0);
            countdownText.setScaleY(0);
            songIconView.setScaleX(1f);
            songIconView.setScaleY(1f);
        }
        if (!isPlaying) {
            if (!isOwnSong()) {
                startAnimations();
            }
            songTotalTime = song.totalTime;
            long leftTime = song.leftTime;
            // Example: leftTime 45000 and totalTime 60000 start the ring at 0.75 and run it down
            // to 0 over the remaining time. If either value is 0 or less, isPlaying stays false,
            // so the next update tries again and restarts the animations.
            if (leftTime > 0 && songTotalTime > 0) {
                countdownProgress.setAnimTime(leftTime);
                countdownProgress.animateRange(song.leftTime * 1.0f / song.totalTime, 0);
                isPlaying = true;
            }
        }
    }

    private void onVoteClick(View v) {
        sendVote();
    }

    /**
     * Splits the 0..8000 run into cycles of 640. Take cycle 0 as an example. From 0 to 200 the
     * icon shrinks from 1 to 0.9; at 100 it is 0.95. From 200 to 320 no branch applies, so the
     * icon holds its last scale. From 320 to 520 it grows back to 1. At 520 cycleCount becomes 1,
     * and values from 520 to 640 fall below the new base of 640, so nothing changes until the next
     * shrink. One run holds 12.5 cycles.
     */
    private void updatePulseFrame(ValueAnimator animation) {
        int curValue = (int) animation.getAnimatedValue();
        int baseValue = cycleCount * 640;
        int lastSmallCycle = baseValue + 200;
        int bigCycle = lastSmallCycle + 120;
        int currentSmallCycle = bigCycle + 200;
        if (curValue > baseValue && curValue <= lastSmallCycle) {
            // 缩小
            songIconView.setScaleX(1f - (float) (curValue - baseValue) / 200f * 0.1f);
            songIconView.setScaleY(1f - (float) (curValue - baseValue) / 200f * 0.1f);
        } else if (curValue > bigCycle && curValue < currentSmallCycle) {
            // 放大
            songIconView.setScaleX(0.9f + (float) (curValue - bigCycle) / 200f * 0.1f);
            songIconView.setScaleY(0.9f + (float) (curValue - bigCycle) / 200f * 0.1f);
        }
        if (curValue >= currentSmallCycle) {
            cycleCount++;
        }
    }

    /**
     * The request runs asynchronously. The song captured at click time is passed on, so the limit
     * check uses the counts that were shown.
     */
    private void requestTicket(SongDetailInfo song) {
        HttpTaskManager.getInstance().submit(new SongUserTicketReq(context, (objectValueParser -> {
            onTicketResponse(song, objectValueParser);
        })));
    }

    /**
     * The pop is built once and reused; closing it returns to the song pop. refresh runs after
     * each show so the content is current.
     */
    private void showPerformancePop() {
        if (popStack == null) {
            return;
        }
        if (performancePop == null) {
            performancePop = new RoomSongPerformancePop(context, new RoomSongPerformancePop
                    .IRoomSongPerformancePopListen() {
                @Override
                public void onClose() {
                    showSongPop();
                }
            });
        }
        popStack.setStackOptions(false, false).show(performancePop).showAtGravity(Gravity
                .BOTTOM);
        performancePop.refresh();
    }

    private void onMessageDialogClose(View v) {
        dialog.dismiss();
    }

    private void onResultDialogClose(View v) {
        dialog.dismiss();
    }

    /**
     * A failed request or empty data does nothing. The limit is checked first: with ticket 10 and
     * canGetTicket 10, the limit toast appears even if the user still has tickets. Otherwise the
     * ticket list opens when either leftTicket or availableQuantity is positive.
     */
    private void onTicketResponse(SongDetailInfo song, ObjectValueParser<SongTicketData>
            objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            SongTicketData ticketData = objectValueParser.getValue();
            if (ticketData != null && ticketData.data != null) {
                SongTicketInfo info = ticketData.data;
                if (song != null && song.ticket >= song.canGetTicket) {
                    Util.showToastById(R.string.song_ticket_limit_reached);
                } else if (info.leftTicket > 0 || info.availableQuantity > 0) {
                    showTicketList(info);
                } else {
                    Util.showToastById(R.string.song_no_ticket);
                }
            }
        }
    }

    private void onTicketCloseClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Swaps the icon for the countdown and back over one 0..8000 run. The icon shrinks to 0 over
     * 0..200, stays hidden until 7800, then grows back by 8000. The countdown grows over 0..360,
     * stays at full size until 7800, then shrinks toward 0 at 7960.
     */
    private void updateFadeFrame(ValueAnimator animation) {
        int curValue = (int) animation.getAnimatedValue();
        if (curValue <= 200) {
            songIconView.setScaleX((float) (200 - curValue) / 200f);
            songIconView.setScaleY((float) (200 - curValue) / 200f);
        } else if (curValue > 200 && curValue <= 7800) {
            songIconView.setScaleX(0);
            songIconView.setScaleY(0);
        } else if (curValue > 7800 && curValue <= 8000) {
            songIconView.setScaleX((float) (curValue - 7800) / 200f);
            songIconView.setScaleY((float) (curValue - 7800) / 200f);
        }
        // The countdown has no branch above 7960, so the last frame at or before 7960 sets its
        // final scale. At 7880 the scale is 0.5.
        if (curValue <= 360) {
            countdownText.setScaleX((float) (curValue) / 360f);
            countdownText.setScaleY((float) (curValue) / 360f);
        } else if (curValue > 360 && curValue <= 7800) {
            countdownText.setScaleX(1f);
            countdownText.setScaleY(1f);
        } else if (curValue > 7800 && curValue <= 7960) {
            countdownText.setScaleX((float) (7960 - curValue) / 160f);
            countdownText.setScaleY((float) (7960 - curValue) / 160f);
        }
    }

    /**
     * roomInfo is set again on each show so the rank matches the current room. A tap on a user is
     * passed to the host listener, and dismissing returns to the song pop.
     */
    private void showRankPop() {
        if (popStack == null) {
            return;
        }
        if (rankPop == null) {
            rankPop = new RoomSongRankPop(context, new RoomSongRankPop.IRoomSongRankPopListener() {
                @Override
                public void onUserClick(long userId) {
                    if (listener != null) {
                        listener.onRankSelected(userId);
                    }

                }

                @Override
                public void onDismiss() {
                    showSongPop();
                }
            });
        }
        rankPop.setRoomInfo(roomInfo);
        popStack.setStackOptions(false, false).show(rankPop).showAtGravity(Gravity.BOTTOM);
        rankPop.refreshRank();
    }

    private void onTicketConfirmClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null RoomInfo is ignored. The fields change on the calling thread and the pops are updated
     * on the main thread. The Runnable reads the fields when it runs, so any later change made
     * before then is the one applied.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            this.roomInfo = roomInfo;
            this.userId = roomInfo.getUserId();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (rankPop != null) {
                        rankPop.setRoomInfo(MeshowSongManager.this.roomInfo);
                    }
                    if (songPop != null) {
                        songPop.setUserId(userId);
                    }
                }
            });
        }
    }

    /**
     * songTotalTime is zeroed at once and the view reset is posted to the main thread. The dialog
     * is dismissed directly on the calling thread.
     */
    private void resetState() {
        songTotalTime = 0;
        postResetSongView();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Looks up the drawable by a name built from the count; for example, 3 gives
     * "kk_song_vote_num_3".
     */
    private int getVoteResourceId(int voteNum) {
        return ResourceUtil.getDrawableIdByName("kk_song_vote_num_" + voteNum);
    }

    /**
     * A success with true data shows a toast and closes the dialog. The failure codes 40001007 and
     * 40001004 close the dialog with no toast. Every other failure leaves it open.
     */
    private void onVoteResponse(ObjectValueParser<BooleanData> objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            BooleanData data = objectValueParser.getValue();
            if (data != null && data.data) {
                Util.showToastById(R.string.song_vote_success);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        } else if (objectValueParser.getResultCode() == 40001007L ||
                objectValueParser.getResultCode() == 40001004L) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Does nothing outside vertical mode. The view is inflated once and reused. The background is
     * sized to 328×311 dp, and the title gets a gradient over 116×30 dp that clamps outside that
     * box.
     */
    private void showMessageDialog(String songName) {
        if (!isVertical()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (messageDialogView == null) {
            messageDialogView = LayoutInflater.from(context).inflate(R.layout.song_message_dialog, null);
        }
        GlideUtil.setBackgroundRes(messageDialogView.findViewById(R.id.dialog_background), R.drawable
                .song_message_dialog_bg, modifier -> {
            GlideUtil.applyScaledSize(modifier, Util.dpToPx2(328), Util.dpToPx2(311));
        });
        TextView title = messageDialogView.findViewById(R.id.message_title);
        LinearGradient linearGradient = new LinearGradient(0, 0, Util.dpToPx2(116), Util
                .dpToPx2(30), ContextCompat.getColor(context, R.color.song_title_gradient_start),
                ContextCompat
                        .getColor(context, R.color.song_title_gradient_end), Shader.TileMode.CLAMP);
        title.getPaint().setShader(linearGradient);
        TextView songNameTextView = messageDialogView.findViewById(R.id.dialog_content);
        // With an empty song name the content keeps whatever text the reused view showed last
        // time.
        if (!TextUtils.isEmpty(songName)) {
            songNameTextView.setText(context.getString(R.string.song_message_content, songName));
        }
        ImageView close = messageDialogView.findViewById(R.id.dialog_ok);
        close.setOnClickListener(v -> onMessageDialogClose(v));
        dialog.setContentView(messageDialogView);
        dialog.show();
    }

    /**
     * A failed request does nothing. A true result opens the song pop; anything else shows the
     * no-right toast.
     */
    private void onCheckRightResponse(ObjectValueParser<BooleanData> objectValueParser) throws
            Exception {
        if (objectValueParser.isSuccess()) {
            BooleanData data = objectValueParser.getValue();
            if (data != null && data.data) {
                showSongPop();
            } else {
                Util.showToastById(R.string.song_no_right);
            }
        }
    }

    /**
     * Builds the same reused dialog as showMessageDialog, but with no isVertical check. The two
     * counts are filled into the result text.
     */
    private void showResultDialog(int leftTicket, int rightTicket) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (resultDialogView == null) {
            resultDialogView = LayoutInflater.from(context).inflate(R.layout.song_result_dialog, null);
        }
        GlideUtil.setBackgroundRes(resultDialogView.findViewById(R.id.dialog_background), R.drawable
                .song_result_dialog_bg, modifier -> {
            GlideUtil.applyScaledSize(modifier, Util.dpToPx2(328), Util.dpToPx2(311));
        });
        TextView title = resultDialogView.findViewById(R.id.result_title);
        LinearGradient linearGradient = new LinearGradient(0, 0, Util.dpToPx2(116), Util
                .dpToPx2(30), ContextCompat.getColor(context, R.color.song_title_gradient_start),
                ContextCompat
                        .getColor(context, R.color.song_title_gradient_end), Shader.TileMode.CLAMP);
        title.getPaint().setShader(linearGradient);
        TextView resultTextView = resultDialogView.findViewById(R.id.dialog_content);
        resultTextView.setText(context.getString(R.string.song_result_content, String.valueOf(leftTicket), String.valueOf(rightTicket)));
        ImageView close = resultDialogView.findViewById(R.id.dialog_ok);
        close.setOnClickListener(v -> onResultDialogClose(v));
        dialog.setContentView(resultDialogView);
        dialog.show();
    }

    /**
     * Moves to the main thread before touching views or the dialog.
     */
    public void postResultDialog(int leftTicket, int rightTicket) {
        runOnMain(() -> showResultDialog(leftTicket, rightTicket));
    }

    /**
     * The ViewStub can be inflated only once, and any exception is caught, so fields may be left
     * partly set. showSongInfo checks songPanel again and calls this only while the panel is null.
     * The top margin is the status bar height plus 10 dp.
     */
    protected void initViews() {
        try {
            songPanel = ((ViewStub) parentView.findViewById(R.id.song_view_stub)).inflate()
                    .findViewById(R.id.song_panel);
            songPanel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams songPanelParams = (RelativeLayout.LayoutParams) songPanel
                    .getLayoutParams();
            songPanelParams.topMargin = Global.statusBarHeight + Util.dpToPx2(10);
            songPanel.setLayoutParams(songPanelParams);
            songNameText = songPanel.findViewById(R.id.song_name);
            ticketText = songPanel.findViewById(R.id.song_ticket);
            countdownProgress = songPanel.findViewById(R.id.song_progress);
            countdownProgress.setAimationUpdateCallback(new CircleProgress
                    .AnimationUpdateCallback() {
                @Override
                public void onProgressUpdate(float percent, float secondPercent) {
                    // percent is the fraction of time left. For example, 0.5 of 60000 formats
                    // 30000 as minutes and seconds.
                    if (percent >= 0) {
                        countdownText.setText(Util.formatMinuteSecond((long) (percent *
                                songTotalTime)));
                    }
                }

                @Override
                public void onAnimationEnd() {
                    // When the ring reaches the end, the panel is hidden and the animations stop.
                    postResetSongView();
                }
            });
            songItemLayout = songPanel.findViewById(R.id.song_item);
            songItemLayout.setOnClickListener(v -> onSongItemClick(v));
            countdownText = songPanel.findViewById(R.id.song_countdown);
            countdownText.setVisibility(View.VISIBLE);
            songIconView = songPanel.findViewById(R.id.song_icon);
            // The icon stays hidden until showSongInfo chooses visibility based on isOwnSong.
            songIconView.setVisibility(View.GONE);
            isPlaying = false;
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The pop is built once, so isOwnSong is read only at creation. userId is set on every show so
     * room changes reach the pop.
     */
    public void showSongPop() {
        if (popStack == null) {
            return;
        }
        if (songPop == null) {
            songPop = new RoomMeshowSongPop(context, isOwnSong(), songPopListener);
        }
        songPop.setUserId(userId);
        popStack.setStackOptions(false, false).show(songPop).showAtGravity(Gravity.BOTTOM);
        songPop.refreshCurrentPage();
    }

    @Override
    public void destroy() {
        // Shutdown follows the same path as pause and release2: the base class first, then
        // resetState.
        super.destroy();
        resetState();
    }

    /**
     * The owner cannot vote, and the host can cancel the vote through interceptVote. The request
     * carries the room userId.
     */
    public void sendVote() {
        if (isOwnSong()) {
            return;
        }
        if (listener != null && listener.interceptVote()) {
            return;
        }
        HttpTaskManager.getInstance().submit(new SongVoteReq(context, userId,
                objectValueParser -> onVoteResponse(objectValueParser)));
    }

    /**
     * Asks the server whether the user may open the song pop; onCheckRightResponse acts on the
     * answer.
     */
    public void checkRight() {
        HttpTaskManager.getInstance().submit(new CheckRightReq(context, (objectValueParser) -> {
            onCheckRightResponse(objectValueParser);
        }));
    }

    public void postSongInfo(SongDetailInfo song) {
        runOnMain(() -> showSongInfo(song));
    }

    public void postMessageDialog(String songName) {
        runOnMain(() -> showMessageDialog(songName));
    }

    /** The song pairing changed: the song view starts over. */
    public void refresh() {
        postResetSongView();
    }

    @Override
    public void release2() {
        super.release2();
        resetState();
    }

    @Override
    public void pause() {
        super.pause();
        resetState();
    }

    public void postResetSongView() {
        runOnMain(() -> resetSongView());
    }

    /**
     * isPlaying is cleared before cancelling. Cancelling a running ValueAnimator fires
     * onAnimationEnd, and that listener would otherwise start the other animator again.
     */
    private void resetSongView() {
        isPlaying = false;
        if (null != songPanel) {
            songPanel.setVisibility(View.GONE);
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (null != countdownProgress) {
            countdownProgress.cancelAnimation();
        }
    }

    /**
     * Returns false here, so the viewer branches run unless a subclass overrides this.
     */
    protected boolean isOwnSong() {
        return false;
    }

    /**
     * The view is reused, and its click listeners are set again on each show. The vote button is
     * enabled only while leftTicket is positive. The dialog still opens when only
     * availableQuantity is positive, with the button disabled and the time tip shown. The tip uses
     * integer division: a totalTime of 150000 shows "2".
     */
    private void showTicketList(SongTicketInfo info) {
        if (info == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (ticketListView == null) {
            ticketListView = LayoutInflater.from(context).inflate(R.layout.song_ticket_dialog, null);
        }
        ticketListView.findViewById(R.id.ticket_close).setOnClickListener(v -> onTicketCloseClick(v));
        ticketListView.findViewById(R.id.ticket_confirm).setOnClickListener(v -> onTicketConfirmClick
                (v));
        ImageView voteNumView = ticketListView.findViewById(R.id.vote_num);
        voteNumView.setBackgroundResource(getVoteResourceId(info.leftTicket));
        View okView = ticketListView.findViewById(R.id.dialog_ok);
        okView.setOnClickListener(v -> onVoteClick(v));
        if (info.leftTicket > 0) {
            okView.setEnabled(true);
        } else {
            okView.setEnabled(false);
        }
        TextView comment = ticketListView.findViewById(R.id.ticket_tip);
        if (info.availableQuantity > 0) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(context.getString(R.string.song_ticket_time_tip, String.valueOf(info.totalTime /
                    60000)));
        } else {
            comment.setVisibility(View.GONE);
        }
        dialog.setContentView(ticketListView);
        dialog.show();
    }
}
