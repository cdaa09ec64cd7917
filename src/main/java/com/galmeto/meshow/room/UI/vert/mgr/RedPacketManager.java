/*
 * Coordinates a room screen's red packet pops. Incoming packets go to a RedPacketPopView when
 * their redPacketType is empty and to a VerifyRedPacketPopView otherwise, while the details,
 * result and send-bonus pops are pushed onto the shared RoomPopStack. Every pop receives the
 * wrapping redPacketListener built in the constructor, which does local work (opening details or
 * result pops, closing the result pop) before forwarding each callback to the caller's listener.
 * Room info must arrive before any packet is shown, and a change of the room's user id clears all
 * pops. On vertical layouts a DelayRedPacketControl queues delayed packets and is fed UI state
 * flags from the foreground, keyboard and host-stop callbacks.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.poplayout.RedPacketPopView;
import com.galmeto.meshow.room.poplayout.RoomRedPacketDetailsPop;
import com.galmeto.meshow.room.poplayout.RoomRedPacketResultPop;
import com.galmeto.meshow.room.poplayout.RoomSendBonusPop;
import com.galmeto.meshow.room.poplayout.SendRedPacketPop;
import com.galmeto.meshow.room.poplayout.VerifyRedPacketPopView;
import com.galmeto.meshow.struct.ActivityView;

public class RedPacketManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IKKState {

    private RedPacketPopView redPacketPopView;
    private VerifyRedPacketPopView verifyPopView;
    private RoomRedPacketResultPop resultPop;

    private View containerView;
    /**
     * Created only when isVertical() holds in the constructor, so it stays null otherwise and
     * every use is null-checked.
     */
    private DelayRedPacketControl delayControl;
    private RoomSendBonusPop sendBonusPop;
    private RoomRedPacketDetailsPop detailsPop;

    // Red packets are only shown once room info has been received
    private boolean roomInfoReceived = false;
    /**
     * Wrapper passed to every pop this class creates; each callback does its local step first and
     * then forwards to the caller's listener if one was given.
     */
    private RoomListener.RoomRedPacketListener redPacketListener;
    private boolean inRoomMode;
    /**
     * Holds roomInfo.getUserId() of the current room; it starts at 0, so the first room info with
     * a nonzero id is treated as a room change.
     */
    private long userId;
    private Context context;
    private boolean isCompact;
    private RoomPopStack popStack;
    private RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener;

    /**
     * Packets are queued only while foreground; unlike onDelayPacketReceived, this path does not
     * skip compact layouts.
     */
    public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
        if (delayControl != null && foreground) {
            delayControl.addPacket(delayRedPacket);
        }
    }

    public RedPacketManager(Context context, View containerView, RoomPopStack popStack,
                            RoomListener.RoomRedPacketListener roomRedPacketListener,
                            RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener, boolean isCompact) {
        super();
        this.context = context;
        this.popStack = popStack;
        this.containerView = containerView;
        this.isCompact = isCompact;
        this.activityFunctionListener = activityFunctionListener;
        redPacketListener = new RoomListener.RoomRedPacketListener() {
            @Override
            public void onRedPacketReceived(RedPacketDetailInfo detailInfo) {
                showDetailsPop(containerView, detailInfo);
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onRedPacketReceived(detailInfo);
                }
            }

            @Override
            public void onRedPacketOpen() {
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onRedPacketOpen();
                }
            }

            @Override
            public void dismiss() {
                // Only closes the stack's current pop when it is a showing RoomRedPacketResultPop,
                // so any other pop on top is left alone.
                if (popStack != null
                        && popStack.getCurrentPopable() instanceof RoomRedPacketResultPop
                        && popStack.isCurrentShowing()) {
                    popStack.dismissCurrent();
                }
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.dismiss();
                }
            }

            @Override
            public boolean isRedPacketShowing() {
                if (roomRedPacketListener != null) {
                    return roomRedPacketListener.isRedPacketShowing();
                }
                return false;
            }

            @Override
            public void onVisitorBlocked() {
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onVisitorBlocked();
                }
            }

            @Override
            public boolean interceptGrab() {
                // Without an outer listener this returns false, so grabbing is never intercepted.
                return roomRedPacketListener != null && roomRedPacketListener.interceptGrab();
            }

            @Override
            public void onRedPacketDialogConfirm() {
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onRedPacketDialogConfirm();
                }
            }

            @Override
            public void onRedPacketDetail(long roomId, RedPacketDetailInfo detailInfo) {
                // Only untyped packets get the local result pop; typed ones are just forwarded.
                if (TextUtils.isEmpty(detailInfo.redPacketType)) {
                    showResultPop(roomId, detailInfo);
                }

                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onRedPacketDetail(roomId, detailInfo);
                }
            }

            @Override
            public void onRedPacketPage(int position) {
                // type 1: the details pop was closed
                if (position == 1) {
                    // Dropping the reference lets the next showDetailsPop build a new pop with the
                    // new detail info instead of reusing the closed one.
                    detailsPop = null;
                    KKNullCheck
                            .ifNotEmpty(verifyPopView, view -> view.onDetailsClosed());
                }
                if (roomRedPacketListener != null) {
                    roomRedPacketListener.onRedPacketPage(position);
                }
            }
        };

        if (isVertical()) {
            delayControl = new DelayRedPacketControl(context, containerView, new DelayRedPacketUiControl.IDelayRedPacketUiControlListener() {
                @Override
                public void onShow(ActivityView view) {
                    if (activityFunctionListener != null) {
                        activityFunctionListener.onActivityInserted(view);
                    }
                }

                @Override
                public void onHide(ActivityView view) {
                    if (activityFunctionListener != null) {
                        activityFunctionListener.onActivityRemoved(view);
                    }
                }
            }, redPacketListener, isCompact);
        }
    }

    private void dismissSendBonusPop() {
        if (sendBonusPop != null) {
            sendBonusPop.release();
        }
        sendBonusPop = null;
    }

    private void clearAllPops() {
        resetPops();
    }

    public void onRoomStateChanged(boolean show, long roomId) {
    }

    public void onRoomClosed() {

    }

    private void showResultPop(long roomId, RedPacketDetailInfo detailInfo) {
        // A new result pop is built on each call; the dismiss listener set after the push releases
        // it and clears resultPop.
        resultPop = new RoomRedPacketResultPop(context, roomId, detailInfo, userId);
        resultPop.setListener(redPacketListener);
        popStack.pushPopable(resultPop);
        popStack.setOnDismissListener(this::dismissResultPop);
        popStack.showAtGravity(17);
        MeshowUtilActionEvent.insertNormalPage(context, "300", "209");
    }

    private void dismissResultPop() {
        if (resultPop != null) {
            resultPop.release();
        }
        resultPop = null;
    }

    public void hideVerifyPopView() {
        KKNullCheck
                .ifNotEmpty(verifyPopView,
                        v -> v.hide());
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Example: stored userId 100 and room info with id 200 dismisses and resets the pops,
        // queues clearAllPops on the main thread and stores 200; a second room info with 200 only
        // refreshes the ids below.
        if (roomInfo != null && userId != roomInfo.getUserId()) {
            if (null != redPacketPopView) {
                redPacketPopView.dismiss();
            }
            KKNullCheck
                    .ifNotEmpty(verifyPopView, view -> view.reset());
            // Runs later on the main thread, after userId has already been updated.
            runOnMain(() -> clearAllPops());
            userId = roomInfo.getUserId();
        }
        // Set even when roomInfo is null, which still unlocks showRedPacket.
        roomInfoReceived = true;
        if (null != redPacketPopView && roomInfo != null) {
            redPacketPopView.setRoomId(roomInfo.getUserId());
        }
        if (roomInfo != null) {
            KKNullCheck
                    .ifNotEmpty(verifyPopView, view -> view.setUserId(roomInfo.getUserId()));
        }

        if (delayControl != null) {
            // Receives the stored userId, which keeps its previous value when roomInfo is null.
            delayControl.setRoomId(userId);
        }
    }


    public void showRedPacket(long roomId, RedPacketDetailInfo detailInfo, boolean isShowAnim) {
        // Packets arriving before room info are dropped, not queued.
        if (!roomInfoReceived) {
            return;
        }
        // detailInfo must be non-null because its redPacketType is read directly.
        if (TextUtils.isEmpty(detailInfo.redPacketType)) {
            if (null == redPacketPopView) {
                // roomId and inRoomMode are used only when the view is first created; later calls
                // reuse it with the values from that first call.
                redPacketPopView = new RedPacketPopView(context, popStack, inRoomMode, roomId,
                        redPacketListener);
            }
            redPacketPopView.addPacket(detailInfo);
        } else {
            if (null == verifyPopView) {
                verifyPopView =
                        new VerifyRedPacketPopView(context, popStack, inRoomMode, roomId,
                                redPacketListener, containerView);
            }
            verifyPopView.setShowAnim(isShowAnim);
            verifyPopView.show(detailInfo);
        }

        // Runs after either branch, so every shown packet also makes the delay control release its
        // packet.
        updateDelayControl(detailInfo);
    }

    public void showSendBonusPop(long roomId, int giftId) {
        // Opening is skipped while a SendRedPacketPop is the current showing pop, so a second send
        // pop is not stacked on it.
        if (popStack.isCurrentShowing()
                && popStack.getCurrentPopable() instanceof SendRedPacketPop) {
            return;
        }
        sendBonusPop = new RoomSendBonusPop(context, isCompact, userId, popStack);
        sendBonusPop.refresh(); // loads the send config and the room's records into the pop (as the gift pop's red packet item does)
        popStack.pushPopable(sendBonusPop);
        popStack.setOnDismissListener(this::dismissSendBonusPop);
        // The pop's gravity on the stack depends only on isCompact.
        if (isCompact) {
            popStack.showAtGravity(5);
        } else {
            popStack.showAtGravity(80);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Called before the references are cleared so the open pops are still reachable and get
        // dismissed.
        resetPops();
        if (null != redPacketPopView) {
            redPacketPopView.onActivityDestroyed();
        }
        redPacketPopView = null;
        KKNullCheck
                .ifNotEmpty(verifyPopView, view -> view.release());
        resultPop = null;
        sendBonusPop = null;
        if (detailsPop != null) {
            detailsPop.dismiss();
            detailsPop = null;
        }
        // After this, any show method would hand a null context to the pops it creates.
        context = null;

        if (delayControl != null) {
            delayControl.close();
        }
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);

        // Passes true when the manager leaves the foreground, the same value onHostStop and
        // onKeyboardShown pass.
        KKNullCheck
                .ifNotEmpty(delayControl,
                        c -> c.onUiStateChanged(!foreground));
    }

    public void onHostStop() {
        KKNullCheck
                .ifNotEmpty(delayControl,
                        c -> c.onUiStateChanged(true));
    }

    @Override
    public void onPause() {
        // The details pop is the only pop given activity pause and resume.
        if (detailsPop != null) {
            detailsPop.onPause();
        }
    }

    @Override
    public void onResume() {
        if (detailsPop != null) {
            detailsPop.onResume();
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (delayControl != null) {
            delayControl.onUiStateChanged(false);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (delayControl != null) {
            delayControl.onUiStateChanged(true);
        }
    }

    public void reloadVerifyPop() {
        KKNullCheck
                .ifNotEmpty(verifyPopView, view -> view.reload());
    }

    public void resetPops() {
        if (redPacketPopView != null) {
            redPacketPopView.dismiss();
        }
        KKNullCheck
                .ifNotEmpty(verifyPopView, view -> view.close(false));

        // The wrapped dismiss runs only when a send-bonus or result pop field is set; it closes
        // the current pop only if that is a showing result pop, and always notifies the outer
        // listener.
        if (sendBonusPop != null || resultPop != null) {
            if (redPacketListener != null) {
                redPacketListener.dismiss();
            }
        }

        // The reference is kept, so a later showDetailsPop shows this same pop again.
        if (detailsPop != null) {
            detailsPop.dismiss();
        }
    }

    public void showDetailsPop(View container, RedPacketDetailInfo detailInfo) {
        // An existing pop is reused as is, so the detailInfo passed here is used only when a new
        // pop is created.
        if (detailsPop == null) {
            detailsPop = new RoomRedPacketDetailsPop(context, container, detailInfo, redPacketListener);
        }
        detailsPop.show();
    }

    public void startDelayControl() {
        if (delayControl != null) {
            delayControl.releasePacket();
        }
    }

    public void setInRoomMode(boolean isInRoomMode) {
        inRoomMode = isInRoomMode;
        if (redPacketPopView != null) {
            // The mode is also stored so pop views created later start in it.
            redPacketPopView.setVisibleAndRefresh(isInRoomMode);
        }
    }

    /** A red packet notice of the room: its text goes onto the red packet entries. */
    public void showNotice(String message, String roomId) {
        // roomId is not used; message becomes the bottom text with no top text.
        updateRedPacketText(message, null);
    }

    public void updateRedPacketText(String bottomText, String topText) {
        KKNullCheck
                .ifNotEmpty(verifyPopView,
                        v -> v.updateText(bottomText, topText));
    }

    @Override
    public void pause() {
        super.pause();

        // resetPops below dismisses this view again; the verify pop is reset here and then closed
        // there.
        if (null != redPacketPopView) {
            redPacketPopView.dismiss();
        }

        KKNullCheck
                .ifNotEmpty(verifyPopView, view -> view.reset());

        resetPops();
    }

    public void onDelayPacketReceived(DelayRedPacket delayRedPacket) {
        // Compared with onDelayRedPacket, this also drops packets on compact layouts.
        if (delayControl != null && !isCompact && foreground) {
            delayControl.addPacket(delayRedPacket);
        }
    }

    public void updateDelayControl(RedPacketDetailInfo detailInfo) {
        // Only the null check uses detailInfo; its contents are never read here.
        if (delayControl != null && detailInfo != null) {
            delayControl.releasePacket();
        }
    }
}
