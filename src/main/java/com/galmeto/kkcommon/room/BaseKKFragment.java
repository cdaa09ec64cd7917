/*
 * Abstract base for room fragments: it builds its room action in the constructor, reads room data
 * through the subclass-supplied getCommonRoom, and leaves most IMain2FragAction hooks as no-ops.
 * Work that needs the view is queued with addCallback and run once by notifyViewCreated, and
 * onActivityCreated clears viewCreated so that call must come again after recreation. Seat updates
 * are posted to a Handler and routed to onRoomActive or onRoomInactive. Red envelopes and thanks
 * messages do nothing until setRoomReady(true), and the share popup runs through overridable hooks
 * around the shared popStack.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedEvelopeReq;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.AppLimitInfo;
import com.galmeto.kkcommon.struct.AppLimitList;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseKKFragment<T extends ICommonAction, K extends CommonRoom> extends Fragment implements IMain2FragAction {

    private static final String TAG = BaseKKFragment.class.getSimpleName();
    /**
     * Callbacks waiting for notifyViewCreated, kept in the order they were added.
     */
    List<Callback0> pendingCallbacks = new ArrayList<>();
    protected boolean viewCreated = false;
    /**
     * Created with the constructing thread's looper, so posted work runs on that thread.
     */
    private Handler handler = new Handler();
    protected boolean roomReady;

    public T action;

    public T getRoomAction() {
        return action;
    }

    public BaseKKFragment() {
        // The abstract factory runs before any subclass field initializers, so an implementation
        // must not depend on the subclass's own fields.
        action = createRoomAction();
    }

    /**
     * The view state is not checked here: a callback added after notifyViewCreated waits until it
     * is called again.
     */
    public void addCallback(Callback0 callback) {
        pendingCallbacks.add(callback);
    }

    public abstract T createRoomAction();

    /**
     * Returns null unless a subclass overrides it, and the accessors below fall back to null or 0
     * in that case.
     */
    public K getCommonRoom() {
        return null;
    }

    public abstract RoomBackgroundInfo getBackgroundInfo();

    public abstract RoomMessageListener getMessageListener();

    public RoomPopStack popStack;

    @Override
    public void showFragmentMessage(int msgType, String content) {
        // Nothing is shown without a pop stack or room info.
        if (popStack == null || getCommonRoom().getRoomInfo() == null) {
            return;
        }
        if (popStack != null) {
            // Keeps a second share popup from stacking over one that is already visible.
            if (popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof ShareTypePop) {
                return;
            }
        }
        ShareTypePop sharePop = createSharePop(msgType);
        sharePop.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popStack.dismissCurrent();
            }
        });
        sharePop.setExtraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareCancel();
            }
        });
        sharePop.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "21", "2116");
                reportShareClick();
            }
        });
        // The dismiss listener is attached after showing and checks the current popable, so
        // onSharePopDismissed fires only while a share popup is on top.
        popStack.show(sharePop);
        popStack.showAtGravity(Gravity.BOTTOM);
        popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popStack.getCurrentPopable() instanceof ShareTypePop) {
                    onSharePopDismissed();
                }
            }
        });
        afterSharePopShown();
    }

    /**
     * msgType is ignored here, and subclasses may override to vary the popup.
     */
    protected ShareTypePop createSharePop(int msgType) {
        return new ShareTypePop(getCommonRoom(), getCommonRoom().getRoomInfo(), 4);
    }

    protected void reportShareClick() {
    }

    protected void onSharePopDismissed() {
    }

    protected void onShareCancel() {
    }

    protected void afterSharePopShown() {
    }

    /**
     * Any failure, including a null room or missing view, yields null.
     */
    public View getSurfaceView() {
        try {
            K r = getCommonRoom();
            View surfaceView = r.findViewById(r.getSurfaceViewId());
            return surfaceView;
        } catch (Exception e) {
            return null;
        }
    }

    public RoomInfo getRoomInfo() {
        try {
            K r = getCommonRoom();
            RoomInfo info = r.getRoomInfo();
            return info;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns the limit flag of the first non-null entry whose functionName is a suffix of
     * "BARRAGE_DISPLAY", and false when the list is missing, empty or has no match.
     */
    protected boolean isBarrageEnabled() {
        AppLimitList limit = AppConfig.getInstance().getConfig().getAppLimitList();
        if (limit != null && limit.infoList != null && limit.infoList.size() > 0) {
            for (AppLimitInfo info : limit.infoList) {
                if (info != null) {
                    if ("BARRAGE_DISPLAY".endsWith(info.functionName)) {
                        return info.limit;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null room makes the call throw NullPointerException, which is turned into 0.
     */
    public long getRoomId() {
        try {
            K r = getCommonRoom();
            return r.getRoomId();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public int getRoomMode() {
        try {
            K h = getCommonRoom();
            return h.getRoomMode();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public int getRoomType() {
        K room = getCommonRoom();
        if (room != null)
            return room.getRoomType();
        return 0;
    }

    /**
     * Keeps only the low two bits of getRoomFlags, so 0x0B gives 0x03, and bitFlag plays no part.
     */
    public int getMaskedRoomFlags(int bitFlag) {
        return (getRoomFlags()) & 0x0003;
    }

    public abstract int getRoomFlags();

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void setRoomReady(boolean b) {
        roomReady = b;
    }

    protected abstract void initRoomInfo();


    @Override
    public void stopPlayer() {

    }

    /**
     * Each queued callback is run in order and removed right after it runs, so it runs only once.
     * If one throws, it and the later ones stay queued.
     */
    public void notifyViewCreated() {
        Log.logHttpReturn("roomlife", getClass().getSimpleName() + " tellParentViewCreated");
        this.viewCreated = true;
        // Room state listeners are told before the queued work runs.
        getRoomAction().onRoomStateChanged();
        Iterator<Callback0> it = pendingCallbacks.iterator();
        while (it.hasNext()) {
            it.next().invoke();
            it.remove();
        }
    }

    public void sendRedEnvelope(long userId) {
        // Without a ready room, neither the request nor the analytics event is sent.
        if (!isRoomReady()) return;
        // The response callback is empty, so the outcome is not handled here.
        HttpTaskManager.getInstance().submit(new SendRedEvelopeReq(getContext(), getRoomId(), userId, p -> {

        }));
        MeshowUtilActionEvent.postParams("300", "30081", String.valueOf(userId));
    }

    @Override
    public void sendGiftAnimation(long userId, int isOtherRoom, int giftType, int giftCount) {
        // Only logs the arguments; giftCount is not used.
        Log.logHttpReturn("hsw", "isOtherRoom "+userId+",rs="+isOtherRoom+",st="+giftType);


    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // QQ 分享回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes pick the listener: 10103 results go to qqShareListener and 10104
        // results to qzoneShareListener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qzoneShareListener);
        }
    }


    @Override
    public void showGiftEffect(Object gift, long receiverId, boolean hasDropItem, int ghostGiftFlag) {
    }

    @Override
    public void showShare() {
    }

    @Override
    public void handleIntent(Intent intent, boolean fromInside) {

    }

    @Override
    public void showRoomMenu() {

    }

    @Override
    public void updateUserInfo() {
    }

    @Override
    public void openRecharge() {

    }

    public void onRoomEvent(int event) {

    }

    @Override
    public void updateSeat(int mode, boolean fromInside, long roomId, int Type) {
        // Posting defers the state check to the handler's thread instead of running it inside the
        // caller.
        handler.post(() -> onRoomStateChanged(mode));
    }

    private void onRoomStateChanged(int mode) {

        // Mode 0 with a room that is present and not closed counts as active, and every other
        // case, including a null room, counts as inactive.
        if (mode == 0 && getCommonRoom() != null && !getCommonRoom().isRoomClosed()) {
            onRoomActive();
        } else {
            onRoomInactive();
        }
    }

    protected abstract void onRoomActive();

    protected abstract void onRoomInactive();


    protected void onFragmentCreated() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting here means notifyViewCreated must run again before isViewCreated is true.
        viewCreated = false;
        onFragmentCreated();

    }

    /**
     * Whether this fragment is the room's current (shown) fragment.
     */
    public boolean isCurrentFragment() {
        return FragmentManager.getInstance().getCurrentFragment() == this;
    }

    public boolean isRoomReady() {
        return roomReady;
    }

    public void onFragmentVisible(boolean visible) {

    }

    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    public void onRoomMessage(int type, Object data) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void sendRedPacketThanks(long sendUserId, RedPacketDetailInfo redPacket) {
        // Stops unless the room is ready, sendUserId is 0 and the packet is non-null; it also
        // stops when the packet's totalAmount equals the current user's id.
        if (!isRoomReady() || sendUserId != 0 || redPacket == null || redPacket.totalAmount == CommonSetting.getInstance().getUserId())
            return;
        String title = AppConfig.getInstance().getConfig().getActiveRedPacketMsg();
        // A non-empty configured message is used as is, otherwise the text is "[@_" plus
        // totalAmount plus "] " followed by the thanks string, wrapped by formChatMessageB and
        // passed to onTitleChanged.
        String content = SocketMessagFormer.formChatMessageB(0, -1L
                , TextUtils.isEmpty(title) ? "[@_" + redPacket.totalAmount + "] " + Util.getStringRes(R.string.red_packet_thanks) : title
                , 0, 0);
        getRoomAction().onTitleChanged(content);
    }

    public String getResString(int resId) {
        return ResourceUtil.getStringById(resId);
    }

    public void onKeyboardHide(int many, int visibleHeight) {
        // Only logs the surface height, and nothing is resized.
        if (getSurfaceView() != null)
            Log.logDoTaskMsgIn("hsw", "onkeyboardhide +surfaceView height" + getSurfaceView().getHeight() + ",visibleH=" + visibleHeight);
    }

    @Override
    public RelativeLayout.LayoutParams adjustLayoutParams(RelativeLayout.LayoutParams params) {
        // Starts from full-size parameters pinned to the parent's top, and the checks below add
        // margins only in some cases.
        RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        newLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With flag two set, only the top margin is applied, whatever the mode or type.
        if (KKType.FragmentType.hasFlagTwo(getRoomFlags())) {
            newLp.topMargin = getTopMargin();
            return newLp;
        }

        // Mode 2 keeps the full-size layout with no margins.
        if (getRoomMode() == 2) {
            return newLp;
        }

        newLp.topMargin = getTopMargin();
        if (getRoomType() == 2 || getRoomType() == 9) {
            // The bottom margin leaves a 16:9 strip under the top margin: with a 1080-pixel width,
            // a 2340-pixel screen height, a 60-pixel status bar and a top margin of 0, it is 2340
            // - 60 - 607.5 = 1672.5, cast to 1672.
            newLp.bottomMargin = (int) (Global.screenHeight - Global.statusBarHeight - Global.screenWidth * 9f / 16f - getTopMargin());
        } else if (getRoomType() == 1
                || getRoomType() == 14
                || getRoomType() == 17
                || getRoomType() == 26
                || getRoomType() == 29
        ) {
            // Same scheme with a 4:3 strip: a 1080-pixel width gives an 810-pixel area, so on a
            // 2340-pixel screen with a 60-pixel status bar the bottom margin is 1470. Other room
            // types get no bottom margin.
            newLp.bottomMargin = (int) (Global.screenHeight - Global.statusBarHeight - Global.screenWidth * 3f / 4f - getTopMargin());
        }
        return newLp;
    }

    /**
     * Subclasses override this to push content below their own header, and it is 0 by default.
     */
    protected int getTopMargin() {
        return 0;
    }
}
