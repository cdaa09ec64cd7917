/*
 * Drives the in-room private-message UI: a list pop and a per-user detail pop are shown through
 * the shared RoomPopStack, and a settings pop can be opened from the detail. Both pops are handed
 * the single imListener built in the constructor. That listener decides whether closing the detail
 * returns to the list or ends IM, and it signals the room through imStateListener. showIm and
 * showImForUser are the entry points. Room info, the outside-touch flag and the report callback
 * are kept here and pushed into the pops, while keyboard changes and activity results are
 * forwarded to whichever pops exist. A callback registered with HttpMessageDump refreshes the list
 * for one message mode, and destroy unregisters it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.view.BaseIMDetailView;
import com.galmeto.bangim.app.common.view.BaseIMSettingPopView;
import com.galmeto.bangim.frame.model.IMBillModel;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.kkim.util.KKImKit;
import com.galmeto.meshow.im.ImListener;
import com.galmeto.meshow.im.MeshowIMDetailSettingPop;
import com.galmeto.meshow.im.MeshowRoomImDetailPop;
import com.galmeto.meshow.im.MeshowRoomImPop;

/**
 * Receives parser results from HttpMessageDump through onResult once the constructor has
 * registered it.
 */
public class RoomIMManager extends BaseMeshowVertManager implements IHttpCallback<Parser> {
    private final String logTag = "reality-RoomIMManager";
    protected final Context context;
    protected final View anchorView;
    protected final RoomPopStack popStack;

    protected final RoomListener.ImStateListener imStateListener;

    protected final ImListener imListener;
    protected MeshowRoomImPop imPop;
    private MeshowRoomImDetailPop detailPop;
    /**
     * Handle returned by HttpMessageDump.addCallback; destroy passes it to unregister so that
     * onResult stops being called after teardown.
     */
    private String dumpHandle;
    /**
     * Applied to a pop when it is created or shown, through imPop.setVisible and
     * detailPop.setDetailShown; setOutsideTouchable also pushes it into an existing list pop.
     */
    boolean outsideTouchable = true;
    private RoomInfo roomInfo;
    private KV2TIMUserInfo userInfo;
    /**
     * uid of the latest loadUserInfo request; an async result that arrives for any other uid is
     * ignored.
     */
    private long userInfoUid;
    /**
     * True while the detail pop was opened by showImForUser rather than from the list; onConnected
     * reads it to choose between reopening the list and ending IM.
     */
    private boolean detailRequested;
    private Callback1<CommitReportV2> reportCallback;

    public RoomIMManager(Context context, View anchorView, RoomPopStack popStack, RoomListener.ImStateListener imStateListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.imListener = new ImListener() {
            @Override
            public void onConnected() {
                // Dismisses only when the current stack entry is a showing detail pop, so another
                // pop on top is left alone.
                Log.logDoTaskMsgIn(logTag, "call method dismissRoomImDetailPop");
                if (RoomIMManager.this.popStack != null && RoomIMManager.this.popStack.getCurrentPopable() instanceof MeshowRoomImDetailPop && RoomIMManager.this.popStack.isCurrentShowing()) {
                    RoomIMManager.this.popStack.dismissCurrent();
                }

                // If the detail was opened straight from showImForUser, closing it ends IM through
                // onError and onImDisconnected instead of falling back to the list. The flag is then
                // cleared so the next connect shows the list.
                if (!RoomIMManager.this.detailRequested) {
                    RoomIMManager.this.showImPop();
                } else {
                    RoomIMManager.this.imListener.onError();
                    RoomIMManager.this.detailRequested = false;
                }
            }

            @Override
            public void onDisconnected() {
                // The same guarded dismissal, applied to the list pop; hideImPop also reaches this
                // path.
                Log.logDoTaskMsgIn(logTag, "call method dismissRoomImPop");
                if (RoomIMManager.this.popStack != null && RoomIMManager.this.popStack.getCurrentPopable() instanceof MeshowRoomImPop && RoomIMManager.this.popStack.isCurrentShowing()) {
                    RoomIMManager.this.popStack.dismissCurrent();
                }

            }

            @Override
            public void onMessageReceived(String identify, int count) {
                // The identify string is turned into a numeric uid for showDetailPop; clearing
                // detailRequested afterwards means that closing this detail returns to the list.
                Log.logDoTaskMsgIn(logTag, "call method onItemClick identify = " + identify);
                long uid = ImUtil.parseBangId(identify);
                RoomIMManager.this.showDetailPop(uid);
                RoomIMManager.this.detailRequested = false;
                MeshowUtilActionEvent.insertImDetail("192", "19202", identify);
            }

            @Override
            public void onError() {
                Log.logDoTaskMsgIn(logTag, "call method onRoomImDismiss");
                // Nothing happens when no state listener was supplied.
                if (RoomIMManager.this.imStateListener != null) {
                    RoomIMManager.this.imStateListener.onImDisconnected();
                }
            }
        };
        this.popStack = popStack;
        this.imStateListener = imStateListener;
        // Registration happens at construction, so each instance has to reach destroy to be
        // removed.
        this.dumpHandle = HttpMessageDump.getInstance().addCallback(this);
    }

