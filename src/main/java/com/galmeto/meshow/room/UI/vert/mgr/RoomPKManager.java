/*
 * Tracks one PK of the video room and shows it over the players. Socket events (onPkBegin,
 * onPkHostSet, onPkConfirmed, onPkInfo, onPkEnd, onPkInterrupted) update the shared state: pkId,
 * pkStage, pkMode, the teams and pkResult. onPkInfo also rebuilds the user positions in
 * pkRegionManager, which maps taps on the covers back to users. onPkLayoutChanged shows or hides
 * the pk_line and pk_bg_view views, and coverManager owns the per-user covers. onPkEnd and
 * onPkInterrupted act only on the pkId stored by an earlier begin, host, confirm or info event, so
 * one of those must come first.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;

/**
 * Two-team PK of the video room: keeps the PK state (id, type, stage, teams, result), the user
 * positions of the PK template and the PK views on top of the players.
 */
public class RoomPKManager extends BaseMeshowVertManager {

    private static final String TAG = RoomPKManager.class.getSimpleName();

    /**
     * Outcome of the current PK; resultOf and onPkEnd set it, and it is null while no result is
     * known (after onPkBegin or clearPkInfo).
     */
    public enum PKRueslt {
        leftWin, rightWin, draw
    }

    protected Context context;
    protected RoomPopStack popStack;
    protected View roomRootView;
    protected long roomId;
    protected int roomPkType;
    protected RoomListener.RoomPKListener pkListener;
    protected ICommonAction commonAction;
    protected RoomActivityFunctionManager.IActivityFunctionListener regionManager;
    protected RoomPKRegionManager pkRegionManager;
    protected RoomPKCoverManager coverManager;
    protected View pkTopView;
    protected View pkBottomView;
    protected RoomInfo roomInfo;

    protected long pkId;
    protected PKInfo pkInfo;
    /** 0 none, 1 begun, 2 confirmed, 3 three-way PK. */
    protected int pkType;
    /**
     * Set to 1 by onPkBegin, copied from PKInfo.currentStage by onPkInfo, and reset to 0 by
     * onPkEnd and stopPk; isPkStageSecond tests for 2.
     */
    protected int pkStage;
    protected PKRueslt pkResult;
    protected PKTeamInfo leftTeam;
    protected PKTeamInfo rightTeam;
    protected PKTeamInfo thirdTeam;
    /**
     * True from onPkBegin or onPkReady, or from onPkInfo while the PK has not ended; stopPk and
     * clearPkMode clear it, and the region listener reads it on every touch.
     */
    private boolean pkMode;
    private int winningStreakTotal;
    private boolean winningStreakUser;
    private boolean swordPk;

    public RoomPKManager(Context context, RoomPopStack popStack, View pkRootView, long roomId, int roomPkType,
                         RoomListener.RoomPKListener pkListener, ICommonAction commonAction,
                         RoomActivityFunctionManager.IActivityFunctionListener regionManager) {
        this.context = context;
        this.popStack = popStack;
        this.roomRootView = pkRootView;
        this.roomId = roomId;
        this.roomPkType = roomPkType;
        this.pkListener = pkListener;
        this.commonAction = commonAction;
        this.regionManager = regionManager;
        // The listener reads pkMode and pkId when it is called, not when it is created, so it
        // always sees the state of the current PK.
        this.pkRegionManager = new RoomPKRegionManager(new RoomPKRegionManager.PKRegionListener() {
            @Override
            public boolean interceptTouch() {
                // Reports interception whenever no PK is running.
                return !pkMode;
            }

            @Override
            public void onUserSelected(long userId) {
                onPkUserSelected(userId);
            }

            @Override
            public void onTemplateReady() {
                Log.logDoTaskMsgIn(TAG, "onTemplateReady pkId = " + pkId);
            }
        });
        initPkViews(pkRootView);
    }

    protected void initPkViews(View rootView) {
        pkTopView = rootView.findViewById(R.id.pk_line);
        pkBottomView = rootView.findViewById(R.id.pk_bg_view);
        coverManager = new RoomPKCoverManager(rootView);
    }

    protected boolean isPkStageSecond() {
        return pkStage == 2;
    }

