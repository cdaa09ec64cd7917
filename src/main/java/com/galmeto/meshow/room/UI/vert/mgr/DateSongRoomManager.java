/*
 * Drives the song-room date UI from room and war events. The constructor builds one
 * DateSongRoomUiControl, registers it as an observer of the song model and asks the requestor for
 * the CP background config; the event methods below then forward to that control. Two flags track
 * play sessions: cpPlaying follows CP seat and CP data messages, and piaPlaying follows the pia
 * data held by the DateSongPiaSeatManager singleton. roomWarState holds the last value passed to
 * onPkTimeChanged, and isPreparing and isCpPlaying compare it with 1 and 3.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateUIControlListener;
import com.galmeto.meshow.room.struct.CpDataInfo;
import com.galmeto.meshow.room.struct.PiaDataInfo;
import com.galmeto.meshow.room.struct.RoomWarData;
import com.galmeto.meshow.room.struct.RoomWarHelpRank;
import com.galmeto.meshow.room.struct.RoomWarInviteInfo;
import com.galmeto.meshow.room.struct.RoomWarResult;

import java.util.ArrayList;

/**
 * 唱歌房管理
 */
public class DateSongRoomManager extends CustomDateRoomManager implements IMeshowVertMgr.IRoomState,
        IMeshowVertMgr.IKKState {

    private final DateSongRoomUiControl uiControl;
    private final RoomListener.DateRoomListener dateRoomListener;
    private final DateSongMsgRequestor msgRequestor2;
    private boolean cpPlaying;
    private boolean piaPlaying;
    private int roomWarState;

    public DateSongRoomManager(Context context, IFrag2MainAction frag2MainAction, View layout,
                               View headerBarLayout, RoomPopStack stack,
                               DateSongMsgRequestor msgRequestor, RoomListener.DateRoomListener dateRoomListener) {
        super(context, frag2MainAction, layout, stack, msgRequestor, dateRoomListener);
        this.dateRoomListener = dateRoomListener;
        this.msgRequestor2 = msgRequestor;
        // The listener answers the control from this manager's state: entry is allowed only for
        // users in the song seats. With no room listener, the display value falls back to the
        // screen width minus 12 dp and seats count as open.
        uiControl = new DateSongRoomUiControl(context, layout, headerBarLayout, stack, new IDateUIControlListener() {
            @Override
            public boolean canEnter() {
                return getSongModel().isCurrentUserInSongSeats();
            }

            @Override
            public int getDisplayMode() {
                return dateRoomListener != null ? dateRoomListener.getTopMargin() : Global.screenWidth - Util.dip2Px(12.0F);
            }

            @Override
            public boolean isAllowed() {
                return dateRoomListener != null ? dateRoomListener.isSeatOpen() : true;
            }

            @Override
            public void onShow() {
                if (dateRoomListener != null) {
                    dateRoomListener.onVisibleChanged(true);
                }
            }

            @Override
            public void onHide() {
                if (dateRoomListener != null) {
                    dateRoomListener.onVisibleChanged(false);
                }
            }
        }, msgRequestor);
        uiControl.setUiCallback(getUiCallBack());
        // Registered with the model itself, so song-model changes reach the control through the
        // model's own notifications.
        getSongModel().addDataObserver(uiControl);
        msgRequestor.requestCpBackgroundConfig(uiControl::loadBackgroundImages);
    }

    @Override
    public DateSongRoomUiControl createUiControl() {
        // Returns the instance built in the constructor, so repeated calls share one control.
        return uiControl;
    }

    @Override
    public void resetRoomState() {
        super.resetRoomState();
        cpPlaying = false;
        // 4 matches neither isPreparing (1) nor isCpPlaying (3), so both report false after a
        // reset; piaPlaying is not touched here.
        roomWarState = 4;
    }

    @Override
    public boolean isWarActive() {
        // True while a PK runs or a CP session is flagged; pia play is reported separately through
        // isWarPending.
        return isPkActive() || cpPlaying;
    }

    public boolean isPreparing() {
        return roomWarState == 1;
    }

    @Override
    public boolean isCpPlaying() {
        // Reads roomWarState, not the cpPlaying flag; isCpActive returns that flag instead.
        return roomWarState == 3;
    }

    @Override
    public void onWarResult(RoomWarResult result) {
        if (null != uiControl) {
            uiControl.showWarResult(result);
        }
    }

    @Override
    public void onWarHelpRank(RoomWarHelpRank helpRank) {
        if (null != uiControl) {
            uiControl.updateWarHelpRank(helpRank);
        }
    }

    @Override
    public void onKeyboardShown(int statusHeight) {
        super.onKeyboardShown(statusHeight);
        if (uiControl != null) {
            uiControl.onKeyboardShown(statusHeight);
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (uiControl != null) {
            uiControl.onKeyboardHidden();
        }
    }

    @Override
    public boolean isWarPending() {
        // Reads the shared pia seat singleton, not this manager's piaPlaying flag.
        return DateSongPiaSeatManager.Companion.getInstance().isInPiaPlay();
    }

    @Override
    public BaseDateMsgRequestor getBaseMsgRequestor() {
        return msgRequestor2;
    }

    @Override
    public void onRoomWarData(RoomWarData warData, boolean isRich) {
        if (warData == null) {
            return;
        }

        if (uiControl != null) {
            uiControl.updateWarData(warData, isRich);
        }
    }

    @Override
    public void onPkTimeChanged(int leftTime) {
        // The raw value is kept as the state code: for example leftTime 1 makes isPreparing true
        // and 3 makes isCpPlaying true, until the next call or reset.
        roomWarState = leftTime;
        if (uiControl != null) {
            uiControl.onModeChanged(leftTime);
        }
    }

    @Override
    public void onCpSeatUpdate(ArrayList<CpPlaySeat> waitList, boolean isFromRoomInfo) {
        // Any seat update, including one made up by onCpData, marks the CP session as running.
        cpPlaying = true;
        if (uiControl != null) {
            uiControl.updateCpPlaySeats(waitList, isFromRoomInfo);
        }
    }

    @Override
    public void onCpData(CpDataInfo cpDataInfo) {
        if (cpDataInfo == null) {
            return;
        }
        // Four cases: running and still in play updates the data; running but no longer in play
        // ends the session through onCpStart; idle but now in play starts it by replaying the seat
        // list; idle and not in play is ignored.
        if (cpPlaying) {
            //pk已经开始
            if (cpDataInfo.getInCpPlay()) {
                if (uiControl != null) {
                    uiControl.updateCpData(cpDataInfo);
                }
            } else {
                //结束
                onCpStart();
            }
        } else {
            //匹配过程进入pk
            if (cpDataInfo.getInCpPlay()) {
                // The seat list is copied into a new ArrayList and flagged as coming from room
                // info; onCpSeatUpdate then sets cpPlaying, so the next CP data takes the update
                // branch.
                onCpSeatUpdate(new ArrayList<>(cpDataInfo.getCpPlayInfos()), true);
            }
        }
    }

    @Override
    public void onCpStart() {
        // Clears the CP flag and reloads the guest list; onCpData calls this when the data shows
        // play has stopped.
        cpPlaying = false;
        if (uiControl != null) {
            uiControl.refreshGuestList();
        }
    }

    @Override
    public void onWarInviteReceived(RoomWarInviteInfo inviteInfo) {
        if (null != uiControl) {
            uiControl.showWarInvite(inviteInfo);
        }
    }

    @Override
    public void onWarReset() {
        // Marks pia play as running; onWarBegin calls this when pia data first shows play.
        piaPlaying = true;
        if (uiControl != null) {
            uiControl.refreshPiaSeats();
        }
    }

    @Override
    public void onWarBegin() {
        // The pia state comes from the singleton, not a parameter; with no data yet the call does
        // nothing.
        PiaDataInfo dataInfo = DateSongPiaSeatManager.Companion.getInstance().getPiaDataInfo();
        if (dataInfo == null) {
            return;
        }

        // Same four cases as onCpData, driven by piaPlaying and the singleton's inPiaPlay:
        // refresh, end through onWarEnd, start through onWarReset, or ignore.
        if (piaPlaying) {
            if (dataInfo.getInPiaPlay()) {
                if (uiControl != null) {
                    uiControl.refreshPiaSeats();
                }
            } else {
                //结束
                onWarEnd();
            }
        } else {
            //匹配过程进入pk
            if (dataInfo.getInPiaPlay()) {
                onWarReset();
            }
        }
    }

    @Override
    public void onWarEnd() {
        piaPlaying = false;
        if (uiControl != null) {
            uiControl.resetPiaRoles();
        }
    }

    private boolean transparentMode;

    /** The room's transparent (clear) mode, switched from the right menu. */
    public boolean isTransparentMode() {
        return transparentMode;
    }

    public void toggleTransparentMode() {
        transparentMode = !transparentMode;
    }

    /** On resume the room is joined again when its voice channel was left meanwhile (onOffline). */
    public boolean needRefresh() {
        return engine == null;
    }

    public void refresh() {
        onOnline();
    }

    @Override
    public boolean isCpActive() {
        return cpPlaying;
    }

    public void refreshUi() {
        if (uiControl != null) {
            uiControl.showWarConfigPop();
        }
    }

    public boolean isUiVisible() {
        // Answers from the control's isPkRunning, not from view visibility.
        return uiControl.isPkRunning();
    }
}