    private void onUserInfoGot(KV2TIMUserInfo userInfo) {
        this.userInfo = userInfo;
        Log.logHttpReturn("roomim", "im user info got");
    }

    private void onImPopDismiss() {
        imPop.onPopDismissed();
    }

    /**
     * userInfo is cleared before the new lookup starts. Example: showDetailPop(5) is followed by
     * showDetailPop(7); if the result for 5 lands late, userInfoUid is already 7, so that result
     * is dropped.
     */
    private void loadUserInfo(long uid) {
        userInfo = null;
        userInfoUid = uid;
        KV2TIMUserInfoCache.getInstance().getUserInfoAsync(ImUtil.formatBangId(uid), info -> {
            if (userInfoUid == uid) {
                onUserInfoGot(info);
            }
        });
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (imPop != null) {
            imPop.setRoomInfo(roomInfo);
        }
    }


    public void setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        if (imPop != null) {
            imPop.setVisible(touchable);
        }
    }

    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {
        super.onActivityResult2(requestCode, resultCode, data);
        if (imPop != null) {
            imPop.onActivityResult(requestCode, resultCode, data);
        }
        if (detailPop != null) {
            detailPop.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(dumpHandle);
        if (imPop != null) imPop.destroy();
    }


    /**
     * Opens one user's conversation directly and skips the list. It sets detailRequested so that
     * closing the detail ends IM instead of showing the list, then tells the room that IM is
     * connected.
     */
    public void showImForUser(long uid) {
        Log.logHttpReturn("roomim", "RoomIm show uid=" + uid);
        showDetailPop(uid);
        detailRequested = true;
        imStateListener.onImConnected();
    }


    protected void showDetailPop(final long uid) {
        // The lookup is async, so userInfo stays null until the result for this uid arrives; the
        // settings pop never gets an earlier user's info.
        loadUserInfo(uid);
        // The detail pop is reused until its dismiss clears it; the report callback is set only
        // when the pop is created.
        if (detailPop == null) {
            detailPop = new MeshowRoomImDetailPop(popStack, KKImKit.bangIdentify(uid), context, imListener);
            detailPop.setReportCallback(reportCallback);
        }
        detailPop.updateRoomInfo(roomInfo);
        detailPop.setDetailShown(outsideTouchable);
        detailPop.setFromType(getDetailPopStyle());
        // refreshDetail runs only when ImGlobal.isValidPercent accepts the uid.
        if (ImGlobal.isValidPercent(uid)) {
            detailPop.refreshDetail();
        }
        // Each call installs a new callback, so the callback always captures the latest uid.
        detailPop.setShowSettingCallback(new BaseIMDetailView.ShowSettingCallback() {
            @Override
            public void onSettingClick() {
                // userInfo is read at click time, so it is still null if the async lookup has not
                // returned yet.
                BaseIMSettingPopView settingPopView = new MeshowIMDetailSettingPop(
                        context, popStack, KKImKit.bangIdentify(uid), userInfo);
                settingPopView.setDisplayMode(getDetailPopStyle());
                settingPopView.setReportCallback(reportCallback);
                if (detailPop != null) {
                    detailPop.loadDetail();
                }
                settingPopView.setListener(new BaseIMSettingPopView.IMDetailSettingPopListener() {
                    @Override
                    public void onProfileClick(Context context, KV2TIMUserInfo user) {
                        // The profile opens only for user ids that ImGlobal.isValidPercent
                        // rejects; an actorTag of 1 is passed as the last boolean.
                        if (!ImGlobal.isValidPercent(user.getUserId())) {
                            Util.openUserProfile(context, user.getUserId(), false, false, user.getAvatar(), user.getActorTag() == 1);
                        }
                    }

                    @Override
                    public void onShieldChanged(boolean enable) {
                        detailPop.setNotifyEnabled(enable);
                    }

                    @Override
                    public void onCloseRequested() {
                        // Closes the settings pop only when it is the showing top entry of the
                        // stack.
                        if (popStack == null) {
                            return;
                        }
                        if (popStack.getCurrentPopable() instanceof MeshowIMDetailSettingPop && popStack.isCurrentShowing()) {
                            popStack.dismissCurrent();
                        }
                    }
                });
                if (popStack != null) {
                    popStack.setStackOptions(true, false).show(settingPopView).showAtGravityOnly(Gravity.BOTTOM);
                }
            }

        });
        // Without a pop stack nothing is shown, and the dismiss hook that resets detailPop is
        // never set.
        if (popStack != null) {
            popStack.setStackOptions(true, false).show(detailPop);
            popStack.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // The window resizes above the keyboard for the chat input.
            popStack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popStack.showAtGravityOnly(Gravity.BOTTOM);
            popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dropping the reference makes the next showDetailPop build a new pop that
                    // carries the current report callback.
                    detailPop = null;
                }
            });
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (imPop != null) {
            imPop.onKeyboardShown(false, 0);
        }

        if (detailPop != null) {
            detailPop.setLoadingState(false, 0);
        }
    }


    protected int getDetailPopStyle() {
        return IMDetailUtilKt.getDefaultType();
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        if (imPop != null) {
            imPop.onKeyboardShown(true, height);
        }
        if (detailPop != null) {
            detailPop.setLoadingState(true, height);
        }
    }

    @Override
    public void onResult(Parser object) throws Exception {
        if (object instanceof AppMsgParser) {
            if (object.getMode() != -65502) {
                return;
            }
            if (imPop != null) {
                imPop.refreshList();
            }
        }
    }

    protected void showImPop() {
        // In teenager mode only a toast appears and no pop is built, yet showIm still reports
        // connected afterwards.
        if (TeenagerManager.isTeenagerMode()) {
            TeenagerManager.showTeenagerToast();
        } else {
            if (imPop == null) {
                imPop = new MeshowRoomImPop(context, popStack, imListener);
                imPop.setVisible(outsideTouchable);
                imPop.setReportCallback(reportCallback);
            }
            imPop.setRoomInfo(roomInfo);
            if (popStack != null) {
                // The list is shown with stack options (false, false), unlike the (true, false)
                // used for the detail and settings pops; its dismiss is forwarded to
                // imPop.onPopDismissed.
                popStack.setStackOptions(false, false).show(imPop).showAtGravityOnly(Gravity.BOTTOM);
                popStack.setOnDismissListener(this::onImPopDismiss);
            }
        }
    }


    public void hideImPop() {
        // Closing goes through the listener, so the current-top check in onDisconnected applies
        // here.
        if (imListener != null) {
            imListener.onDisconnected();
        }
    }


    /**
     * An existing list pop is updated at once; pops created later receive the callback when they
     * are built.
     */
    public void setReportCallback(Callback1<CommitReportV2> reportCallback) {
        this.reportCallback = reportCallback;
        if (imPop != null) {
            imPop.setReportCallback(reportCallback);
        }
    }

    /**
     * Entry point for the list: shows it, notifies the room, then records a page event.
     */
    public void showIm() {
        Log.logHttpReturn("roomim", "RoomIm show");
        showImPop();
        imStateListener.onImConnected();
        MeshowUtilActionEvent.insertNormalPage(context, "300", "30017");
    }

    public void onBillLoaded(IMBillModel model) {

    }

    public void onBillPaid(IMBillModel model, long balance) {

    }
}
