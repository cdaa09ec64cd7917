/*
 * Drives the client side of game matchmaking: it sends match, status and cancel requests through
 * HttpTaskManager and turns each server reply into a dialog, a toast or a jump into a room.
 * joinMatch records the target id and, on success, opens a matching dialog whose countdown polls
 * the match status once a second until a room arrives, the user cancels or time runs out.
 * checkMatchGame first asks whether an unfinished game exists and otherwise requests a match
 * directly. The callbacks share the isMatching flag, matchId and the single countdown timer, so
 * resetMatchState must be called to clear them between sessions.
 */
package com.galmeto.meshow.main.playtogether.manager;

import android.content.Context;
import android.os.CountDownTimer;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.GameMatchParser;
import com.galmeto.meshow.room.sns.req.CancelMatchGameUserReq;
import com.galmeto.meshow.room.sns.req.GetGameMatchInfoReq;
import com.galmeto.meshow.room.sns.req.GetMatchGameUserReq;
import com.galmeto.meshow.room.sns.req.MatchGameParser;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.OpenTimeInfo;

import java.util.List;

public class GameMatchManager {
    private Context context;
    private KKDialog gamePlayingDialog;
    private boolean gamePlayingInRoom;
    private KKDialog matchingDialog;
    /**
     * True only while a matching or game-playing dialog is waiting for a result;
     * handleMatchInfoResponse acts only when it is set and then clears it, so later duplicate poll
     * replies are dropped.
     */
    private boolean isMatching = false;
    /**
     * Set by joinMatch and compared with the gameId of each status reply, so replies for any other
     * id are ignored; reset to 0 by resetMatchState.
     */
    private int matchId;
    private CountDownTimer countDownTimer;

