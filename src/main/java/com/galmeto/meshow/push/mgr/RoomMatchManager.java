/*
 * Runs the room's PK matching and invitation flow. It turns server events into flags, toasts,
 * dialogs and popups: socket commands arrive through a registered filter, and the rest through the
 * IPKMatchState and IThreePKState callbacks. It also turns user choices into outgoing messages,
 * sending bodies built by SocketMessagFormer through ICommonAction.onTitleChanged. All popups
 * share one RoomPopStack, and most show paths dismiss whatever is on top before pushing their own.
 * Callback UI work is posted with runOnMain, while flags are often changed first on the calling
 * thread. The socket filter is added in the constructor and on each room change, and removed in
 * destroy; pause and release2 reset the match state.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.PushInviteListPop;
import com.galmeto.meshow.push.poplayout.RoomHappyPKAcceptDialog;
import com.galmeto.meshow.push.poplayout.RoomHappyPKPop;
import com.galmeto.meshow.push.poplayout.RoomInvitingPop;
import com.galmeto.meshow.push.poplayout.RoomMatchingPop;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankManager;
import com.galmeto.meshow.struct.OpenTimeInfo;
import com.galmeto.meshow.struct.RoomPKGameInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomMatchManager extends BaseMeshowVertManager implements IMeshowVertMgr.IPKMatchState,
        IMeshowVertMgr.IThreePKState {
    private final static String TAG = RoomMatchManager.class.getSimpleName();

    private Context context;
    private ICommonAction action;
    private IRoomMatchListener roomMatchListener;
    private RoomPopStack popStack;

    /**
     * Set only by onRoomInfoChanged; the send methods that need the broadcaster's user id send
     * nothing while it is null.
     */
    private RoomInfo roomInfo;

    private View anchorView;
    /**
     * Created lazily by initHappyPkClickListener and given to the accept dialog builder; its
     * callbacks read the inviteId field at click time, so they act on the invite shown most
     * recently.
     */
    private OnHappyPKClickListener happyPKClickListener;

    private RoomHappyPKPop happyPKPop;
    /**
     * Built once by showPkAcceptDialog and reused for later invites; pause and destroy set it to
     * null so the next show builds a new one.
     */
    private RoomHappyPKAcceptDialog.Builder acceptDialogBuilder;
    private RoomMatchingPop roomMatchingPop;
    private RoomInvitingPop roomInvitingPop;
    /**
     * Only one countdown runs at a time: showCountdownDialog cancels the previous timer before
     * starting a new one, and destroy cancels it.
     */
    private CountDownTimer countDownTimer;

    private PushInviteListPop pushInviteListPop; // invite popup for choosing target user

    private PKMatchingBtnManager pkMatchingBtnManager;

    private String inviteeName; // target nickname chosen from invite list

    /**
     * Sent with the analytics events and given to the invite list as its room id;
     * onRoomInfoChanged replaces it with the room's own value.
     */
    private int roomSource;

    /**
     * Stage shown by the matching button and the matching popup: waiting for an opponent, or
     * waiting for the PK to start.
     */
    public enum ThreeMatchingState {
        waiting_opponent, waiting_pk_start
    }

    /**
     * Latest value from socket command 10022022. showMatchingPop uses it only in three-PK match
     * mode and passes 4 otherwise, and pause resets it to 4.
     */
    private int matchMode = 4;

    /**
     * Set by onPkGameSelected and sent by sendGameCancel, which is why pause sends the cancel
     * before it sets this to 0.
     */
    private int gameId;
    private RoomPKGameInfo pkGameInfo;
    /**
     * Set true only when onThreePkAccepted reports success; cleared by rejection, closing, pause
     * and resetThreePkFlags.
     */
    private boolean isPkMatching = false;

    private boolean isInvitePkShowing = false;

    /**
     * True from the moment a three-PK waiting stage is shown until threePkMatchingCancel or
     * resetThreePkFlags clears it.
     */
    private boolean isThreePkMatchingActive = false;

    private boolean threePkMatchMode = false; // three-PK match mode state

    private boolean isHappyPkMode = false;

    private long inviteId;  // invite id received from server
    /**
     * A reply counts as an answer to our own invite only when its id equals this value and is
     * non-zero; the value stays 0 until onInvitePKSuccess stores one.
     */
    private long myInviteId; // id of the invite this side sent

    private boolean happyPkFlag = false;

    /**
     * Kept in a field so destroy passes removeFilter the same object that addFilter received.
     */
    ISocketMsgFilter socketMsgFilter = (cmd, jsonObject) -> handleSocketMessage(cmd, jsonObject);

    /**
     * Builds the happy-PK popup and the matching-button manager at once, then registers the socket
     * filter through SocketManager.withInstance.
     */
    public RoomMatchManager(Context context, int roomSource, View container, RoomPopStack popstack,
                            ICommonAction action, IRoomMatchListener roomMatchListener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        this.anchorView = container;
        this.roomSource = roomSource;
        this.popStack = popstack;
        this.action = action;
        this.roomMatchListener = roomMatchListener;
        this.happyPKPop = new RoomHappyPKPop(context, roomMatchListener);

        pkMatchingBtnManager = new PKMatchingBtnManager(context, anchorView, roomMatchListener, activityFunctionListener);
        SocketManager.withInstance(socketManager -> registerSocketFilter(socketManager));
    }


    /**
     * Shared body of the waiting-stage methods. It marks matching as active, shows the optional
     * toast, switches the button to the given stage, and dismisses the top popup so that the
     * button alone shows progress.
     */
    private void startThreePkMatching(ThreeMatchingState threeMatchingState, String hintText){
        Log.logDoTaskMsgIn(TAG, "threePkMatching  matchingState = " + threeMatchingState);
        isThreePkMatchingActive = true;
        if (!TextUtils.isEmpty(hintText)){
            Util.showToastOnUiThread(hintText);
        }
        updateThreePkState(true, threeMatchingState);
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    /**
     * Skips the work when the room is in the background; setInvitePkMatchingVisible makes the same
     * check again.
     */
    private void showInvitePkMatching(boolean visible) {
        Log.logDoTaskMsgIn(TAG, "showInvitePkMatchingLy bShow = " + visible);
        if (!isForeground()) return;
        setInvitePkMatchingVisible(visible);
    }

    /**
     * Posts the reset to the main thread, because socket command 10022001 can arrive on another
     * thread.
     */
    private void closeThreePkMatchingLater(){
        runOnMain(() -> resetThreePkMode());
    }

    /**
     * Leaves three-PK match mode before closing, so a later showMatchingPop falls back to mode 4.
     */
    private void resetThreePkMode() {
        threePkMatchMode = false;
        closeThreePkMatching();
    }

    /* dismiss the match dialog only when the user taps OK to close it */
    private void dismissAndNotify(final KKDialog.OnClickListener okClickListener, KKDialog kkDialog) {
        // Dismisses first, so the listener runs with the dialog already closed; a null listener
        // means the tap only closes the dialog.
        matchDialog.dismiss();
        if (okClickListener != null) {
            okClickListener.onClick(kkDialog);
        }
    }

    /**
     * Link back to the room. The manager queries getInvitePkState, getPkCancelCode and
     * isThreePkEnabled to decide what to send, and notifies the other methods as the flow moves
     * on; the popups receive this same listener.
     */
    public interface IRoomMatchListener {
        int getInvitePkState();

        int getPkCancelCode();

        void onPkPrepare();

        void onPkGameSelected(RoomPKGameInfo gameInfo);

        void onInviteSelected(long inviteId);

        void onPkDismissed();

        void onMatchStateReset();

        void onInvitePkError(int code);

        void onPkMatchingShow();

        void onPkStopped();

        boolean isThreePkEnabled();

        void onThreePkStateChanged(ThreeMatchingState state);

        void onThreePkStateShown(ThreeMatchingState state);

        /**
         * The help of the happy PK was asked for.
         */
        void onShowHelp();

        /**
         * The broadcaster tapped the button of the inviting popup.
         */
        void onInviteButtonClick();
    }

    /**
     * Buttons of the accept dialog; in each method the boolean picks which of two messages is
     * sent, as initHappyPkClickListener shows.
     */
    public interface OnHappyPKClickListener {
        void onInviteAccepted(boolean isRefuse);

        void onInviteRefused(boolean isRefuse);
    }

    /**
     * Tells the listener only when the button is shown, never when it is hidden; nothing happens
     * in the background or without a button manager.
     */
    public void setInvitePkMatchingVisible(boolean visible) {
        if (!isForeground()) return;
        if (pkMatchingBtnManager != null) {
            if (visible && roomMatchListener != null) {
                roomMatchListener.onPkMatchingShow();
            }
            pkMatchingBtnManager.setInviteVisible(visible);
        }
    }


    /**
     * True only when a listener exists and reports invite state 0; pause uses it to decide whether
     * to send a game cancel.
     */
    public boolean canInvitePk() {
        return roomMatchListener != null && roomMatchListener.getInvitePkState() == 0;
    }

    /**
     * Acts only with an action, three-PK enabled by the listener and a non-zero inviteId; it sends
     * the request message first, then cancels the local matching state.
     */
    public void cancelThreePkMatch(){
        Log.logDoTaskMsgIn(TAG,"cancelThreePKMatch isThreePKMode() = "+isThreePkMode()+" mInviteId = "+inviteId);
        if (action != null && isThreePkMode() && (inviteId != 0)){
            action.onTitleChanged(SocketMessagFormer.formInviteRequestMessage(inviteId));
            threePkMatchingCancel();
        }
    }

    //取消匹配 关闭匹配对话框
    public void threePkMatchingCancel(){
        Log.logDoTaskMsgIn(TAG,"threePkMatchingCancel");
        // Cleared at once on the calling thread, so isThreePkMatchActive reads false immediately,
        // while the popup work waits for the main thread.
        isThreePkMatchingActive = false;
        runOnMain(()->cancelThreePkMatching());
    }

    private void cancelThreePkMatching(){
        // A null stage is enough here because the button is being hidden.
        updateThreePkState(false, null);
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }


    //显示等待对方确认
    private void showWaitingOpponent(){
        startThreePkMatching(ThreeMatchingState.waiting_opponent,null);
    }

    /**
     * Same waiting stage as showWaitingOpponent, plus a toast from a fixed string resource.
     */
    private void showWaitingOpponentDefault(){
        startThreePkMatching(ThreeMatchingState.waiting_opponent,Util.getStringRes(R.string.o〇O〇〇));
    }

    private void showWaitingOpponentWithName(){
        // Fills the string argument with the nickname stored by onThreePKOpponetInfo; a null or
        // empty nickname becomes an empty string.
        startThreePkMatching(ThreeMatchingState.waiting_opponent, Util.getStringWithArgs(R.string.oo00〇o〇o8,TextUtils.isEmpty(mOpponentNickname)?"":mOpponentNickname));

    }

    //等待开始三人PK
    public void showWaitingPkStart(){
        // Called from onThreePKOpponetInfo once an opponent with a positive user id is known.
        startThreePkMatching(ThreeMatchingState.waiting_pk_start,Util.getStringRes(R.string.〇O8oo〇8o8));

    }

    public boolean isThreePkMatchActive(){
        return isThreePkMatchingActive;
    }

    public boolean isThreePkMatchMode(){
        // True between a successful invite reply in handleInviteAcceptResult and resetThreePkMode,
        // onPkMatchCancelled or pause.
        return threePkMatchMode;
    }

    //是否是3人PK模式
    private boolean isThreePkMode(){
        // Asks the listener on every call instead of caching the answer; after destroy clears the
        // listener it returns false.
        if(roomMatchListener != null)
            return roomMatchListener.isThreePkEnabled();
        return false;
    }

    public void resetThreePkFlags(){
        // Clears these three flags but not threePkMatchMode, which pause resets on its own line.
        isPkMatching = false;
        isThreePkMatchingActive = false;
        isInvitePkShowing = false;
    }

    public boolean isPkMatchingActive(){
        return isPkMatching;
    }


    /**
     * Unlike setPkMatchingVisible, this passes the stage so the button can show how far matching
     * has come; the listener is told only about showing.
     */
    public void updatePkMatchingState(boolean visible, ThreeMatchingState matchingState) {
        if (pkMatchingBtnManager != null) {
            if (visible && roomMatchListener != null) {
                roomMatchListener.onPkMatchingShow();
            }
            pkMatchingBtnManager.updateState(visible, matchingState);
        }
    }

    public void setPkMatchingVisible(boolean visible) {
        if (pkMatchingBtnManager != null) {
            if (visible && roomMatchListener != null) {
                roomMatchListener.onPkMatchingShow();
            }
            // Switches the button to its cancel state; toggleMatchingVisible and the close paths
            // use it with false to hide matching.
            pkMatchingBtnManager.showCancelState(visible);
        }
    }

    @Override
    public void pause() {
        super.pause();

        // Must run before gameId is zeroed below, because sendGameCancel sends the current gameId.
        if (canInvitePk()) {
            sendGameCancel();
        }
        setPkMatchingVisible(false);
        resetThreePkFlags();
        threePkMatchMode = false;
        matchMode = 4;
        isHappyPkMode = false;
        gameId = 0;
        pkGameInfo = null;
        if (null != pkMatchingBtnManager) {
            pkMatchingBtnManager.stopTimer();
        }

        if (null != popStack) {
            // Dismisses only this manager's happy-PK or matching popup; any other popup on the
            // stack stays open.
            if (popStack.getCurrentPopable() instanceof RoomHappyPKPop ||
                    popStack.getCurrentPopable() instanceof RoomMatchingPop) {
                popStack.dismissCurrent();
            }
        }

        if (null != popupWindow && popupWindow.isShowing()) popupWindow.dismiss();
        if (null != acceptDialogBuilder && acceptDialogBuilder.isShowing())
            acceptDialogBuilder.dismiss();
        // Dropped so the next accept dialog is built again from scratch.
        acceptDialogBuilder = null;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setHappyPkModeFromType(int type) {
        // Type 3 turns happy-PK mode on, and every other type turns it off. The mode locks the
        // happy-PK popup and makes handlePkGameError return without acting on any code.
        isHappyPkMode = type == 3;
        if (happyPKPop != null) {
            happyPKPop.setLocked(isHappyPkMode);
        }
    }

    public void showMatchingPop(ThreeMatchingState matchingState,String hintText) {
        // Does nothing without a pop stack; the popup is created on first use and then reused.
        if (popStack == null) return;
        if (roomMatchingPop == null) {
            roomMatchingPop = new RoomMatchingPop(context, roomMatchListener);
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        roomMatchingPop.setHintText(hintText);
        roomMatchingPop.setMatchingState(matchingState);
        // Outside three-PK match mode it always shows mode 4, so a stored sword status does not
        // leak into ordinary matching.
        if (isThreePkMatchMode()){
            roomMatchingPop.setMatchMode(matchMode);
        }else{
            roomMatchingPop.setMatchMode(4);

        }
        popStack.pushPopable(roomMatchingPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
        roomMatchingPop.startAnimation();
        // Three-PK match mode also sends the current-actor message once the popup is up.
        if (isThreePkMatchMode()){
            action.onTitleChanged(SocketMessagFormer.formCurrentActorMessage());
        }

    }

    /**
     * Shows the nickname that was last chosen in the invite list; it is null if no invitee has
     * been picked yet.
     */
    public void showInvitingPop() {

        if (popStack == null) return;
        if (roomInvitingPop == null){
            roomInvitingPop = new RoomInvitingPop(context,roomMatchListener);
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        roomInvitingPop.setInviterName(inviteeName);
        popStack.pushPopable(roomInvitingPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);


    }

    public void dismissAcceptDialog() {
        // Checks on the calling thread, but posts the dismiss itself to the main thread.
        if (acceptDialogBuilder != null && acceptDialogBuilder.isShowing()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    acceptDialogBuilder.dismiss();
                }
            });
        }
    }

    public void showCountdownDialog(final KKDialog.OnClickListener okOnClickListener) {
        // Returns while the dialog is already showing, so repeated calls do not restart the
        // countdown.
        if (matchDialog != null && matchDialog.isShowing()) return;
        // Created only once, so only the okOnClickListener from the first call is ever forwarded;
        // later arguments are ignored.
        if (dialogClickListener == null) {
            dialogClickListener = kkDialog -> dismissAndNotify(okOnClickListener, kkDialog);
        }

        if (matchDialog == null) {
            // The dialog is built once with the positive button set to the countdown string for 3,
            // and the neutral button hidden.
            matchDialog = new KKDialog.Builder(context).disableDismissOnClick().setTitle(R.string.O〇Oo8).setMessage(R.string.O8〇〇o0)
                    .setPositiveButton(context.getString(R.string.o080〇8O0o, String.valueOf(3))).setHideNeutralButton().create2();
        }

        // Cleared so that taps do nothing until onFinish attaches dialogClickListener again.
        matchDialog.setPositiveListener(null);

        matchDialog.show();
        //仅仅更新了一下 确定 按钮的内容
        matchDialog.updatePositiveText(context.getString(R.string.o080〇8O0o, String.valueOf(3)));
        //按钮置灰
        matchDialog.setPositiveEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 4100 ms in total with a tick every 1000 ms. The extra 100 ms makes the first tick arrive
        // while more than 4000 ms remain, so the label starts from the same 3 set above.
        countDownTimer = new CountDownTimer(1000 * 4 + 100, 1000) {
            @Override
            public void onFinish() {
                if (matchDialog != null && matchDialog.isShowing()) {
                    matchDialog.setPositiveEnabled(true);
                    matchDialog.updatePositiveText(context.getString(R.string.o〇oo));
                    matchDialog.setPositiveListener(dialogClickListener);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick with about 4100 ms left gives 4100/1000 - 1 = 3, and one with about 1100
                // ms left gives 0; any value below 0 is shown as 0.
                int progress = (int) (millisUntilFinished / 1000 - 1);
                if (progress < 0) {
                    progress = 0;
                }
                if (matchDialog != null && matchDialog.isShowing()) {
                    matchDialog.updatePositiveText(context.getString(R.string.o080〇8O0o, String.valueOf(progress)));
                }
            }
        };
        countDownTimer.start();
    }

    public void updateInvitingProgress(int countDown) {
        // Updates the countdown only while the inviting popup is on top; otherwise the value is
        // dropped.
        if (roomInvitingPop != null && popStack.isCurrentShowing()
                && popStack.getCurrentPopable() instanceof RoomInvitingPop){
            roomInvitingPop.setCountdownSeconds(countDown);
        }
    }

    /**
     * Dismissed by pause, destroy and release2 if it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Built once by showCountdownDialog and reused; the positive listener is attached only after
     * the countdown ends.
     */
    private KKDialog matchDialog;
    private KKDialog.OnClickListener dialogClickListener;

    /**
     * Filled by onThreePKOpponetInfo and cleared when the opponent cancels or
     * clearOpponentNickname is called; showWaitingOpponentWithName reads it.
     */
    private String mOpponentNickname;

    // asks the listener for its cancel code, or reports 0 without a listener
    private int requestInviteCancel() {
        // The result goes to handleInvitePkResult: 2 shows one toast, and any other code,
        // including this fallback 0, shows the other toast and closes the accept dialog.
        if (roomMatchListener != null) {
            return roomMatchListener.getPkCancelCode();
        }
        return 0;
    }

    //清除对战标志开关关闭三人PK pop
    private void clearMatchingFlag(){
        // Reached from onPkMatchClosed on the main thread; it hides the button and dismisses the
        // top popup.
        isPkMatching = false;
        closeThreePkMatching();
    }

    //更新三人PK状态
    private void updateThreePkState(boolean visible,ThreeMatchingState matchingState){
        updatePkMatchingState(visible,matchingState);
    }

    //是对方发起pk
    private void showIncomingPkInvite(long inviteId, String nickname, String portrait) {
        // Incoming invite: isPassive is true and the room mode is 0.
        showPkAcceptDialog(inviteId, nickname, portrait, true, 0);
    }

    //三人pk关闭三人PK对决界面
    private void closeThreePkMatching(){
        // Hides the matching button first, then dismisses whichever popup is on top.
        toggleMatchingVisible(false);
        if (popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
    }

    public void toggleMatchingVisible(boolean visible) {
        setPkMatchingVisible(visible);
    }

    //邀请三人pk
    private void showPkInviteDialog(long inviteId, String nickname, String portrait, int mode) {

        // Three-PK invite: isPassive is false and the mode comes from the server.
        showPkAcceptDialog(inviteId, nickname, portrait, false, mode);
    }

    @Override
    public void destroy() {
        super.destroy();
        isHappyPkMode = false;
        gameId = 0;
        pkGameInfo = null;
        // With the listener gone, isThreePkMode and canInvitePk return false from now on.
        roomMatchListener = null;
        happyPKPop = null;
        roomMatchingPop = null;
        if (pushInviteListPop != null) {
            // Detaches the callback before dropping the popup, so the list cannot call back into
            // this destroyed manager.
            pushInviteListPop.detachCallback();
            pushInviteListPop = null;
        }
        if (null != popStack) {
            if (popStack.getCurrentPopable() instanceof RoomHappyPKPop || popStack.getCurrentPopable()
                    instanceof RoomMatchingPop) {
                popStack.dismissCurrent();
                popStack = null;
            }
        }
        if (null != popupWindow && popupWindow.isShowing()) popupWindow.dismiss();
        if (null != acceptDialogBuilder && acceptDialogBuilder.isShowing())
            acceptDialogBuilder.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        acceptDialogBuilder = null;
        // Removes the same filter instance that the constructor and onRoomInfoChanged added.
        SocketManager.withInstance(socketManager -> unregisterSocketFilter(socketManager));
    }


    private void registerSocketFilter(SocketManager socketManager) {
        socketManager.addFilter(socketMsgFilter);
    }

    private void unregisterSocketFilter(SocketManager socketManager) {
        socketManager.removeFilter(socketMsgFilter);
    }


    /**
     * Consumes the four commands below and returns true; it returns false for any other command,
     * meaning it was not handled here.
     */
    private boolean handleSocketMessage(int cmd, JSONObject obj) {
        switch (cmd) {
            case 10022000:
                // Missing fields read as 0, which handleInviteAcceptResult treats as success.
                handleInviteAcceptResult(obj.optLong("actorId"), obj.optInt("code"));
                return true;

            case 10022001:
                closeThreePkMatchingLater();
                return true;

            case 10022021:
                // A missing field reads as false, which sends response 1 without asking the user.
                boolean inSwordQueue = obj.optBoolean("inSwordQueue");
                showInviteConfirm(inSwordQueue);
                return true;

            case 10022022:
                onSwordStatusChanged(obj.optInt("swordStatusType"));
                return true;

            default:
                return false;
        }
    }

    public void onSwordStatusChanged(int mode) {
        // Stored even when no matching popup is showing, so the next showMatchingPop in three-PK
        // mode picks it up.
        matchMode = mode;
        if (roomMatchingPop != null && popStack != null) {
            if (popStack.getCurrentPopable() instanceof RoomMatchingPop && popStack.isCurrentShowing()) {
                runOnMain(() -> updateMatchingMode(mode));
            }
        }
    }

    public void updateMatchingMode(int mode) {
        // onSwordStatusChanged calls this only after checking that roomMatchingPop is non-null and
        // on top.
        roomMatchingPop.setMatchMode(mode);
    }

    @Override
    public void onAcceptInvitePK(long inviteId, int code) {
        Log.logDoTaskMsgIn(TAG,"onAcceptInvitePK inviteId = "+inviteId +" code = "+code+" mMyInviteId = "+myInviteId);
        if (!isForeground()) return;
        // The non-zero check keeps a reply for id 0 from matching when this side has not sent any
        // invite.
        if (inviteId != 0 && inviteId == myInviteId) {
            runOnMain(() -> cancelInviteLocal());
        } else if (code == 3012) {
            runOnMain(() -> showInviteOfflineToast());
        }
    }

    //处理三人PK回应邀请的结果
    private void handleInviteAcceptResult(long actorId, int code){
        // A positive code means failure: 1006 and 3003 share one toast, 2005 has its own, and
        // other codes stay silent.
        if (code > 0) {
            switch (code){
                case 1006:
                case 3003:
                    Util.showToastOnUiThread(context.getString(R.string.〇〇0));
                    break;
                case 2005:
                    Util.showToastOnUiThread(context.getString(R.string.O〇o88O0));
                    break;
            }
        } else {
            // Success: sends the current-actor message, then enters three-PK match mode on the
            // main thread.
            action.onTitleChanged(SocketMessagFormer.formCurrentActorMessage());
            runOnMain(() -> enterThreePkMode());
        }
    }

    private void cancelInviteLocal() {
        // Only local cleanup; no cancel message is sent because the server already reported the
        // outcome.
        cancelInvite(false);
    }

    private void cancelInviteSilently() {
        cancelInvite(false);
    }

    /**
     * Reached after onInvitePKSuccess stores myInviteId; it marks the invite as showing and shows
     * the matching button.
     */
    private void markInviteSent() {
        isInvitePkShowing = true;
        startInvitePkMatching();
    }

    private void enterThreePkMode() {
        // Set before the UI work, so a matching popup shown later uses the stored matchMode.
        threePkMatchMode = true;
        showPkMatchingStarted();
    }

    private void showPkMatchingStarted() {
        // Shows the started toast and the matching button, and removes the top popup so the button
        // alone shows progress.
        Util.showToastById(R.string.〇0);
        toggleMatchingVisible(true);
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    private void showInviteConfirm(boolean inSwordQueue) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // In the sword queue the user chooses: the positive button sends response 2 and
                // the neutral one sends 1; otherwise 1 is sent directly.
                if (inSwordQueue) {
                    new KKDialog.Builder(context).setMessage(R.string.O〇O0o〇0)
                            .setPositiveButton(R.string.o〇OO0oOO0, dialog -> onPositiveClick(dialog))
                            .setNeutralButton(R.string.oo00o808, dialog -> onNeutralClick(dialog))
                            .create2().show();
                } else {
                    sendInviteResponse(1);
                }
            }

            private void onNeutralClick(KKDialog kkDialog) {
                sendInviteResponse(1);
            }

            private void onPositiveClick(KKDialog kkDialog) {
                sendInviteResponse(2);
            }
        });
    }

    @Override
    public void onRefuseInvitePK(long inviteId, int code) {
        if (!isForeground()) return;
        Log.logDoTaskMsgIn(TAG, "onRefuseInvitePK inviteId = " + inviteId + " code = " + code);
        long sentInviteId = myInviteId;
        // Reacts only to a refusal of the invite this side sent; refusals of other ids are
        // ignored.
        if (sentInviteId > 0 && inviteId == sentInviteId) {
            showRefusedMyInviteDialog();
            runOnMain(() -> cancelInviteSilently());
        }
    }

    public void showRefusedMyInviteDialog() {
        Log.logDoTaskMsgIn(TAG, "showRefusedMyInviteDialog");
        // Without a context nothing is shown.
        if (context == null) return;
        runOnMain(() -> showInviteRefusedDialog());
    }

    private void showInviteRefusedDialog() {
        Util.showDialogByResId(context, R.string.o〇〇, dialog -> onRefusedDialogClicked(dialog));
    }

    private void onRefusedDialogClicked(KKDialog kkDialog) {
        // The tap is only logged as an analytics event; the dialog itself is closed by Util.
        MeshowUtilActionEvent.postParams("688", "68803", "roomSource", String.valueOf(roomSource));
    }

    public void handlePkGameError(int code){
        // In happy-PK mode every code is ignored, including 0, so none of the toasts or the
        // room-mode message below happen.
        if (isHappyPkMode){
            return;
        }
        if (code == 10000007){
            Util.showToastById(R.string.〇〇00);
        }else if(code == 1006){
            Util.showToastOnUiThread(context.getString(R.string.〇〇0));
        }else if(code == 1001){
            Util.showToastById(R.string.O00o0);
        }else if(code == 1014) {
            // Code 1014 without game info shows nothing; with info it shows either the list of
            // open times or a single start and end time.
            if (pkGameInfo != null) {
                ArrayList<OpenTimeInfo> openTimes = pkGameInfo.openTime;
                if (openTimes != null && openTimes.size() > 0) {
                    String openTimesText = "";
                    for (int i = 0; i < pkGameInfo.openTime.size(); i++) {
                        OpenTimeInfo openTimeInfo = pkGameInfo.openTime.get(i);
                        if (openTimeInfo != null) {
                            // Two entries give "s1 ~ e1 \ns2 ~ e2 ": every line except the last
                            // ends in a newline, and null entries are skipped.
                            openTimesText += Util.formatDurationShort(openTimeInfo.startTime)
                                    + " ~ " + Util.formatDurationShort(openTimeInfo.endTime)
                                    + (i == pkGameInfo.openTime.size() - 1 ? " " : " \n");
                        }
                    }
                    // Copied into an effectively final local so the lambda can capture it.
                    String gameOpenTime = openTimesText;
                    runOnMain(() -> showNotice(gameOpenTime));
                } else {
                    Util.showToastOnUiThread(
                            context.getString(R.string.o〇〇oo〇o,
                                    Util.formatDurationShort(pkGameInfo.startTime),
                                    Util.formatDurationShort(pkGameInfo.endTime)));
                }
            }
        }else if(code != 1020) {
            if (code == 1021) {
                Util.showToastById(R.string.o〇〇〇8O0〇8);
            } else if (code == 0) {
                Util.showToastById(R.string.〇o);
                if (pkGameInfo != null){
                    // Success sends the selected game's room mode before the top popup is closed.
                    action.onTitleChanged(SocketMessagFormer.formRoomModeMessage(pkGameInfo.roomMode));
                }
                runOnMain(() -> closeTopPop());
            }
        }
    }

    private void showNotice(String openTime) {
        new KKDialog.Builder(context)
                .setTitle(context.getString(R.string.O800〇008O))
                .setMessage(openTime).setHideNeutralButton()
                .setPositiveButton(R.string.oOo8O)
                .create2().show();
    }

    public void showPkAcceptDialog(long inviteId, String nickname, String avatar, boolean isPassive, int roomMode) {
        // Without a context no dialog is built or shown.
        if (context == null) return;

        // The first call sets up the click listener before the builder, because the builder
        // receives it in its constructor.
        if (acceptDialogBuilder == null) {
            initHappyPkClickListener();
            acceptDialogBuilder = new RoomHappyPKAcceptDialog.Builder(context, new Handler(Looper.getMainLooper()), happyPKClickListener);
            acceptDialogBuilder.setOnDismissListener(dialog -> onAcceptDialogDismiss(dialog));
            acceptDialogBuilder.createView();
        }
        // inviteId still holds the previous invite here: a new incoming invite refuses the old one
        // and closes the dialog, while an outgoing one sends a cancel for the old id.
        if (acceptDialogBuilder.isShowing()) {
            if (isPassive) {
                sendThreePkRefuseInvite();
                acceptDialogBuilder.dismiss();
            } else if (action != null) {
                action.onTitleChanged(SocketMessagFormer.formInviteCancelMessage(this.inviteId));
            }
        }
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        // Assigned only after the old invite is answered, so the dialog's buttons act on this new
        // invite.
        this.inviteId = inviteId;
        acceptDialogBuilder.setContent(nickname, avatar, isPassive, roomMode)
                .startCountdown().show();
    }

    //处理三人pk 关闭操作
    private void onAcceptDialogDismiss(DialogInterface dialog) {
        // Stops the countdown however the dialog was closed, so it does not keep running on a
        // hidden dialog.
        if (null != acceptDialogBuilder) {
            acceptDialogBuilder.stopCountdown();
        }
    }

    private void initHappyPkClickListener() {
        // Created once and reused for every dialog, which works because it reads inviteId when
        // clicked.
        if (happyPKClickListener == null) {
            happyPKClickListener = new OnHappyPKClickListener() {

                @Override
                public void onInviteAccepted(boolean isRefuse) {
                    // True sends the three-PK accept message; false sends the invite-id message.
                    // Either way the dialog closes and the tap is logged.
                    if (isRefuse){
                        sendThreePkAcceptInvite();
                    } else {
                        if (action != null){
                            action.onTitleChanged(SocketMessagFormer.formInviteIdMessage(inviteId));
                        }
                    }
                    if (null != acceptDialogBuilder && acceptDialogBuilder.isShowing())
                        acceptDialogBuilder.dismiss();
                    MeshowUtilActionEvent.postParams("688", "68801", "roomSource", String.valueOf(roomSource));

                }

                @Override
                public void onInviteRefused(boolean isRefuse) {
                    // True sends the refuse message and also cancels the local three-PK matching;
                    // false only sends an invite cancel for the current id.
                    if (isRefuse){
                        sendThreePkRefuseInvite();
                        threePkMatchingCancel();
                    } else {
                        if (action != null){
                            action.onTitleChanged(SocketMessagFormer.formInviteCancelMessage(inviteId));
                        }
                    }

                    if (null != acceptDialogBuilder && acceptDialogBuilder.isShowing())
                        acceptDialogBuilder.dismiss();
                    MeshowUtilActionEvent.postParams("688", "68802", "roomSource", String.valueOf(roomSource));
                }
            };
        }
    }

    //发送回复三人PKGroup点击
    public void sendInviteResponse(int state){
        // Needs both the action and roomInfo; the state 1 or 2 comes from showInviteConfirm.
        if (action != null && roomInfo != null){
            action.onTitleChanged(SocketMessagFormer.formActorPkTypeMessage(roomInfo.getUserId(),state));
        }
    }

    //发送三人PK对决接受邀请组
    private void sendThreePkAcceptInvite(){
        Log.logDoTaskMsgIn(TAG, "sendThreePKAcceptInviteMsg mAction = " + action + " mInviteId = " + inviteId);
        // Sends for the current inviteId, which is the invite shown by showPkAcceptDialog.
        if(action != null){
            action.onTitleChanged(SocketMessagFormer.formInviteRequestMessageB(inviteId));
        }
    }

    private void sendThreePkRefuseInvite(){
        Log.logDoTaskMsgIn(TAG, "sendThreePKRefuseInviteMsg mAction = " + action + " mInviteId = " + inviteId);
        // Used both for refusing from the dialog and for replacing a dialog that is already
        // showing with a new incoming invite.
        if(action != null){
            action.onTitleChanged(SocketMessagFormer.formInviteMessage(inviteId));
        }

    }

    public void sendPkReadyMsg(){
        if (action != null){
            action.onTitleChanged(SocketMessagFormer.formCurrentActorMessageB());
        }
    }

    public void closeTopPop() {
        // Assumes popStack is non-null, which holds unless destroy has cleared it.
        if (popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
    }

    private void startInvitePkMatching(){
        // Only in the foreground; it shows the matching button first, then dismisses the top
        // popup.
        if (!isForeground()) return;
        showInvitePkMatching(true);
        if (popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
    }

    public void cancelInvite(boolean needSendMsg) {
        Log.logDoTaskMsgIn(TAG, "cancelInvite needSendMsg = " + needSendMsg);
        // In the background nothing happens, not even the cancel message, so the invite stays open
        // on the server.
        if (!isForeground()) return;
        if (needSendMsg) {
            // Cancels using myInviteId, the id of the invite this side sent.
            sendCancelInvite(myInviteId);
        }
        isInvitePkShowing = false;
        showInvitePkMatching(false);
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    private void sendCancelInvite(long inviteId) {
        Log.logDoTaskMsgIn(TAG, "sendCancelInviteMsg inviteId = " + inviteId);
        if (action != null) {
            action.onTitleChanged(SocketMessagFormer.formInviteMessageB(inviteId));
        }
    }

    /**
     * Sends the current gameId; after pause or release2 that value is 0.
     */
    public void sendGameCancel() {
        if (action != null) {
            action.onTitleChanged(SocketMessagFormer.formGameOnlyMessageB(gameId));
        }
    }

    @Override
    public void onInvitePKSuccess(long id) {
        Log.logDoTaskMsgIn("HappyPKManager", "onInvitePKSuccess inviteId = " + id);
        if (!isForeground()) return;
        // Stored before the UI post, so onAcceptInvitePK and onRefuseInvitePK can match later
        // replies against it.
        myInviteId = id;
        runOnMain(() -> markInviteSent());
    }

    public boolean isInvitePkShowing(){
        return isInvitePkShowing;
    }

    @Override
    public void onInviteUnavailable(long inviteId) {

    }

    @Override
    public void onInviteExpired(long inviteId) {

    }

    @Override
    public void onInvitePKFailed(int code) {
        if (!isForeground()) return;
        Log.logDoTaskMsgIn("HappyPKManager", "onInvitePKFailed code = " + code);
        runOnMain(() -> showInvitePkError(code));
    }

    /**
     * Maps each known failure code to its own toast; codes not listed show nothing.
     */
    private void showInvitePkError(int code) {
        switch (code) {
            case 1006:
                Util.showToastById(R.string.O〇〇8〇);
                break;
            case 2005:
                Util.showToastById(R.string.OO0O);
                break;
            case 4001:
                Util.showToastById(R.string.Oo8O〇〇);
                break;
            case 2001:
                Util.showToastById(R.string.〇8O0〇08OO);
                break;
            case 2002:
                Util.showToastById(R.string.〇0o0o〇8O〇);
                break;
            case 3003:
                Util.showToastOnUiThread(context.getString(R.string.〇〇0));
                break;
            case 3004:
                Util.showToastById(R.string.O0o8〇0〇oO);
                break;
            case 3007:
                Util.showToastById(R.string.o800);
                break;
            case 3008:
                Util.showToastById(R.string.〇8o00);
                break;
            case 3009:
                Util.showToastById(R.string.〇〇088〇OO);
                break;
            case 3010:
                Util.showToastById(R.string.〇〇0〇88);
                break;
            case 3017:
                Util.showToastById(R.string.o〇〇800);
                break;
            case 3018:
                Util.showToastById(R.string.o80);
                break;
            case 3019:
                Util.showToastById(R.string.〇O〇〇8O0);
                break;
            case 3020:
                Util.showToastById(R.string.ooO00〇O00);
                break;
            case 3021:
                Util.showToastById(R.string.o〇8〇);
                break;
            case 3022:
                Util.showToastById(R.string.OO〇800Oo8);
                break;
            case 3023:
                Util.showToastById(R.string.OOo);
                break;
            case 3024:
                Util.showToastById(R.string.o〇8o〇0〇O);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThreePkInviteInfo(long inviteId, long userId, String nickname, String portrait, int type){
        if (!isForeground()) return;
        // Skipped in the background; otherwise it opens the accept dialog in its three-PK form
        // with the server's mode.
        runOnMain(() -> showPkInviteDialog(inviteId, nickname, portrait,type));
    }

    @Override
    public void onThreePKInvite(long inviteId, long userId, String nickname, String photoUrl) {
        Log.logDoTaskMsgIn(TAG,"onThreePKInvite inviteId = "+inviteId+"  userId = "+userId+"  nickname = "+nickname+"  portrait = "+photoUrl);
        // Unlike onThreePkInviteInfo, this shows the incoming invite even when the room is not in
        // the foreground.
        runOnMain(() -> showIncomingPkInvite(inviteId, nickname, photoUrl));
    }

    @Override
    public void onThreePKOpponetInfo(long userId, String nickname, String photoUrl) {
        Log.logDoTaskMsgIn(TAG,"onThreePKOpponetInfo   userId = "+userId+"  nickname = "+nickname+"  portrait = "+photoUrl);
        // A user id of 0 or less means there is no opponent yet: it shows the default waiting
        // toast and keeps the old nickname.
        if (userId <= 0){
            runOnMain(() -> showWaitingOpponentDefault());
        } else {
            mOpponentNickname = nickname;
            runOnMain(() -> showWaitingPkStart());
        }
    }

    @Override
    public void onThreePKCancelAcceptedInvite(long inviteId, long userId)
    {
        Log.logDoTaskMsgIn(TAG,"onThreePKCancelAcceptedInvite inviteId = "+inviteId+"  userId = "+userId);
        // Goes back to waiting for an opponent, naming the stored opponent in the toast.
        runOnMain(() -> showWaitingOpponentWithName());
    }

    @Override
    public void onThreePKInviteCancel(long inviteId, long userId) {
        Log.logDoTaskMsgIn(TAG,"onThreePKInviteCancel inviteId = "+inviteId+"  userId = "+userId);
        // If the cancelling user is this device's user, the local matching ends with a result
        // toast; otherwise only the opponent is cleared and waiting starts again.
        if(userId == MeshowSetting.getInstance().getUserId()){
            postInvitePkResult(requestInviteCancel());
            threePkMatchingCancel();
        }else{
            mOpponentNickname = null;
            runOnMain(() -> showWaitingOpponent());
        }
    }

    public void clearOpponentNickname() {
        mOpponentNickname = null;
    }

    private void postInvitePkResult(final int code) {
        // Posted so that the toast and the dialog dismiss run on the main thread.
        runOnMain(() -> handleInvitePkResult(code));
    }

    private void handleInvitePkResult(final int code) {
        // 2 shows one toast; any other code shows another and closes the accept dialog if it is
        // open.
        if (code == 2) {
            Util.showToastById(R.string.〇〇O8000〇O);
        } else {
            Util.showToastById(R.string.oOO080O8);
            if (null != acceptDialogBuilder && acceptDialogBuilder.isShowing())
                acceptDialogBuilder.dismiss();
        }
    }

    @Override
    public void onPkMatchRejected(long id) {
        // Cleared at once; the failure UI and the analytics event follow.
        isPkMatching = false;
        runOnMain(() -> onPkMatchFailed());
        MeshowUtilActionEvent.postParams("633", "63303", "action", String.valueOf(1));
    }

    private void onPkMatchTimeout() {
        // Shows the same toast and does the same dismissal as onPkMatchFailed; only the matching
        // or happy-PK popup is closed.
        Util.showToastOnUiThread(context.getString(R.string.OO880));
        toggleMatchingVisible(false);
        if (popStack != null && popStack.isCurrentShowing() && (popStack.getCurrentPopable()
                instanceof RoomHappyPKPop || popStack.getCurrentPopable() instanceof RoomMatchingPop)) {
            popStack.dismissCurrent();
        }
    }

    public void onPkMatchCancelled() {
        // Leaves three-PK match mode immediately, then runs the timeout UI on the main thread.
        threePkMatchMode = false;
        runOnMain(() -> onPkMatchTimeout());
    }

    private void onPkMatchFailed(){
        // Hides the button; the top popup is closed only if it belongs to this flow.
        Util.showToastOnUiThread(context.getString(R.string.OO880));
        toggleMatchingVisible(false);
        if (popStack != null && popStack.isCurrentShowing() && (popStack.getCurrentPopable()
                instanceof RoomHappyPKPop || popStack.getCurrentPopable() instanceof RoomMatchingPop)) {
            popStack.dismissCurrent();
        }
    }

    private void showInviteOfflineToast() {
        Util.showToastOnUiThread(context.getString(R.string.Ooo));
    }

    @Override
    public void onPkMatchClosed(long id) {
        // Both the flag and the UI are reset on the main thread.
        runOnMain(() -> clearMatchingFlag());
    }

    private void onPkMatchAccepted() {
        // Plain PK matching: it sets isPkMatching, whereas a three-PK invite reply sets
        // threePkMatchMode instead.
        isPkMatching = true;
        showPkMatchingStarted();
    }

    @Override
    public void onThreePkAccepted(long actorId, int code) {
        // Uses the same code mapping as handleInviteAcceptResult, but on success it sends no
        // message and only starts plain matching.
        if (code > 0) {
            switch (code){
            case 1006:
            case 3003:
                Util.showToastOnUiThread(context.getString(R.string.〇〇0));
                break;
            case 2005:
                Util.showToastOnUiThread(context.getString(R.string.O〇o88O0));
                break;
            }
        } else {
            runOnMain(() -> onPkMatchAccepted());
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // A null info is ignored, so the previous room stays in effect.
        if (info == null) return;
        roomInfo = info;
        roomSource = info.getRoomSource();
        // Registers the same filter instance again for the new room; destroy removes it.
        SocketManager.withInstance(socketManager -> registerSocketFilter(socketManager));
        if (pushInviteListPop != null) {
            // Keeps an existing invite list pointed at the new room source.
            pushInviteListPop.setRoomId(roomSource);
        }
    }

    public void updateSeasonInfo(boolean fromServer, CurrentSeasonInfo result) {
        // Forwarded only while the happy-PK popup exists; after destroy the update is dropped.
        if (happyPKPop != null) {
            happyPKPop.setSeasonInfo(fromServer, result);
        }
    }

    public void updateRankInfo(UserRankMatchInfo result) {
        if (happyPKPop != null) {
            happyPKPop.setUserRankInfo(result);
        }
    }

    public void showHappyPkPop(RoomPKRankManager rankManager) {

        if (popStack == null) return;
        if (happyPKPop == null) {
            happyPKPop = new RoomHappyPKPop(context, roomMatchListener);
        }
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        happyPKPop.setLocked(isHappyPkMode);
        popStack.pushPopable(happyPKPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
        happyPKPop.refresh();

        if (rankManager != null) {
            // The match record is refreshed only when the season is already loaded, yet season
            // info is always requested again, so the popup first shows cached data and later gets
            // a fresh copy.
            if (rankManager.isSeasonLoaded()) {
                rankManager.refreshMatchRecord();
            }
            happyPKPop.setSeasonInfo(rankManager.isSeasonLoaded(), rankManager.getSeasonInfo());
            rankManager.requestSeasonInfo();
        }
    }

    private void sendInviteFromListMsg(long userId) {
        // Sends the invite for the chosen user; the server's answer then arrives through
        // onInvitePKSuccess or onInvitePKFailed.
        if (action != null) {
            action.onTitleChanged(SocketMessagFormer.formUserMessage(userId));
        }
    }

    public void showInviteList() {
        if (popStack == null) return;

        if (popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
        // Built once with its callbacks and the current room source; later shows reuse it.
        if (pushInviteListPop == null){
            pushInviteListPop = new PushInviteListPop(context, new PushInviteListPop.PushInviteListCallback() {
                @Override
                public void onUserClick(long userId) {
                    if (roomMatchListener != null){
                        roomMatchListener.onInviteSelected(userId);
                    }
                }

                @Override
                public void onInvite(long userId, String userNickname) {
                    // Rapid double taps are dropped. The nickname is kept for showInvitingPop
                    // before the invite is sent and the list closes.
                    if (QuickClickHelper.canClick()) {
                        inviteeName = userNickname;
                        sendInviteFromListMsg(userId);
                        popStack.dismissCurrent();
                    }
                }
            });
            pushInviteListPop.setRoomId(roomSource);
        }
        popStack.pushPopable(pushInviteListPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void setHappyPkFlag(boolean flag) {
        // Stored at once, while the popup update is posted to the main thread.
        happyPkFlag = flag;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (happyPKPop != null) {
                    happyPKPop.setGameHidden(flag);
                }
            }
        });
    }

    @Override
    public void release2() {
        // A lighter reset than destroy: the listener, the filter and the accept dialog stay in
        // place.
        super.release2();
        isHappyPkMode = false;
        gameId = 0;
        pkGameInfo = null;
        if (null != popStack) {
            if (popStack.getCurrentPopable() instanceof RoomHappyPKPop || popStack.getCurrentPopable()
                    instanceof RoomMatchingPop) {
                popStack.dismissCurrent();
            }
        }
        if (null != popupWindow && popupWindow.isShowing()) popupWindow.dismiss();
    }

    public void onPkGameSelected(RoomPKGameInfo actorPkGameInfo) {
        // Without an action the selection is dropped completely, so gameId and pkGameInfo stay
        // unchanged.
        if (actorPkGameInfo == null) return;
        if (action != null) {
            pkGameInfo = actorPkGameInfo;
            // This is the gameId that sendGameCancel sends later, and pkGameInfo supplies the open
            // times and room mode used by handlePkGameError.
            gameId = actorPkGameInfo.gameId;
            action.onTitleChanged(SocketMessagFormer.formGameOnlyMessage(gameId));
            MeshowUtilActionEvent.postParams("401", "40111",
                    "gameId", String.valueOf(gameId));
        }
    }

    public void sendRoomInfoMsg() {
        // Needs roomInfo even though the message carries no user id, so nothing is sent before
        // onRoomInfoChanged.
        if (action != null && roomInfo != null) {
            action.onTitleChanged(SocketMessagFormer.formVoidMessageH());
        }
    }

    public void sendProfileRequest() {
        if (action != null && roomInfo != null) {
            // Both profile requests send the broadcaster's user id from roomInfo; they differ only
            // in the SocketMessagFormer method used.
            action.onTitleChanged(SocketMessagFormer.formActorIdMessage(roomInfo.getUserId()));
        }
    }

    public void sendProfileDetailMsg() {
        if (action != null && roomInfo != null) {
            action.onTitleChanged(SocketMessagFormer.formActorMessage(roomInfo.getUserId()));
        }
    }
}
