/*
 * Drives the vertical room's touch layer. It turns gestures from MeshowRoomToucher into
 * RoomTouchListener callbacks, and it opens the neighbouring room when the SlipView finishes a
 * slip. Hiding the content overlay is counted in showCount: the overlay is scrolled off screen
 * when the count first reaches 1, and showUi brings it back when the count drops to 0. The
 * constructor subscribes to RoomDataManager and HttpMessageDump, and destroy removes both
 * subscriptions. start2 and release2 reset the count and the delayed touch activation, and the
 * static forwardTouch methods reach the newest instance through a weak reference.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.SlideToucher;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MeshowRoomToucher;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.widget.SlipView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class RoomTouchManager extends BaseMeshowVertManager implements MeshowRoomToucher.MeshowVertSlipActionListener,
        RoomDataManager.RoomDataChangeListener, IMeshowVertMgr.IGameState, IHttpCallback {
    /**
     * Effective slip switch read by onSlipMove and canSlip. It is forced to false while the
     * manager is hidden, and the requested value is kept in enabled.
     */
    boolean slipEnabled = true;
    private boolean enabled = true;
    Context context;
    View rootView;
    View contentView;
    long lastUserId;
    private SlipView slipView;
    public MeshowRoomToucher toucher;
    private View closeView;
    RoomListener.RoomTouchListener touchListener;
    /**
     * Number of outstanding hide requests. The 0-to-1 step scrolls the content away, the 1-to-0
     * step calls showUi, and taps are ignored while the count is above zero.
     */
    AtomicInteger showCount = new AtomicInteger(0);
    private boolean isFromList = false;
    /**
     * Set by hideForChange and cleared by restoreFromClean. onRoomInfoChanged skips its change
     * handling only when this is set and the user id is unchanged.
     */
    boolean hidden6 = false;
    boolean uiVisible = true;
    /**
     * True until the first room info after construction or release2, which schedules touch
     * activation once.
     */
    private boolean firstShow;
    private View teenagerButton;
    private boolean slipLocked;
    /**
     * Set by showByChangeRoom and cleared by cleanByChangeRoom. Horizontal swipes open or close
     * the slide panel only while it is set.
     */
    private boolean changingRoom;
    /**
     * Key returned when registering for HTTP results; destroy passes it back to unregister.
     */
    private final String requestKey;
    private static final String TAG = RoomTouchManager.class.getSimpleName();

    private RoomTouchManager(Context context, View rootView, long roomId, RoomListener.RoomTouchListener touchListener,
                             boolean isFromList) {
        // Subscribes to room changes and HTTP results; destroy undoes both registrations.
        RoomDataManager.getInstance().setChangeListener(this);
        requestKey = HttpMessageDump.getInstance().addCallback(this);

        this.context = context;
        this.rootView = rootView;
        this.touchListener = touchListener;
        this.isFromList = isFromList;
        contentView = rootView.findViewById(R.id.room_touch_content);
        closeView = rootView.findViewById(R.id.room_touch_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchListener.onCloseClick();
            }
        });

        slipView = rootView.findViewById(R.id.room_slip_view);

        toucher = new MeshowRoomToucher(contentView, this);
        // A room opened from a list starts with the toucher disabled. canBringToFront also keeps
        // the content from being raised in that case.
        toucher.setDisabled(isFromList);
        firstShow = true;

        // Touch stays inactive until onRoomInfoChanged schedules setTouchActive(true) one second
        // after the first room info.
        toucher.adjustTouchLock(false);
        toucher.setOnSlideListener(new SlideToucher.OnSlideListener() {
            // Starts false, so an initial closed report is dropped and only real open/closed
            // transitions reach the show counter.
            public boolean lastState;

            @Override
            public void onStateChanged(boolean isOpen) {
                Log.logDebug("hsw", "screen show " + isOpen);
                if (lastState == isOpen) {
                    return;
                }
                // Opening adds one hide request and closing releases one, so each transition is
                // balanced by its opposite.
                if (isOpen) {
                    restoreFromClean();
                    MeshowUtilActionEvent.insertNormalPage(null, "300", "30023");
                } else {
                    hideForChange();
                    MeshowUtilActionEvent.insertNormalPage(null, "300", "30024");
                }
                lastState = isOpen;
            }

        });
        toucher.setLandscape(false);
        // Every touch on the root view goes through the toucher, which reports gestures back
        // through this class's listener methods.
        rootView.setOnTouchListener(toucher);


        slipView.setSlipListener(new SlipView.SlipListener() {
            @Override
            public void onNextSlipped(RoomNode node, Bitmap bitmap) {
                RoomListener.RoomTouchListener listener = RoomTouchManager.this.touchListener;
                if (listener != null) {
                    listener.onNodeShow(node, bitmap);
                }

                Global.roomEnterFrom = 20;

                Util.openRoom(RoomTouchManager.this.context, node.userId,
                        node.roomId, node.roomSource, node.streamType,
                        EnterFromManager.FromItem.Room_Slide.buildName());
                // Channel id for the event: the numeric channel id when browsing a channel, "00"
                // for the hot list, otherwise null.
                String channelId = null;
                RoomDataCollection collection = RoomDataManager.getInstance().getCollection();
                if (collection == RoomDataCollection.CHANNEL) {
                    channelId = collection.channelId + "";
                } else if (collection == RoomDataCollection.HOT) {
                    channelId = "00";
                }
                MeshowUtilActionEvent.insertRoomCateRemark(null, "300", "30025", node.roomId, channelId, null);
            }

            @Override
            public void onPrevSlipped(RoomNode node, Bitmap bitmap) {
                // Unlike the next-slip path, a null node is ignored here.
                if (node == null) return;
                RoomListener.RoomTouchListener listener = RoomTouchManager.this.touchListener;
                if (listener != null) {
                    listener.onNodeHide(node, bitmap);
                }

                Global.roomEnterFrom = 20;

                Util.openRoom(RoomTouchManager.this.context, node.userId,
                        node.roomId, node.roomSource, node.streamType,
                        EnterFromManager.FromItem.Room_Slide.buildName());
                String channelId = null;
                RoomDataCollection collection = RoomDataManager.getInstance().getCollection();
                if (collection == RoomDataCollection.CHANNEL) {
                    channelId = collection.channelId + "";
                } else if (collection == RoomDataCollection.HOT) {
                    channelId = "00";
                }
                MeshowUtilActionEvent.insertRoomCateRemark(null, "300", "30026", node.roomId, channelId, null);
            }
        });
        // The content is shown at once. In teenager mode showUi returns early and only the
        // teenager button is made visible.
        showUi();
        if (TeenagerManager.isTeenagerMode()) {
            //已开启青少年模式
            teenagerButton = rootView.findViewById(R.id.room_teenager_button);
            teenagerButton.setVisibility(View.VISIBLE);
            teenagerButton.setOnClickListener((v) -> openTeenagerSetting(v));
        }
    }

    private void onContextChanged(KKBaseContext context) {
        // A context change closes the slide panel if it is open, unless the context is already
        // destroyed.
        if (context.isDestroyed()) return;
        if (toucher != null && toucher.isLocked()) {
            closeSlidePanel();
        }
    }

    /**
     * Weak so the static forwarders do not keep a destroyed manager alive. Each factory overwrites
     * it with the newest instance.
     */
    static WeakReference<RoomTouchManager> instanceRef;

    /**
     * Same as createWithFlag with isFromList false.
     */
    public static RoomTouchManager create3(Context context, View rootView, long roomId, RoomListener.RoomTouchListener touchListener) {
        RoomTouchManager manager = new RoomTouchManager(context, rootView, roomId, touchListener, false);
        instanceRef = new WeakReference<RoomTouchManager>(manager);
        return manager;
    }

    /**
     * Builds the current-room node from room info, using the user id as the room id, then hooks
     * onContextChanged to the context.
     */
    private void showRoom(RoomInfo info) {
        RoomNode node = new RoomNode();
        node.roomSource = info.getRoomSource();
        node.streamType = info.getStreamType();
        node.roomId = info.getUserId();
        node.userId = info.getUserId();
        node.roomName = info.getNickName();
        node.roomThumb_big = node.roomThumb_small = info.roomCover;
        RoomDataManager.getInstance().updateCurrentRoom(node);
        KKBaseContext.applyCallback(context, this::onContextChanged);
    }

    private void onParsed(Parser parser) {
        // The parser callback touches views, so the work is posted to the main thread.
        runOnMain(() -> showUiAndRefresh());
    }

    public static RoomTouchManager createWithFlag(Context context, View rootView, long roomId, RoomListener.RoomTouchListener touchListener, boolean isFromList) {
        RoomTouchManager manager = new RoomTouchManager(context, rootView, roomId, touchListener, isFromList);
        instanceRef = new WeakReference<>(manager);
        return manager;
    }


    /**
     * Brings the overlay back on screen: marks the toucher closed, scrolls the content to 0 and
     * ends the slip view's hide, then notifies the listener and MeshowVertMgrFather. It does
     * nothing in teenager mode.
     */
    private void showUi() {
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }
        // When a change has left the room hidden, the close button stays gone until
        // restoreFromClean shows it again.
        if (hidden6) {
            closeView.setVisibility(View.GONE);
            hidden6 = true;
        }
        toucher.setOpened(false);
        // The content is raised only for a room not opened from a list, and only while the app is
        // in the foreground.
        if (canBringToFront()) {
            contentView.bringToFront();
        }
        contentView.setVisibility(View.VISIBLE);
        contentView.scrollTo(0, 0);
        slipView.finishHide();
        Log.logDebug("hsw", " room time node ====show UI " + (System.currentTimeMillis() % 10000L));
        touchListener.onUiShown();
        MeshowVertMgrFather.getInstance().onRoomEvent();
    }

    private void showUiAndRefresh() {
        showUi();
        if (teenagerButton != null) {
            teenagerButton.setVisibility(View.GONE);
        }
        setTouchActive(true);
    }


    /**
     * forwardTouchDown, forwardTouchMove and forwardTouchUp feed recordDown, onActionMove and
     * handleRelease of the newest manager's toucher.
     */
    public static void forwardTouchMove(final float x, final float y) {
        KKNullCheck.callIfAlive(instanceRef, t -> t.toucher.onActionMove(x, y));
    }

    private void openTeenagerSetting(View v) {
        UIRouter.getInstance().openUri(context, "KKComp://common/teenagerSetting", null);
    }

    public static void forwardTouchUp() {
        KKNullCheck.callIfAlive(instanceRef, t -> {
            t.toucher.handleRelease();
        });
    }

    public static void forwardTouchDown(final float x, final float y) {
        KKNullCheck.callIfAlive(instanceRef, t -> {
            t.toucher.recordDown(x, y);
        });
    }

    private boolean canBringToFront() {
        return !isFromList && KKCommonApplication.getInstance().isForeground();
    }

    /**
     * Passes the flag straight to the toucher; enableTouch is the same call with true.
     */
    public void setTouchEnabled(boolean enable) {
        if (toucher != null) {
            toucher.setIgnoreSuperTouch(enable);
        }
    }


    @Override
    public int getPriority() {
        return 10;
    }


    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // Runs when the user id differs from the last one or the overlay isn't hidden. For a
        // source-8 room the count is first set to 1, so the decrement in hideForChange lands on 0
        // and shows the UI.
        if (lastUserId != info.getUserId() || !hidden6) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (KKType.RoomSourceType.isSource8(info.getRoomSource())) {
                        showCount.set(1);
                    }
                    showByChangeRoom();
                }
            });
        }
        // Only the first room info after construction or release2 schedules the one-second delayed
        // touch activation.
        if (firstShow) {
            firstShow = false;
            DelayedTaskHandler.postDelayed(() -> setTouchActive(true), 1000L);
        }
        lastUserId = info.getUserId();
        info.getUserId();
        runOnMain(() -> showRoom(info));

    }

    @Override
    public void onTap(float x, float y) {
        Log.logDebug("hsw", "touch >> click x=" + x + ",y=" + y);
        // Taps are swallowed while any hide request is outstanding.
        if (showCount.get() > 0) {
            return;
        }
        touchListener.onTouchStart(x, y);
    }


    /**
     * Marks a room change in progress, clears the autoClean extra and releases one hide request.
     */
    public void showByChangeRoom() {
        Log.logDebug(TAG, "123===showByChangeRoom");
        changingRoom = true;
        KKCommonApplication.getInstance().removeExtra("autoClean");
        hideForChange();
    }

    /**
     * Opposite of showByChangeRoom: ends the change, sets autoClean to 1 and adds one hide
     * request.
     */
    public void cleanByChangeRoom() {
        Log.logDebug(TAG, "123===cleanByChangeRoom");
        changingRoom = false;
        KKCommonApplication.getInstance().putIntegerExtra("autoClean", 1);
        restoreFromClean();
    }

    public void openSlidePanel() {
        // A locked toucher means the panel is already open, so the listener isn't notified twice.
        if (toucher.isLocked()) {
            return;
        }
        toucher.setLocked(true);
        touchListener.onSlidePanelOpened();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (slipView != null) {
            slipView.release();
        }
        // Undoes the constructor's two registrations, using the saved requestKey.
        RoomDataManager.getInstance().removeChangeListener();
        HttpMessageDump.getInstance().unregister(requestKey);
    }

    /**
     * Only the 0-to-1 step hides the overlay: the toucher is marked open, the listener is told,
     * and the content is scrolled one screen width aside. Later increments only raise the count.
     */
    public void incrementShowCount() {
        int count = showCount.incrementAndGet();
        if (count == 1) {
            toucher.setOpened(true);
            touchListener.onUiHidden();
            contentView.scrollTo(Global.screenWidth, 0);
        }
    }

    /**
     * Teenager mode forces touch inactive, whatever is requested.
     */
    public void setTouchActive(boolean tActive) {
        boolean active = tActive;
        if (TeenagerManager.isTeenagerMode()) {
            active = false;
        }
        toucher.adjustTouchLock(active);
    }

    public void releaseShow() {
        decrementShowCount();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // uiVisible stops repeated keyboard events from acting twice. Touch is re-enabled only
        // after onKeyboardShown has turned it off.
        if (!uiVisible) {
            uiVisible = true;
            setTouchActive(true);
        }
    }

    @Override
    public void onRoomChanged(RoomNode node, RoomNode node1) {
        slipView.setNodes(node, node1);
    }

    @Override
    public void onKeyboardShown(int offset) {
        super.onKeyboardShown(offset);
        if (uiVisible) {
            uiVisible = false;
            setTouchActive(false);
        }
    }

    public void resizeCloseView() {
        closeView.getLayoutParams().height = Util.dpToPx2(34.0F);
        closeView.getLayoutParams().width = Util.dpToPx2(34.0F);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only messages matching the given type code reach onParsed.
        parser.dispatch(Parser.typeCallback(this::onParsed, -65248));
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // While hidden, slipping is off. When shown again, the last value passed to setSlipEnabled
        // is applied.
        if (hidden) {
            slipEnabled = false;
        } else {
            setSlipEnabled(enabled);
        }
    }

    public void restoreFromClean() {
        hidden6 = false;
        incrementShowCount();
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHorizontalScroll(float x) {
        Log.logDebug("hsw", "touch >> onScrollXKeyUp " + x);
        // Horizontal swipes act only during a room change. x above 100 closes the slide panel and
        // x below -100 opens it; for example, x = -150 opens it and x = 60 does nothing.
        if (!changingRoom) return;
        if (x > 100) {
            closeSlidePanel();
            return;
        }
        if (-x > 100) {
            openSlidePanel();
        }
    }

    @Override
    public void onSlipMove(float deltaY) {
        // Vertical drags are ignored while slipping is disabled or locked, or while the slide
        // panel holds the toucher lock.
        if (!slipEnabled || slipLocked || toucher.isLocked()) return;
        if (touchListener != null) {
            touchListener.onTouchDrag(deltaY);
        }
        slipView.onScrollUp(deltaY);
    }

    /**
     * Not a pure query, because it toggles the hide state. With a count of 0 it hides (count 1)
     * and returns true; with a count of 1 it releases one request, showUi runs, and it returns
     * false.
     */
    public boolean isShowing() {
        if (showCount.get() <= 0) {
            showCount.set(0);
            restoreFromClean();
        } else {
            hideForChange();
        }
        return showCount.get() > 0;
    }

    public void hideForChange() {
        hidden6 = true;
        decrementShowCount();
    }

    @Override
    public void release2() {
        super.release2();
        // Ends the change state. If a room had already been shown, it rearms firstShow and
        // disables touch, so the next room info reactivates touch after a second.
        cleanByChangeRoom();
        if (!firstShow) {
            firstShow = true;
            setTouchActive(false);
        }
    }


    public void resetShowCount() {
        showCount.set(0);
    }

    @Override
    public boolean canSlip(float deltaY) {
        // With slipping off or locked, a move still counts as a slip once it exceeds 50; for
        // example, deltaY -60 returns true and 30 returns false.
        if (!slipEnabled || slipLocked) {
            return Math.abs(deltaY) > 50;
        }
        if (!toucher.isLocked()) {
            if (touchListener != null) {
                touchListener.onTouchScale(deltaY);
            }
            // If the slip view consumes the scroll, the move is a slip regardless of its size.
            if (slipView.scrollSlip((int) deltaY)) {
                return true;
            }
        }
        return Math.abs(deltaY) > 50;
    }

    @Override
    public void start2() {
        super.start2();
        // Starts with no pending hide requests and the overlay visible.
        resetShowCount();
        showUi();
    }

    public void closeSlidePanel() {
        if (!toucher.isLocked()) {
            return;
        }
        toucher.setLocked(false);
        touchListener.onSlidePanelClosed();
    }

    public void decrementShowCount() {
        showCount.decrementAndGet();
        Log.logDebug("hsw", "roomTouchManager show " + showCount.get());
        // Only a count of exactly 0 shows the UI. A negative count, such as after a decrement
        // without a matching increment, does not.
        if (showCount.get() == 0) {
            showUi();
        }
    }

    /**
     * Stores the requested state so setHidden(false) can restore it. While hidden, the effective
     * flag stays false.
     */
    public void setSlipEnabled(boolean enabled) {
        this.enabled = enabled;
        if (hidden) {
            slipEnabled = false;
        } else {
            slipEnabled = enabled;
        }
    }

    public void enableTouch() {
        if (toucher != null) {
            toucher.setIgnoreSuperTouch(true);
        }
    }

    /**
     * prepareShow adds one hide request, and releaseShow removes one through decrementShowCount.
     */
    public void prepareShow() {
        incrementShowCount();
    }


}