    public GameMatchManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces any running match countdown with a dialog offering to go to the game already in
     * progress; inRoom tells the go button whether to act locally or fetch the room first.
     */
    private void showGamePlayingDialog(boolean inRoom) {
        if (matchingDialog != null && matchingDialog.isShowing()) {
            matchingDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Kept in a field because the dialog is built once and reused, so the go-button lambda
        // reads this value at click time and sees the latest call's inRoom rather than the first
        // one's.
        gamePlayingInRoom = inRoom;
        if (gamePlayingDialog == null) {
            KKDialog.Builder builder = new KKDialog.Builder(context);
            gamePlayingDialog = builder.disableDismissOnClick().setMessage(R.string.kk_game_playing_go_to_room)
                    .setNeutralButton(R.string.kk_cancel, new KKDialog.OnClickListener() {
                        @Override
                        public void onClick(KKDialog dialog) {
                            isMatching = false;
                            if (gamePlayingDialog != null) {
                                gamePlayingDialog.dismiss();
                            }
                        }
                    })
                    .setPositiveButton(R.string.kk_immediately_go, dialog -> onImmediatelyGoClicked(gamePlayingInRoom, dialog))
                    .setNeutralAltListener(dialog -> MeshowUtilActionEvent.postSimple("654", "65402"))
                    .create2();
        }

        // Marking the match active lets a later status reply from requestGameMatchInfo(0) go on to
        // enter the room.
        if (!gamePlayingDialog.isShowing()) {
            isMatching = true;
            gamePlayingDialog.show();
        }
    }

    /**
     * Tags the room with an unfinished-game source before showing a one-off dialog whose go button
     * jumps into that room.
     */
    private void showUnfinishedGameDialog(RoomNode roomNode) {
        roomNode.enterFrom = Util.getHomeChannelFrom(null, "Game.UnfinishedGame");
        KKDialog.Builder builder = new KKDialog.Builder(context);
        builder.setMessage(R.string.kk_game_playing_go_to_room)
                .setPositiveButton(R.string.kk_immediately_go, dialog -> enterRoom(roomNode, dialog))
                .setPositiveAltListener(dialog -> MeshowUtilActionEvent.postParams("670", "67001",
                        "loginType", String.valueOf(CommonSetting.getInstance().getLoginType())))
                .setNeutralAltListener(dialog -> MeshowUtilActionEvent.postParams("670", "67002",
                        "loginType", String.valueOf(CommonSetting.getInstance().getLoginType())))
                .create2().show();
    }


    /**
     * Stops the matching dialog and countdown, then shows the configured open periods as a list if
     * any were passed, otherwise a toast with the single start and end time.
     */
    private void showOpenTimeError(long startTime, long endTime, List<OpenTimeInfo> openTimeInfoList) {
        if (matchingDialog != null && matchingDialog.isShowing()) {
            matchingDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (openTimeInfoList != null && openTimeInfoList.size() > 0) {
            showOpenTimeList(openTimeInfoList);
        } else {
            Util.showToastOnUiThread(context.getString(R.string.kk_game_match_in_error_time, Util.formatDurationShort(startTime), Util.formatDurationShort(endTime)));

        }
    }


    /**
     * Inside a room only the beauty config is reset and the dialog closed; outside, a status
     * request with type 0 fetches the room to jump to.
     */
    private void onImmediatelyGoClicked(boolean inRoom, KKDialog dialog) {
        if (inRoom) {
            MeshowUtil.resetBeautyConfig(context);
            if (gamePlayingDialog != null) {
                gamePlayingDialog.dismiss();
            }
        } else {
            requestGameMatchInfo(0);
        }

    }

    /**
     * The type is passed through to the reply handler: 0 means the go button asked, a positive
     * value is the countdown second that triggered the poll.
     */
    private void requestGameMatchInfo(int type) {
        HttpTaskManager.getInstance().submit(new GetGameMatchInfoReq(context, type, parser -> handleMatchInfoResponse(type, parser)));
    }

    /**
     * Acts only on a successful reply for the current matchId that carries a room while a match is
     * still active; any other reply returns without touching state.
     */
    private void handleMatchInfoResponse(int type, GameMatchParser parser) throws Exception {
        if (parser.isSuccess() && parser.gameId == matchId) {
            if (parser.roomInfo == null) {
                return;
            }
            if (!isMatching) {
                return;
            }
            // Cleared before jumping so a second reply arriving from another poll cannot open the
            // room again.
            isMatching = false;
            // Type 0 comes from the go button, any other type from the countdown poll, which also
            // stores the seat id and tags the entry with the hall source built from gameId.
            if (type == 0) {
                parser.roomInfo.enterFrom = Util.getHomeChannelFrom(null,
                        "Game.UnfinishedGame");
            } else {
                KKCommonApplication.getInstance().putExtra("matchInRoomSeatId", parser.seatId);
                parser.roomInfo.enterFrom = Util.getBaseUrl() + "Game.Hall." + parser.gameId;
            }
            // When the matched room equals the id returned by getShareCurrentSelectTietuId only
            // the beauty config is reset and no jump is made.
            if (parser.roomInfo.roomId == MeshowSetting.getInstance().getShareCurrentSelectTietuId()) {
                MeshowUtil.resetBeautyConfig(context);
            } else {
                Util.jumpToRoom(context, parser.roomInfo);
            }
            // Only the type 0 path closes the game-playing dialog and logs the event with the room
            // id.
            if (type == 0) {
                if (gamePlayingDialog != null && gamePlayingDialog.isShowing()) {
                    gamePlayingDialog.dismiss();
                    MeshowUtilActionEvent.postParams("654", "65401", "roomId", String.valueOf(parser.roomInfo.roomId));
                }
            }

        }
    }


    /**
     * Builds one "start ~ end" line per non-null entry, newline-separated; for two entries the
     * text is "a ~ b \nc ~ d " with no newline after the last, and null entries are skipped.
     */
    private void showOpenTimeList(List<OpenTimeInfo> openTimeInfoList) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < openTimeInfoList.size(); i++) {
            OpenTimeInfo openTimeInfo = openTimeInfoList.get(i);
            if (openTimeInfo != null) {
                msg.append(Util.formatDurationShort(openTimeInfo.startTime) + " ~ " + Util.formatDurationShort(openTimeInfo.endTime)
                        + (i == openTimeInfoList.size() - 1 ? " " : " \n"));
            }
        }
        new KKDialog.Builder(context)
                .setTitle(context.getString(R.string.kk_game_match_in_error_time_title)).setMessage(msg)
                .setPositiveButton(context.getString(R.string.kk_know)).setHideNeutralButton()
                .create2().show();
    }