    protected MicTemplateManager.Template getCurrentTemplate() {
        // Prefers the template the region manager holds and falls back to the global current mic
        // template when there is no region manager or it has no template.
        MicTemplateManager.Template template = pkRegionManager != null ? pkRegionManager.getTemplate() : null;
        return template != null ? template : MicTemplateManager.getInstance().getCurrentTemplate();
    }

    protected Region getRegion(long userId) {
        return pkRegionManager != null ? pkRegionManager.getUserRegion(userId) : null;
    }

    /** Whether the current user owns the given team. */
    protected boolean isTeamOwner(PKTeamInfo team) {
        // Compares the team owner with the logged-in user id; a null team is never owned.
        return team != null && team.userId == CommonSetting.getInstance().getUserId();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        onRoomInfoUpdated(info);
    }

    public void onRoomInfoUpdated(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public boolean canShowPk() {
        return roomInfo != null && roomRootView != null;
    }

    public boolean isPkMode() {
        return pkMode;
    }

    public boolean isSecondPkType() {
        return pkType == 2;
    }

    public boolean isThreePk() {
        return pkType == 3;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public PKTeamInfo getLeftTeam() {
        return leftTeam;
    }

    public PKTeamInfo getThirdTeam() {
        return thirdTeam;
    }

    /**
     * Winning streak of the own side: total wins, whether the current user holds the streak and
     * whether the PK is a sword PK.
     */
    public void updatePkState(Integer total, Boolean isStreakUser, Boolean isSwordPk) {
        // Null arguments count as 0 and false. The total is copied onto leftTeam only when the
        // current user holds the streak: total 3 with isStreakUser true gives
        // leftTeam.winningStreakAmount = 3. A later onPkInfo replaces leftTeam, so the copy does
        // not carry over to the new team object.
        winningStreakTotal = total == null ? 0 : total;
        winningStreakUser = isStreakUser != null && isStreakUser;
        swordPk = isSwordPk != null && isSwordPk;
        if (leftTeam != null && winningStreakUser) {
            leftTeam.winningStreakAmount = winningStreakTotal;
        }
    }

    public void dismissPop() {
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    public void onPkBegin(long pkId) {
        this.pkId = pkId;
        pkMode = true;
        pkStage = 1;
        // A new PK starts without a result, and the PK views are made visible.
        pkResult = null;
        onPkLayoutChanged(false);
    }

    public void onPkHostSet(long pkId, long hostId, String firstTeamName, String secondTeamName) {
        this.pkId = pkId;
        // Names are only applied to teams already known from onPkInfo, and a null name keeps the
        // old nickname.
        if (leftTeam != null && firstTeamName != null) {
            leftTeam.nickname = firstTeamName;
        }
        if (rightTeam != null && secondTeamName != null) {
            rightTeam.nickname = secondTeamName;
        }
    }

    public void onPkConfirmed(long pkId, String leftName, String rightName) {
        this.pkId = pkId;
        if (leftTeam != null && leftName != null) {
            leftTeam.nickname = leftName;
        }
        if (rightTeam != null && rightName != null) {
            rightTeam.nickname = rightName;
        }
        onPkReady();
    }

    protected void onPkReady() {
        pkMode = true;
        onPkLayoutChanged(false);
    }

    public void onPkInfo(PKInfo pkInfo) {
        if (pkInfo == null) {
            return;
        }
        this.pkInfo = pkInfo;
        this.pkId = pkInfo.pkId;
        this.pkStage = pkInfo.currentStage;
        this.leftTeam = pkInfo.leftTeam;
        this.rightTeam = pkInfo.rightTeam;
        this.thirdTeam = pkInfo.teamC;
        // PK mode follows the server's ended flag, so a snapshot of a finished PK turns PK mode
        // off.
        this.pkMode = !pkInfo.ended;
        if (pkRegionManager != null) {
            // Positions are cleared before they are re-added, so users of an earlier PK keep no
            // slot; slots 0, 1 and 2 are left, right and third team.
            pkRegionManager.clearUserPositions();
            if (leftTeam != null) {
                pkRegionManager.addUserPosition(leftTeam.userId, 0);
            }
            if (rightTeam != null) {
                pkRegionManager.addUserPosition(rightTeam.userId, 1);
            }
            if (thirdTeam != null) {
                pkRegionManager.addUserPosition(thirdTeam.userId, 2);
            }
        }
        // For a finished PK the result is worked out from the scores and the views are not
        // re-shown.
        if (pkInfo.ended) {
            pkResult = resultOf(leftTeam, rightTeam);
            showWinTipIfEligible();
        } else {
            onPkLayoutChanged(false);
        }
    }

    private static PKRueslt resultOf(PKTeamInfo left, PKTeamInfo right) {
        // A missing team or equal pkTotal gives a draw; left 120 against right 80 gives leftWin.
        // The third team is not compared.
        if (left == null || right == null || left.pkTotal == right.pkTotal) {
            return PKRueslt.draw;
        }
        return left.pkTotal > right.pkTotal ? PKRueslt.leftWin : PKRueslt.rightWin;
    }

    public void onPkEnd(long pkId, ArrayList<PKTeamInfo> winners) {
        // An end for any other PK than the stored one is dropped.
        if (pkId != this.pkId) {
            return;
        }
        boolean leftWin = false;
        boolean rightWin = false;
        if (winners != null) {
            // Winners are matched to the teams by userId, and null entries are skipped.
            for (PKTeamInfo winner : winners) {
                if (winner == null) continue;
                if (leftTeam != null && winner.userId == leftTeam.userId) leftWin = true;
                if (rightTeam != null && winner.userId == rightTeam.userId) rightWin = true;
            }
        }
        // Both sides matched, or neither (null or empty list), gives a draw; a list holding only
        // the right owner gives rightWin.
        pkResult = leftWin == rightWin ? PKRueslt.draw : (leftWin ? PKRueslt.leftWin : PKRueslt.rightWin);
        // Only the stage is reset here: pkMode and the views stay as they are.
        pkStage = 0;
        showWinTipIfEligible();
    }

    /** Called once the result is known; the base class only logs it. */
    protected void showWinTipIfEligible() {
        Log.logDoTaskMsgIn(TAG, "showWinTipIfEligible pkId = " + pkId + " result = " + pkResult);
    }

    public void onPkInterrupted(long pkId, long announcerId) {
        if (pkId == this.pkId) {
            stopPk();
        }
    }

    public void onUserLeave(long roomId, long userId) {
        // The offline background is only set for users that have a cover view.
        if (coverManager != null && coverManager.hasCoverView(userId)) {
            coverManager.setOfflineBgVisible(userId, true);
        }
    }

    /** A player region of the PK was tapped. */
    public void onPkUserSelected(long userId) {
        Log.logDoTaskMsgIn(TAG, "onPkUserSelected userId = " + userId);
    }

    public void onCoverTouch(float x, float y) {
        if (pkRegionManager != null) {
            pkRegionManager.handleTouch(x, y);
        }
    }

    protected void onPkLayoutChanged(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden PK views take no layout space.
        int visibility = hidden ? View.GONE : View.VISIBLE;
        if (pkTopView != null) {
            pkTopView.setVisibility(visibility);
        }
        if (pkBottomView != null) {
            pkBottomView.setVisibility(visibility);
        }
    }

    protected void hidePkViews() {
        // Hides the views but keeps the user positions; resetPkView clears the positions too.
        onPkLayoutChanged(true);
        if (coverManager != null) {
            coverManager.hide();
        }
    }

    protected void onPkDetached() {
        if (coverManager != null) {
            coverManager.clear();
        }
    }

    public void clearPkPos() {
        if (pkRegionManager != null) {
            pkRegionManager.clearUserPositions();
        }
        if (coverManager != null) {
            coverManager.clear();
        }
    }

    public void stopPk() {
        // Resets the flags before hiding views and clearing covers; the team data stays until
        // clearPkInfo.
        pkMode = false;
        pkStage = 0;
        hidePkViews();
        onPkDetached();
    }

    public void clearPkInfo() {
        pkInfo = null;
        // With pkId 0, onPkEnd and onPkInterrupted ignore every nonzero id until a new PK id is
        // stored; pkStage and pkMode are left unchanged.
        pkId = 0;
        pkResult = null;
        leftTeam = null;
        rightTeam = null;
        thirdTeam = null;
    }

    public void resetPkView() {
        clearPkPos();
        hidePkViews();
    }

    public void clearPkMode() {
        pkMode = false;
        // pkType 0 means no PK, so isSecondPkType and isThreePk both return false afterwards.
        pkType = 0;
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the region and cover managers are released.
        super.destroy();
        if (pkRegionManager != null) {
            pkRegionManager.destroy();
        }
        if (coverManager != null) {
            coverManager.release();
        }
    }
}
