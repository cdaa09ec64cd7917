/*
 * Shows a user's name-card menu popup in a room and then fills it in with data fetched afterwards.
 * showForUser builds a RoomMemMenuPop through the overridable createMenuPop, pushes it onto the
 * shared RoomPopStack and shows it. Unless compact mode is on, it then requests the user's ladder
 * record, and for actors the honor wall; those HTTP callbacks write into whichever menuPop is
 * current when they return. Room and program callbacks keep roomInfo and currentUser up to date so
 * the next card is built with them, while pause and destroy dismiss whatever the stack is showing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMyLadderMatchRecordReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.httpparser.GetRoomHonorWallParser;
import com.galmeto.meshow.room.sns.req.GetRoomHonorWallReq;

import java.util.ArrayList;

public class NameCardPopManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState, IMeshowVertMgr.IProgramState, IMeshowVertMgr.IRoomState {

    private ICommonAction commonAction;
    private RoomPopStack popStack;

    private RoomMemMenuPop menuPop;
    private RoomMemMenuPop.MenuClickListener menuClickListener;
    private RoomMemMenuPop.AttentionListener attentionListener;
    protected RoomInfo roomInfo;
    protected UserProfile currentUser;
    /**
     * Passed into every RoomMemMenuPop that createMenuPop builds; disableAction only ever raises
     * it and nothing here lowers it again.
     */
    protected boolean actionDisabled = false;
    protected Context context;
    private boolean menuShowing;
    protected boolean showMenuItems;
    /**
     * When true, the card is anchored to the right edge and the ladder record is not requested;
     * otherwise the card sits at the bottom. It is read at show time, so setCompactMode must come
     * before showForUser.
     */
    private boolean compactMode;

    /**
     * Defaults both actionDisabled and showMenuItems to false.
     */
    public NameCardPopManager(Context context, ICommonAction iAction, RoomMemMenuPop.MenuClickListener menuClickListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack) {
        this(context, iAction, menuClickListener, attentionListener, roomInfo, popStack, false);
    }

    /**
     * Same as the full constructor with showMenuItems set to false.
     */
    public NameCardPopManager(Context context, ICommonAction iAction, RoomMemMenuPop.MenuClickListener menuClickListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack, boolean actionDisabled) {
        this(context, iAction, menuClickListener, attentionListener, roomInfo, popStack, actionDisabled, false);
    }
    public NameCardPopManager(Context context, ICommonAction iAction, RoomMemMenuPop.MenuClickListener menuClickListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack, boolean actionDisabled, boolean showMenuItems) {
        this.context = context;
        // A null iAction leaves commonAction unassigned.
        if (iAction != null) {
            commonAction = iAction;
        }
        this.menuClickListener = menuClickListener;
        this.attentionListener = attentionListener;
        this.roomInfo = roomInfo;
        this.popStack = popStack;
        this.actionDisabled = actionDisabled;
        this.showMenuItems = showMenuItems;
    }

    private void showNameCard(String nickName, long userId, boolean isMys, UserProfile userProfile, boolean isMute, boolean disableAction) {
        // In teenager mode no card is built, no request is sent and no page event is recorded.
        if(TeenagerManager.isTeenagerMode()){
            return;
        }
        menuPop = createMenuPop(nickName, userId, isMys, userProfile, isMute);
        // The disableAction argument only controls this popup's visible actions; the
        // actionDisabled field is what was already passed into its constructor.
        menuPop.setHideActions(disableAction);
        menuPop.setCompactMode(compactMode);
        menuPop.setMenuClickListener(menuClickListener);
        menuPop.setAttentionListener(attentionListener);
        popStack.pushPopable(menuPop);
        // The dismiss listener is registered again on every show, so dismissing clears menuShowing
        // through onMenuDismissed.
        popStack.setOnDismissListener(this::onMenuDismissed);
        if(compactMode) {
            popStack.showAtGravityOnly(Gravity.RIGHT);
        }else {
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        }

        // A userId of -999 skips both network loads, but the card is still shown and the page
        // event is still recorded.
        if(userId != -999){
            if(!compactMode) {
                loadLadderRecord(userId);
            }
            if(userProfile != null && userProfile.isActor()) {
                loadHonorWall(userId);
            }
        }
        MeshowUtilActionEvent.insertNormalPage(context, "303", "99");
    }

    /**
     * Runs when GetRoomHonorWallReq completes; a failed parse leaves the popup's medal wall as it
     * was built.
     */
    private void onHonorWallLoaded(GetRoomHonorWallParser parser) throws Exception {
        if(parser.isSuccess()) {
            ArrayList<UserMedal> medals = parser.getMedals();
            menuPop.updateMedalWall(medals);
        }
    }

    private void loadHonorWall(long userId) {
        GetRoomHonorWallReq req = new GetRoomHonorWallReq(context, this::onHonorWallLoaded, userId);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Success with a non-null value fills the rank section, result code 10001002 hides it, and any
     * other failure leaves it untouched. The callback reads the menuPop field at result time, so
     * if another card was shown in the meantime, the newer card receives this data.
     */
    private void loadLadderRecord(long userId) {
        HttpTaskManager.getInstance().submit(new GetMyLadderMatchRecordReq(context, userId, new IHttpCallback<ObjectValueParser<UserRankMatchInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserRankMatchInfo> parser) throws Exception {
                if(parser.isSuccess()) {
                    if (parser.getValue() != null && menuPop != null) {
                        menuPop.setRankInfo(parser.getValue());
                    }
                }else if(parser.getResultCode() == 10001002 && menuPop != null) {
                    menuPop.hideRank();
                }
            }
        }));
    }

    private void onMenuDismissed() {
        if(popStack.getCurrentPopable() instanceof RoomMemMenuPop) {

        }
        menuShowing = false;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public void onFollowChanged(boolean followed, long userId) {
        // Forwards to the most recently created popup, if one exists, whether or not it is still
        // showing.
        if (menuPop != null) {
            menuPop.updateFollowState(followed, userId);
        }
    }

    public void clearUser() {
        // Cards shown after this are built without a current user until onProgramUser sets one
        // again.
        currentUser = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dismisses whatever the stack currently shows, which need not be a name card.
        if(popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    @Override
    public void onRoomEnter() {

    }

    /**
     * Overridable factory that combines the per-call arguments with roomInfo, currentUser,
     * actionDisabled and showMenuItems as they stand at show time.
     */
    protected RoomMemMenuPop createMenuPop(String nickName, long userId, boolean isMys, UserProfile userProfile, boolean isMute) {
        return new RoomMemMenuPop(context, nickName, userId, isMys, userProfile, roomInfo, currentUser, isMute, actionDisabled, showMenuItems);
    }

    @Override
    public void onRoomLeave() {

    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void showForUser(UserProfile userProfile, boolean isMute, boolean disableAction) {
        // Nickname, userId and isMys all come from the profile, so a null profile throws before
        // anything is shown.
        showNameCard(userProfile.getNickName(), userProfile.getUserId(), userProfile.isMys(), userProfile, isMute, disableAction);
    }

    public void disableAction() {
        actionDisabled = true;
    }

    public void onProgramReset() {
    }

    public void onStateChanged(int state) {

    }

    @Override
    public void onProgramUser(UserProfile userProfile) {
        // Becomes the currentUser that createMenuPop passes to later cards.
        currentUser = userProfile;
    }

    @Override
    public void pause() {
        // Clears currentUser. The page event is recorded only when something was actually showing
        // and got dismissed.
        super.pause();
        currentUser = null;
        if(popStack != null && popStack.isCurrentShowing()){
            popStack.dismissCurrent();
            MeshowUtilActionEvent.insertNormalPage(context, "303", "97");
        }
    }
}