    /**
     * Sends the match request with mode 1 and, on success, opens the returned room directly with a
     * hall source ending in ".1"; each listed result code maps to one dialog or toast and any
     * other failure code is ignored.
     */
    private void requestMatchGameUser(int hallId, long startTime, long endTime, List<OpenTimeInfo> openTimeInfoList) {
        HttpTaskManager.getInstance().submit(new GetMatchGameUserReq(context, hallId, 1, new IHttpCallback<MatchGameParser>() {
            @Override
            public void onResult(MatchGameParser response) throws Exception {
                if (response.isSuccess()) {
                    Util.openRoom(context, response.getRoomId(), response.getRoomId(), response.getRoomSource(), 2,
                            Util.getBaseUrl() + "Game.Hall." + hallId + ".1");
                } else if (response.getResultCode() == 5107030404L) {
                    showOpenTimeError(startTime, endTime, openTimeInfoList);
                } else if (response.getResultCode() == 5107030405L) {
                    showGamePlayingDialog(true);
                } else if (response.getResultCode() == 5107030406L) {
                    Util.showToastById(R.string.kk_game_exit_no_in_game);
                } else if (response.getResultCode() == 5107030407L) {
                    Util.showToastById(R.string.kk_game_match_too_fast);
                } else if (response.getResultCode() == 5107030410L) {
                    Util.showToastById(R.string.kk_error_in_gaming);
                } else if (response.getResultCode() == 5107030411L) {
                    Util.showToastById(R.string.kk_error_game_maintain);
                }
            }
        }));
    }
    
    /**
     * Continues checkMatchGame: with no unfinished room the user is matched directly, otherwise
     * the unfinished-game dialog is shown; a failed reply does nothing.
     */
    private void handleGameMatchInfo(int hallId, long startTime, long endTime, List<OpenTimeInfo> openTimeInfoList, GameMatchParser response) throws Exception {
        if (response.isSuccess()) {
            if (response.roomInfo == null) {
                requestMatchGameUser(hallId, startTime, endTime, openTimeInfoList);
            } else {
                showUnfinishedGameDialog(response.roomInfo);
            }
        }
    }

    private void enterRoom(RoomNode roomNode, KKDialog dialog) {
        Util.jumpToRoom(context, roomNode);
    }

