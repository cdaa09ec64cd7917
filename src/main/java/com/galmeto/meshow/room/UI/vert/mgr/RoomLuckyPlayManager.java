/*
 * Drives a two-player tooth-picking game panel in a room from socket pushes and tooth taps.
 * Messages arrive through the filter registered in the constructor and removed in destroy.
 * Whole-game pushes replace detailInfo and go through refreshByStatus, per-pick pushes go through
 * applyChooseTeeth, and view work is moved to the main thread first. The panel is inflated from a
 * ViewStub the first time it is shown and then reused. resetState hides it and cancels every
 * callback posted on handlerCheck, so timed steps (dice hide, round notice, win animation, final
 * reset) end with any reset. Keyboard callbacks and setKeyboardState move the panel's bottom
 * margin and report the result to the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AnimationConfigs;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.SelectLuckyPlayTeethReq;
import com.galmeto.meshow.room.struct.InvitationLuckyPlayInfo;
import com.galmeto.meshow.room.struct.LuckyPlayChooseTeethInfo;
import com.galmeto.meshow.room.struct.LuckyPlayDetailInfo;
import com.galmeto.meshow.room.struct.LuckyPlayRoundInfo;
import com.galmeto.meshow.room.struct.LuckyPlayToothInfo;
import com.galmeto.meshow.room.struct.LuckyPlayUserInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class RoomLuckyPlayManager extends BaseMeshowVertManager implements BaseActivity.KeyboardListener {
    /**
     * Seconds the dice stay before afterDice runs. The same amount is taken off the round
     * countdown afterwards, so a countDown of 15 gets a 12-second timer after the dice.
     */
    private static int DELAY_SECONDS = 3;
    /**
     * Status codes compared with gameStatus. Any other value, including the initial 0, makes
     * refreshByStatus do nothing.
     */
    private static int STATE_IDLE = 1;
    private static int STATE_SELECTING = 2;
    private static int STATE_FINISHED = 3;

    private View rootView;
    /**
     * Room owner id sent with each selection request; selectTooth sends nothing while it is 0 or
     * less.
     */
    private long anchorId;
    private IRoomLuckyPlayManagerListener listener;

    private LinearLayout toothContainer;
    /**
     * One inflated root per tooth, in the same order as detailInfo.toothInfo, so markToothSelected
     * can map a list position to a view.
     */
    private ArrayList<View> toothViews;
    private TextView versusText;
    private TextView sendNameText;
    private TextView countDownText1;
    private TextView countDownText2;
    private TextView roundText1;
    private TextView roundText2;
    private RelativeLayout diceLayout;
    private SVGAImageView diceView;
    private LinearLayout winnerLayout;
    private TextView winnerNameText;
    private SVGAImageView lineView;
    private SVGAImageView winLeftView;
    private SVGAImageView winRightView;

    /**
     * At most one round countdown runs; startCountDown and every reset cancel the previous timer
     * before dropping it.
     */
    private CountDownTimer countDownTimer;

    private RoomPopStack popStack;
    private RoomTopActivityManager.ITopActivityListener topActivityListener;

    /**
     * Set through setKeyboardState. While no suspension applies, it lowers the margin 27dp below
     * the base margin.
     */
    private boolean keyboardVisible;
    /**
     * True between onKeyboardShown and onKeyboardHidden. It takes priority over keyboardVisible
     * and puts the panel at a fixed 105dp margin.
     */
    private boolean suspended = false;
    /**
     * Margin used when no keyboard state applies: the bar height passed to setKeyboardState, or
     * the chat view height at construction, less 1dp.
     */
    private int baseBottomMargin;

    /**
     * Package-private so LuckyPlayDetailCallback can write it. Once a game detail has arrived it
     * holds that detail's status.
     */
    int gameStatus = 0;

    /**
     * Id of the last game that ended with a winner. showCenterLine will not reopen the panel for
     * that game, and only release2 clears it.
     */
    private String lastWinGameId;

    protected Context context;

    public RoomLuckyPlayManager(Context context, View rootView, long anchorId, RoomPopStack popStack, IRoomLuckyPlayManagerListener listener, RoomTopActivityManager.ITopActivityListener activityListener) {
        this.context = context;
        this.rootView = rootView;
        this.anchorId = anchorId;
        this.popStack = popStack;
        this.listener = listener;
        this.topActivityListener = activityListener;
        // Starting value, used until setKeyboardState supplies the real bar height.
        baseBottomMargin = ChatViewManager.chatViewHeight - Util.dpToPx2(1.0f);
        // socketFilter is added once here and must be removed in destroy using the same instance.
        SocketManager.withInstance(manager -> addSocketFilter(manager));
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            // Keeps anchorId in step with the current room so selection requests carry it.
            this.anchorId = roomInfo.getUserId();
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        SocketManager.withInstance(manager -> removeSocketFilter(manager));
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // Clearing suspension lets updateBottomMargin fall back to the keyboardVisible margin or
        // the base margin.
        suspended = false;
        updateBottomMargin();
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        // keyboardHeight is not used here; the panel only switches to the suspended margin.
        suspended = true;
        updateBottomMargin();
    }

    /**
     * Records keyboard visibility and a new base margin (the given height less 1dp), then
     * reapplies the margin at once.
     */
    public void setKeyboardState(int bottomBarHeightWithPadding, boolean visible) {
        keyboardVisible = visible;
        baseBottomMargin = bottomBarHeightWithPadding - Util.dpToPx2(1.0f);
        updateBottomMargin();
    }

    /**
     * Clears per-game memory (last winner, last pick, pending detail) before resetting, so the
     * next game starts without leftovers from this one.
     */
    @Override
    public void release2() {
        super.release2();
        keyboardVisible = false;
        suspended = false;
        lastWinGameId = null;
        chooseTeethInfo = null;
        pendingDetailInfo = null;
        resetState();
    }


    /**
     * Held in a field so that removeFilter in destroy receives the exact instance that was given
     * to addFilter.
     */
    protected ISocketMsgFilter socketFilter = (msgId, json) -> onSocketMessage(msgId, json);

    /**
     * Latest SELECTING push from message 10034703. Only selectTooth reads it, to decide whether
     * the local user is the sender on round index 2; it is never shown.
     */
    private LuckyPlayDetailInfo pendingDetailInfo;

    /**
     * Runs on the socket's calling thread, and anything that touches views is posted with
     * runOnMain. Returns true for the four lucky-play ids whether or not their payload parsed, and
     * false for every other id.
     */
    private boolean onSocketMessage(int msgId, JSONObject json) {
        switch (msgId) {
            case 10034700:
                String invitationListJson = json.optString("invitationList");
                // Parse errors are swallowed, and a missing or empty list is not dispatched.
                if (!TextUtils.isEmpty(invitationListJson)) {
                    try {
                        Type type = new TypeToken<ArrayList<InvitationLuckyPlayInfo>>(){}.getType();
                        ArrayList<InvitationLuckyPlayInfo> inviteList = GsonUtil.fromJsonByType(invitationListJson, type);
                        if (inviteList != null && inviteList.size() > 0) {
                            runOnMain(() -> dispatchInvitations(inviteList));
                        }
                    } catch (Exception ignored) {}
                }
                return true;

            case 10034703:
                // Parsed on the socket thread and only stored; no view changes here.
                LuckyPlayDetailInfo pendingInfo = GsonUtil.fromJson(json.toString(), LuckyPlayDetailInfo.class);
                if (pendingInfo != null && pendingInfo.gameStatus == STATE_SELECTING) {
                    pendingDetailInfo = pendingInfo;
                }
                return true;

            case 10034702:
                LuckyPlayChooseTeethInfo chooseInfo = GsonUtil.fromJson(json.toString(), LuckyPlayChooseTeethInfo.class);
                if (chooseInfo != null) {
                    runOnMain(() -> handleChooseTeeth(chooseInfo));
                }
                return true;

            // Full game push. On the main thread the old state is reset before the new detail is
            // parsed, and refreshByStatus(true) allows the dice animation.
            case 10034701:
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        resetState();
                        detailInfo = GsonUtil.fromJson(json.toString(), LuckyPlayDetailInfo.class);
                        if (detailInfo != null) {
                            gameStatus = detailInfo.gameStatus;
                            refreshByStatus(true);
                        }
                    }
                });
                return true;
        }
        return false;
    }

    private void dispatchInvitations(ArrayList<InvitationLuckyPlayInfo> list) {
        onInvitationsReceived(list);
    }

    /**
     * Empty hook; subclasses receive non-empty invitation lists here on the main thread.
     */
    protected void onInvitationsReceived(ArrayList<InvitationLuckyPlayInfo> list) {
    }

    private void handleChooseTeeth(LuckyPlayChooseTeethInfo chooseInfo) {
        applyChooseTeeth(chooseInfo);
    }

    /**
     * Package-private and final so the HTTP callback can call it. SELECTING shows the panel,
     * FINISHED resets it, IDLE calls onIdleState, and any other value leaves the views unchanged.
     */
    final void refreshByStatus(boolean showAnimation) {
        if (gameStatus == STATE_IDLE) {
            onIdleState();
        } else if (gameStatus == STATE_SELECTING) {
            showCenterLine(showAnimation);
        } else if (gameStatus == STATE_FINISHED) {
            resetState();
        }
    }

    /**
     * Empty hook for subclasses; nothing is hidden or reset here for IDLE.
     */
    protected void onIdleState() {
    }

    /**
     * Dice run only on the first round (rounds == 1), and only when a dice animation is not
     * already playing.
     */
    private void playDice() {
        if (detailInfo.roundInfo != null && detailInfo.roundInfo.rounds == 1) {
            if (diceView != null && diceLayout != null && !diceView.isAnimating()) {
                // A drawable still on the view is replayed directly, and this branch posts no
                // afterDice. resetState and afterDice both clear the drawable, so the usual path
                // is the download below.
                if (diceView.getDrawable() != null) {
                    diceView.startAnimation();
                } else {
                    if (AnimationConfigs.getAniUrl() != null) {
                        String diceUrl = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().lucky_play_dice);
                        if (!TextUtils.isEmpty(diceUrl)) {
                            try {
                                SVGAParser parser = new SVGAParser(context);
                                // afterDice is posted right after the request is made. It fires 3
                                // seconds later whether the download has finished, is still
                                // running or has failed. A malformed URL throws before the post,
                                // so nothing is posted.
                                parser.parse(new URL(diceUrl), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                        diceView.setImageDrawable(drawable);
                                        diceView.startAnimation();
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                                // 3.0秒后隐藏骰子动画
                                handlerCheck.postDelayed(() -> afterDice(), DELAY_SECONDS * 1000);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 1 writes roundText1 and index 2 writes roundText2; an index of 3 or more only hides
     * both. Either way, both are hidden again 2 seconds later unless a reset cancels the post.
     */
    private void showRoundNotice(LuckyPlayRoundInfo roundInfo, String text) {
        if (roundInfo != null && roundInfo.index >= 1 && roundText2 != null && roundText1 != null) {
            roundText2.setVisibility(View.GONE);
            roundText1.setVisibility(View.GONE);

            if (roundInfo.index == 2) {
                roundText2.setVisibility(View.VISIBLE);
                roundText2.setText(text == null ? "" : text);
            } else if (roundInfo.index == 1) {
                roundText1.setVisibility(View.VISIBLE);
                roundText1.setText(text == null ? "" : text);
            }

            handlerCheck.postDelayed(() -> hideRoundTexts(), 2000);
        }
    }

    /**
     * Reached only from the callback posted in showRoundNotice, after both views were checked for
     * null.
     */
    private void hideRoundTexts() {
        roundText2.setVisibility(View.GONE);
        roundText1.setVisibility(View.GONE);
    }

    /**
     * countDown is in seconds. A value of 1 or less returns before the current timer is touched,
     * so an earlier countdown keeps running.
     */
    private void startCountDown(int countDown, int index) {
        if (countDown <= 1) {
            return;
        }
        if (countDownText1 == null || countDownText2 == null) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The index picks which side's text shows. Any other index leaves visibility as it is, and
        // the ticks then write nothing.
        if (index == 1) {
            countDownText1.setVisibility(View.VISIBLE);
            countDownText2.setVisibility(View.GONE);
        } else if (index == 2) {
            countDownText1.setVisibility(View.GONE);
            countDownText2.setVisibility(View.VISIBLE);
        }
        // Example: countDown 10 gives a 10000 ms timer ticking each second. l / 1000 truncates, so
        // 9400 ms remaining shows 9.
        countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (index == 1) {
                    countDownText1.setText(context.getString(R.string.kk_lucky_play_count_down, String.valueOf(l / 1000)));
                } else if (index == 2) {
                    countDownText2.setText(context.getString(R.string.kk_lucky_play_count_down, String.valueOf(l / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // At the end both sides hide, whatever the index.
                countDownText1.setVisibility(View.GONE);
                countDownText2.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Rebuilds the tooth row from detailInfo.toothInfo and drops any old views. Nothing happens
     * without a detail, a container or at least one tooth.
     */
    private void buildToothViews() {
        if (detailInfo == null || toothContainer == null) {
            return;
        }
        if (detailInfo.toothInfo == null || detailInfo.toothInfo.size() <= 0) {
            return;
        }
        toothViews = new ArrayList<>();
        toothContainer.removeAllViews();
        for (LuckyPlayToothInfo toothInfo : detailInfo.toothInfo) {
            View _root = LayoutInflater.from(context).inflate(R.layout.kk_room_lucky_tooth, null);
            RelativeLayout _layout = _root.findViewById(R.id.tooth_layout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _layout.getLayoutParams();
            // Each tooth gets an equal share of the screen width; for example, 1080 px across 8
            // teeth gives 135 px each.
            lp.width = (int) ((float) Global.screenWidth * 1f / (float) detailInfo.toothInfo.size());
            _layout.setLayoutParams(lp);

            TextView textView = _root.findViewById(R.id.tooth_text);
            textView.setText(String.valueOf(toothInfo.id));
            // A pick pushed earlier for this same game marks its tooth selected in the model, so a
            // rebuild keeps that tooth dimmed.
            if (chooseTeethInfo != null && chooseTeethInfo.gameId != null && chooseTeethInfo.gameId.equals(detailInfo.gameId) && chooseTeethInfo.selectToothId == toothInfo.id) {
                toothInfo.selected = 1;
            }

            if (toothInfo.selected == 0) {
                textView.setAlpha(1.0f);
            } else {
                textView.setAlpha(0.5f);
            }

            // onToothClick reads this tag back and casts it to Integer, which holds because the id
            // is boxed here.
            _layout.setTag(toothInfo.id);
            _layout.setOnClickListener(v -> onToothClick(v));

            toothViews.add(_root);
            toothContainer.addView(_root);
        }
    }

    private void onToothClick(View v) {
        if (v.getTag() != null) {
            selectTooth((Integer) v.getTag());
        }
    }

    /**
     * Current game detail. Package-private so the HTTP callback can set it, and null after every
     * resetState.
     */
    LuckyPlayDetailInfo detailInfo;

    /**
     * Sends a pick only when a full detail is present, the game is SELECTING, the id is positive
     * and the dice are not on screen.
     */
    private void selectTooth(int id) {
        if (detailInfo != null && anchorId > 0 && detailInfo.roundInfo != null && detailInfo.gameId != null) {
            if (gameStatus != STATE_SELECTING) {
                return;
            }
            if (id <= 0) {
                return;
            }
            if (diceLayout != null && diceLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            boolean canChoose = false;
            // The round index decides whose turn it is: on index 2 the sender picks, on index 1
            // the target picks, and on any other index nobody can pick.
            int index = detailInfo.roundInfo.index;
            if (index == 2) {
                // A pending push for the same game is checked first. If it does not name the local
                // user as sender, the current detail's sender is checked instead.
                if (pendingDetailInfo != null && pendingDetailInfo.gameId != null && pendingDetailInfo.gameId.equals(detailInfo.gameId) && pendingDetailInfo.sendUserInfo != null
                    && pendingDetailInfo.sendUserInfo.userId == CommonSetting.getInstance().getUserId()) {
                    canChoose = true;
                } else {
                    if (detailInfo.sendUserInfo != null && detailInfo.sendUserInfo.userId == CommonSetting.getInstance().getUserId()) {
                        canChoose = true;
                    }
                }
            } else if (index == 1) {
                if (detailInfo.targetUserInfo != null && detailInfo.targetUserInfo.userId == CommonSetting.getInstance().getUserId()) {
                    canChoose = true;
                }
            }

            if (!canChoose) {
                return;
            }

            // The reply callback changes no state; a tooth is only dimmed when applyChooseTeeth
            // handles a pick.
            HttpTaskManager.getInstance().submit(new SelectLuckyPlayTeethReq(context, detailInfo.gameId, id, detailInfo.roundInfo.rounds, anchorId, parser -> {
            }));
        }

    }

    /**
     * Suspension takes priority, then keyboardVisible, then the base margin. The listener hears
     * true only in the keyboardVisible case with a visible panel, and false otherwise, including
     * when the panel is hidden or not yet inflated.
     */
    private void updateBottomMargin() {
        if (containerView != null && containerView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            if (suspended) {
                lp.bottomMargin = Util.dpToPx2(105.0f);
                if (listener != null) {
                    listener.onPanelVisibilityChanged(false);
                }
            } else if (keyboardVisible) {
                lp.bottomMargin = baseBottomMargin - Util.dpToPx2(27.0f);
                if (listener != null) {
                    listener.onPanelVisibilityChanged(true);
                }
            } else {
                lp.bottomMargin = baseBottomMargin;
                if (listener != null) {
                    listener.onPanelVisibilityChanged(false);
                }
            }
            containerView.setLayoutParams(lp);
        } else if (listener != null) {
            listener.onPanelVisibilityChanged(false);
        }
    }

    /**
     * Null until inflatePanel runs. After that the same view is shown and hidden rather than
     * inflated again.
     */
    private View containerView;

    /**
     * A ViewStub can be inflated only once, so the early return keeps later calls from looking it
     * up again.
     */
    private void inflatePanel() {
        if (containerView != null) {
            return;
        }
        try {
            containerView = ((ViewStub) rootView.findViewById(R.id.lucky_play_panel_stub)).inflate();
        } catch (Exception e) {
        }

        versusText = containerView.findViewById(R.id.versus_text);
        sendNameText = containerView.findViewById(R.id.send_name);
        toothContainer = containerView.findViewById(R.id.teeth_container);
        lineView = containerView.findViewById(R.id.line_view);
        // Stopping the line animation keeps its last frame instead of clearing the view.
        lineView.setClearsAfterStop(false);
        countDownText1 = containerView.findViewById(R.id.count_down_1);
        roundText2 = containerView.findViewById(R.id.round_text_2);
        countDownText2 = containerView.findViewById(R.id.count_down_2);
        roundText1 = containerView.findViewById(R.id.round_text_1);
        diceLayout = containerView.findViewById(R.id.dice_layout);
        diceView = containerView.findViewById(R.id.dice_view);
        winnerLayout = containerView.findViewById(R.id.winner_layout);
        winnerNameText = containerView.findViewById(R.id.winner_name);
        winLeftView = containerView.findViewById(R.id.win_left_view);
        // Both win animations play a single pass and keep their final frame.
        winLeftView.setLoops(1);
        winLeftView.setClearsAfterStop(false);
        winRightView = containerView.findViewById(R.id.win_right_view);
        winRightView.setLoops(1);
        winRightView.setClearsAfterStop(false);
    }

    /**
     * Runs from the handler after the dice time has passed. Once the dice are hidden, the
     * countdown gets the round's time minus 3 seconds. A countDown of 4 or less therefore yields 1
     * or less, and no timer starts.
     */
    private void afterDice() {
        diceView.stopAnimation();
        diceView.setImageDrawable(null);
        diceLayout.setVisibility(View.GONE);
        showWinnerName();
        if (detailInfo != null && detailInfo.roundInfo != null) {
            startCountDown(detailInfo.roundInfo.countDown - DELAY_SECONDS, detailInfo.roundInfo.index);
        }
    }

    /**
     * Shows, for 1 second, the nickname of the player whose index equals the current round index.
     */
    private void showWinnerName() {
        if (detailInfo != null && detailInfo.roundInfo != null && winnerLayout != null && winnerNameText != null) {
            LuckyPlayUserInfo userInfo = findUserByIndex(detailInfo.roundInfo.index);
            if (userInfo != null) {
                winnerLayout.setVisibility(View.VISIBLE);
                winnerNameText.setText(userInfo.nickname);
                handlerCheck.postDelayed(() -> hideWinnerName(), 1000);
            }
        }
    }

    private void hideWinnerName() {
        if (winnerLayout != null) {
            winnerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both players present. The sender is matched first, so if both carry the same index the
     * sender is returned; no match gives null.
     */
    private LuckyPlayUserInfo findUserByIndex(int index) {
        if (detailInfo != null && detailInfo.sendUserInfo != null && detailInfo.targetUserInfo != null) {
            if (detailInfo.sendUserInfo.index == index) {
                return detailInfo.sendUserInfo;
            }
            if (detailInfo.targetUserInfo.index == index) {
                return detailInfo.targetUserInfo;
            }
        }
        return null;
    }

    /**
     * Opens the panel for a SELECTING game, skipping any game that already ended with a recorded
     * winner.
     */
    private void showCenterLine(boolean showAnimation) {
        if (detailInfo == null) {
            return;
        }
        if (gameStatus != STATE_SELECTING) {
            return;
        }
        if (lastWinGameId != null && lastWinGameId.equals(detailInfo.gameId)) {
            return;
        }

        // A pick push for this game carries newer round info. It replaces the detail's round
        // before the teeth and countdown are built.
        if (detailInfo.gameId != null && chooseTeethInfo != null && detailInfo.gameId.equals(chooseTeethInfo.gameId)) {
            detailInfo.roundInfo = chooseTeethInfo.roundInfo;
        }

        // Must run before containerView and the child views are used below.
        inflatePanel();

        containerView.setVisibility(View.VISIBLE);
        // The margin is set after the panel becomes visible, because updateBottomMargin only moves
        // a visible panel.
        updateBottomMargin();

        // build teeth views
        buildToothViews();

        // show line view
        if (lineView.isAnimating()) {
            // A running line animation is cleared so the new one starts from its first frame.
            lineView.stopAnimation();
            lineView.setImageDrawable(null);
        }
        // Loop count 0 here, unlike the single-pass result animation in playCenterResult.
        lineView.setLoops(0);
        if (AnimationConfigs.getAniUrl() != null) {
            String lineUrl = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().lucky_play_line_center);
            if (!TextUtils.isEmpty(lineUrl)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.parse(new URL(lineUrl), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            lineView.setImageDrawable(drawable);
                            lineView.startAnimation();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // bind user info
        if (detailInfo.sendUserInfo != null) {
            // Only the sender's name is shown; for the target, only the fixed versus label is set.
            sendNameText.setText(TextUtils.isEmpty(detailInfo.sendUserInfo.nickname) ? "" : detailInfo.sendUserInfo.nickname);
        }
        if (detailInfo.targetUserInfo != null) {
            versusText.setText(R.string.kk_lucky_play_versus);
        }

        // show countdown or dice
        if (detailInfo.roundInfo != null) {
            // Dice play only on round 1 of a socket-pushed update. The HTTP path passes false and
            // goes straight to the countdown, as do later rounds.
            if (detailInfo.roundInfo.rounds == 1 && showAnimation) {
                diceLayout.setVisibility(View.VISIBLE);
                playDice();
            } else {
                startCountDown(detailInfo.roundInfo.countDown, detailInfo.roundInfo.index);
            }
        }
    }

    /**
     * Finds the tooth by id in detailInfo.toothInfo and dims the view at the same position in
     * toothViews. Ids below 1, or missing lists, change nothing.
     */
    private void markToothSelected(int selectToothId) {
        if (selectToothId < 1 || toothViews == null || toothViews.size() == 0 || detailInfo == null || detailInfo.toothInfo == null || detailInfo.toothInfo.size() == 0) {
            return;
        }
        for (int i = 0; i < detailInfo.toothInfo.size(); i++) {
            LuckyPlayToothInfo toothInfo = detailInfo.toothInfo.get(i);
            if (toothInfo.id == selectToothId) {
                toothInfo.selected = 1;
                if (i < toothViews.size()) {
                    View v = toothViews.get(i);
                    v.setAlpha(0.5f);
                }
                break;
            }
        }
    }

    /**
     * Last pick push. It is kept even when no game is selecting, so showCenterLine and
     * buildToothViews can apply it to a later detail of the same game.
     */
    private LuckyPlayChooseTeethInfo chooseTeethInfo;

    /**
     * Stores the pick first, then acts only while SELECTING. A positive winUserIndex ends the
     * game; zero or less restarts the countdown and shows the round notice.
     */
    private void applyChooseTeeth(LuckyPlayChooseTeethInfo info) {
        chooseTeethInfo = info;
        if (gameStatus != STATE_SELECTING) {
            return;
        }
        if (detailInfo != null && info != null) {
            if (detailInfo.gameId != null && detailInfo.gameId.equals(info.gameId)) {
                detailInfo.roundInfo = info.roundInfo;
            }
            if (info.winUserIndex > 0) {
                if (roundText2 != null) {
                    roundText2.setVisibility(View.GONE);
                }
                if (roundText1 != null) {
                    roundText1.setVisibility(View.GONE);
                }
                if (countDownText1 != null) {
                    countDownText1.setVisibility(View.GONE);
                }
                if (countDownText2 != null) {
                    countDownText2.setVisibility(View.GONE);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Recording the game id and moving to FINISHED makes later pick pushes return
                // early, and stops showCenterLine from reopening this game.
                lastWinGameId = info.gameId;
                gameStatus = STATE_FINISHED;
                // 1 plays the left win animation and 2 the right, each after 2 seconds, with a
                // full reset at 5.5 seconds. Any other positive value resets at once.
                if (info.winUserIndex == 1) {
                    // show left win animation
                    scheduleWinAnimation(winLeftView);
                } else if (info.winUserIndex == 2) {
                    // show right win
                    scheduleWinAnimation(winRightView);
                } else {
                    resetState();
                }
                // Runs in every win case, even after an immediate reset. Because resetState
                // cleared detailInfo, the markToothSelected call below then returns without
                // changes.
                playCenterResult();

            } else {
                if (info.roundInfo != null) {
                    startCountDown(info.roundInfo.countDown, info.roundInfo.index);
                    showRoundNotice(info.roundInfo, info.noticeMsg);
                }
            }
            // For a normal pick, this dims the chosen tooth.
            markToothSelected(info.selectToothId);
        }
    }

    /**
     * Replaces the looping center line with the result animation, played once.
     */
    private void playCenterResult() {
        if (lineView == null) {
            return;
        }
        if (lineView.isAnimating()) {
            lineView.stopAnimation();
            lineView.setImageDrawable(null);
        }
        lineView.setLoops(1);
        if (AnimationConfigs.getAniUrl() != null) {
            String lineUrl = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().lucky_play_line_center_result);
            if (!TextUtils.isEmpty(lineUrl)) {
                try {
                    SVGAParser parser = new SVGAParser(context);
                    parser.parse(new URL(lineUrl), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            lineView.setImageDrawable(drawable);
                            lineView.startAnimation();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Both steps go through handlerCheck, so a resetState before they fire cancels them.
     */
    private void scheduleWinAnimation(SVGAImageView svgaImageView) {
        handlerCheck.postDelayed(() -> playWinAnimation(svgaImageView), 2000);
        handlerCheck.postDelayed(() -> resetAfterWin(), 5500);
    }

    private void addSocketFilter(SocketManager manager) {
        manager.addFilter(socketFilter);
    }

    private void removeSocketFilter(SocketManager manager) {
        manager.removeFilter(socketFilter);
    }

    /**
     * Cancels every callback and message on handlerCheck, drops detailInfo and hides the panel. It
     * then clears the texts, teeth, timer and all four animations. The null checks cover calls
     * made before the panel is inflated. lastWinGameId, chooseTeethInfo and pendingDetailInfo are
     * kept.
     */
    final void resetState() {
        handlerCheck.removeCallbacksAndMessages(null);
        detailInfo = null;
        // Until a new detail sets gameStatus, applyChooseTeeth ignores pick pushes.
        gameStatus = STATE_FINISHED;
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
        // Runs after hiding, so the listener is told false.
        updateBottomMargin();
        if (roundText2 != null) {
            roundText2.setVisibility(View.GONE);
        }
        if (roundText1 != null) {
            roundText1.setVisibility(View.GONE);
        }
        if (countDownText1 != null) {
            countDownText1.setVisibility(View.GONE);
        }
        if (countDownText2 != null) {
            countDownText2.setVisibility(View.GONE);
        }
        if (toothViews != null) {
            toothViews.clear();
        }
        if (toothContainer != null) {
            toothContainer.removeAllViews();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (lineView != null) {
            lineView.stopAnimation();
            lineView.setImageDrawable(null);
        }
        if (diceView != null) {
            diceView.stopAnimation();
            diceView.setImageDrawable(null);
        }
        if (winLeftView != null) {
            winLeftView.stopAnimation();
            winLeftView.setImageDrawable(null);
        }
        if (winRightView != null) {
            winRightView.stopAnimation();
            winRightView.setImageDrawable(null);
        }
    }

    /**
     * Stops a running animation and restarts it. A drawable still on the view is reused; otherwise
     * the win animation is downloaded and started once parsed.
     */
    private void playWinAnimation(SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }
        if (svgaImageView.isAnimating()) {
            svgaImageView.stopAnimation();
        }
        if (svgaImageView.getDrawable() != null) {
            svgaImageView.startAnimation();
        } else {
            if (AnimationConfigs.getAniUrl() != null) {
                String winUrl = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().pk_win);
                if (!TextUtils.isEmpty(winUrl)) {
                    try {
                        SVGAParser parser = new SVGAParser(context);
                        parser.parse(new URL(winUrl), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                svgaImageView.setImageDrawable(drawable);
                                svgaImageView.startAnimation();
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
    }

    /**
     * Final step, run 5.5 seconds after a win unless an earlier reset cancelled it.
     */
    private void resetAfterWin() {
        resetState();
    }

    /**
     * Told whether the panel sits in the keyboardVisible position; updateBottomMargin is the only
     * caller.
     */
    public interface IRoomLuckyPlayManagerListener {
        void onPanelVisibilityChanged(boolean visible);
    }
}