    /**
     * The dialog is created once and reused; each fresh show resets its text to "10s" and restarts
     * the countdown.
     */
    private void showMatchingDialog() {
        if (matchingDialog == null) {
            KKDialog.Builder matchingBuilder = new KKDialog.Builder(context);
            matchingDialog = matchingBuilder.disableDismissOnClick().setTitle(context.getString(R.string.kk_game_matching)).setMessage("10s")
                    .setNegativeButton(R.string.kk_happy_pk_match_cancel, cancelClickListener).setHideNeutralButton().create2();
        }
        if (!matchingDialog.isShowing()) {
            matchingDialog.setMessage("10s");
            matchingDialog.show();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            isMatching = true;
            // Running 11100 ms with 1000 ms ticks gives a first tick near 11099 ms, shown as
            // 11099/1000-1 = 10s, then 9s and so on down to 0s at about 1100 ms.
            countDownTimer = new CountDownTimer(11100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int currentCount = (int) (millisUntilFinished / 1000 - 1);
                    // Guards the display against a tick arriving with less than one second left,
                    // which would compute -1.
                    if (currentCount < 0) {
                        currentCount = 0;
                    }
                    if (matchingDialog != null && matchingDialog.isShowing()) {
                        matchingDialog.setMessageText(currentCount + "s");
                    }

                    // poll the match result while the countdown runs
                    if (currentCount > 0 && isMatching) {
                        requestGameMatchInfo(currentCount);
                    }
                }

                @Override
                public void onFinish() {
                    // Reached only if no reply cleared the match first; it reports that no one was
                    // found and closes the dialog.
                    isMatching = false;
                    Util.showToastById(R.string.kk_game_match_no_people);
                    if (matchingDialog != null && matchingDialog.isShowing()) {
                        matchingDialog.dismiss();
                    }
                }

            }.start();
        }

    }

    /**
     * Queries with the 0, 1 arguments to learn whether an unfinished game exists before matching;
     * the hall and time arguments are only carried through to the follow-up handlers.
     */
    public void checkMatchGame(int hallId,long startTime, long endTime, List<OpenTimeInfo> openTimeInfoList) {
        HttpTaskManager.getInstance().submit(new GetGameMatchInfoReq(context, 0, 1, response -> {
            handleGameMatchInfo(hallId, startTime, endTime, openTimeInfoList, response);
        }));
    }

    public void joinMatch(int roomId, long startTime, long endTime, List<OpenTimeInfo> openTimeInfoList) {
        // Stored before the request so status replies polled by the countdown can be matched to
        // this id.
        matchId = roomId;
        HttpTaskManager.getInstance().submit(new GetMatchGameUserReq(context, roomId, 0, new IHttpCallback<MatchGameParser>() {
            @Override
            public void onResult(MatchGameParser response) throws Exception {
                // Success starts the countdown polling; code 5107030403 shows the go-to-game
                // dialog for outside a room, 5107030405 the same dialog for inside one, and the
                // other listed codes show the open-time error or a toast.
                if (response.isSuccess()) {
                    showMatchingDialog();
                } else if (response.getResultCode() == 5107030403L) {
                    showGamePlayingDialog(false);
                } else if (response.getResultCode() == 5107030404L) {
                    showOpenTimeError(startTime, endTime, openTimeInfoList);
                } else if (response.getResultCode() == 5107030405L) {
                    showGamePlayingDialog(true);
                } else if (response.getResultCode() == 5107030406L) {
                    Util.showToastById(R.string.kk_game_exit_no_in_game);
                } else if (response.getResultCode() == 5107030407L) {
                    Util.showToastById(R.string.kk_game_match_too_fast);
                } else if (response.getResultCode() == 5107030410L) {
                    Util.showToastById(R.string.kk_error_in_gaming);
                } else if (response.getResultCode() == 5107030411L) {
                    Util.showToastById(R.string.kk_error_game_maintain);
                }
            }
        }));
    }

    /**
     * Clears the match id and flag, dismisses the matching dialog and drops it so the next
     * showMatchingDialog builds a new one, and stops the countdown.
     */
    public void resetMatchState() {
        matchId=0;
        isMatching = false;
        if (matchingDialog != null) {
            matchingDialog.dismiss();
            matchingDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Closes the dialog and stops polling at once, then asks the server to cancel matchId;
     * isMatching is cleared only after the server reports success.
     */
    KKDialog.OnClickListener cancelClickListener = new KKDialog.OnClickListener() {
        @Override
        public void onClick(KKDialog dialog) {
            if (matchingDialog != null && matchingDialog.isShowing()) {
                MeshowUtilActionEvent.insertNormalPage(context, "648", "64805");
                matchingDialog.dismiss();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                HttpTaskManager.getInstance().submit(new CancelMatchGameUserReq(context, matchId, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser response) throws Exception {
                        if (response.isSuccess()) {
                            isMatching = false;
                            // Repeats the dismiss and timer cancel because the dialog may have
                            // been shown again while the cancel request was pending.
                            if (matchingDialog != null) {
                                matchingDialog.dismiss();
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    }
                }));

            }
        }
    };

}
