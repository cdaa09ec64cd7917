/*
 * Drives the conversation list popup and the chat detail opened from it, acting as its own
 * RoomPopable content. createView must run before show, getView or any detail opening can reach
 * the view: it builds MeshowIMView with the conversation config, then room info or a delayed
 * refresh, the detail source and the report callback. show lazily creates the MeshowPoper, routes
 * the view's close action to dismiss and registers with IMMessageCounter so unread totals flow to
 * the view; the poper's dismiss listener unregisters through onClosed. setRoomInfo and destroy
 * reset the shared ConversationListManager singleton.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.app.common.view.BaseIMDetailView;
import com.galmeto.bangim.app.common.view.OnDetailUICallback;
import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.tencent.imsdk.TIMConversationType;

public class MeshowIMPopable implements RoomPopable, MeshowIMListContentMgr.ConversationItemClick, IMMessageCounter.CounterChangeListener {

    protected Context context;
    protected View anchorView;
    protected OnUICallback uiCallback;
    private MeshowPoper poper;
    protected MeshowIMView imView;
    private Callback1<CommitReportV2> reportCallback;
    private RoomInfo roomInfo;

    /**
     * getConversationConfig returns this instance itself, so setters called on it before
     * createView decide what the view is built with.
     */
    ConversationPopConfig conversationConfig = new ConversationPopConfig();
    /**
     * Used by every detail opening; its from value is read once in createView, while
     * reopenOnDismiss is read each time a detail closes.
     */
    ImDetailPopConfig detailConfig = new ImDetailPopConfig();
    private boolean visibleOnOpen = true;
    /**
     * When non-null it can veto a conversation click; destroy clears it.
     */
    private MeshowImPopInteceptListener interceptListener;

    public ConversationPopConfig getConversationConfig() {
        return conversationConfig;
    }

    public ImDetailPopConfig getDetailConfig() {
        return detailConfig;
    }

    public MeshowIMPopable(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Resets the ConversationListManager singleton before giving it the new room, and keeps
     * roomInfo so a later createView uses it instead of a delayed refresh.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        ConversationListManager.getInstance().reset();
        ConversationListManager.getInstance().setRoomInfo(roomInfo);
        if (imView != null) {
            imView.updateRoomInfo(roomInfo);
        }
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public String getStatKey() {
        return "192";
    }

    public void destroy() {
        // onClosed runs first, so the UI callback fires and the counter listener is removed before
        // the singleton is reset and the view's tab is destroyed.
        onClosed();
        ConversationListManager.getInstance().reset();
        interceptListener = null;
        if (imView != null) {
            imView.destroyTab();
        }
    }

    @Override
    public boolean dismissOnRotation() {
        return true;
    }

    /**
     * Reached from the poper's dismiss listener set in show, pairing the add logged there with
     * this remove.
     */
    private void onCounterRemoved() {
        Log.debug("MeshowIM", "IMcounter=== remove");
        onClosed();
    }

    /**
     * The config argument goes to the view, but the close callback below reads the detailConfig
     * field at close time, so a change to reopenOnDismiss after opening still counts. Each call
     * sets a fresh detail callback.
     */
    private void openDetail(long userId, ImDetailPopConfig config) {
        if (imView != null) {
            imView.setKeepOpen(visibleOnOpen);
            imView.showDetail(userId, config);
            imView.setDetailCallback(new OnDetailUICallback() {
                @Override
                public void onClose() {
                    // reopen the conversation list when the detail closes, unless it is still showing
                    if (detailConfig.reopenOnDismiss) {
                        // Without this check, closing a detail while the list popup is up would
                        // call show again on a poper that is already showing.
                        if (poper!=null && poper.isShowing()) {
                            return;
                        }
                        show();
                    }
                }
            });
        }
    }

    @Override
    public void onConversationClick(NormalConversation conversation, TIMConversationType type) {
        // The peer string is parsed into a numeric id before the intercept check, so the listener
        // sees the same id openDetail would get.
        long userId = ImUtil.parseBangId(conversation.getPeer());
        if (interceptListener != null) {
            if (interceptListener.intercept(userId)) {
                return;
            }
        }
        openDetail(userId, detailConfig);
        // Posted only when the detail actually opens, under the same "192" key getStatKey returns.
        MeshowUtilActionEvent.postParamList("192", "19202", conversation.getPeer());
    }

    private void dismissSelf(){
        dismiss();
    }

    @Override
    public void release() {

    }

    /**
     * Read at each detail opening, so a change applies from the next opening on.
     */
    public void setVisibleOnOpen(boolean visibleOnOpen) {
        this.visibleOnOpen = visibleOnOpen;
    }

    @Override
    public void onCountChanged(int totalUnread) {
        if (imView != null) {
            imView.setUnreadCount(totalUnread);
        }
    }

    /**
     * Chainable. If the view already exists, its close action calls this callback; show later
     * replaces that action with dismissSelf. A callback set before createView is used only by
     * dismiss and onClosed.
     */
    public MeshowIMPopable setUiCallback(OnUICallback callback) {
        uiCallback = callback;
        if (imView != null) {
            imView.setUICallback(()-> callback.onClose());
        }
        return this;
    }

    /**
     * The UI callback runs after the poper is asked to dismiss, and also when no poper was ever
     * created.
     */
    public void dismiss() {
        if (poper != null) {
            poper.dismiss();
        }
        if (uiCallback != null) {
            uiCallback.onClose();
        }
    }

    public void show() {
        // imView is used without a null check, so createView must come first. A second show reuses
        // the poper and sets its dismiss listener and popable again before showing it at bottom
        // gravity.
        if (poper == null) {
            poper = new MeshowPoper(anchorView);
        }
        imView.setUICallback(()-> dismissSelf());
        poper.setOnDismissListener(()-> onCounterRemoved());
        poper.setPopable(this);
        poper.show(Gravity.BOTTOM);
        Log.debug("MeshowIM", "IMcounter=== add");
        // Registered on each show and removed in onClosed, which both the poper's dismiss listener
        // and destroy reach.
        IMMessageCounter.getOrCreateInstance().addChangeListener(this);
    }

    public MeshowIMPopable createView() {
        // Returns this for chaining. With roomInfo already set the view gets it directly,
        // otherwise the view is told to refresh after a delay. The report callback is read only
        // here, so set it beforehand.
        imView = new MeshowIMView(context, anchorView, this, conversationConfig);
        if (this.roomInfo != null) {
            imView.updateRoomInfo(this.roomInfo);
        } else {
            imView.refreshDelayed();
        }
        if (getDetailConfig()!=null) {
            imView.setDetailFrom(getDetailConfig().from);
        }
        imView.setReportCallback(this.reportCallback);
        return this;
    }

    public boolean isVisible() {
        // True if either the view's own poper or this class's poper is showing; with neither
        // created it stays false.
        boolean isShown = false;
        if (imView != null) {
            isShown |= imView.isPoperShowing();
        }
        if (poper != null) {
            isShown |= poper.isShowing();
        }
        return isShown;
    }


    public void onClosed() {
        // Does not dismiss the poper itself; it only notifies the UI callback and stops counter
        // updates.
        if (uiCallback != null) {
            uiCallback.onClose();
        }
        IMMessageCounter.getOrCreateInstance().removeChangeListener(this);
    }

    /**
     * Only stored; a view already built keeps the callback it got in createView.
     */
    public void setReportCallback(Callback1<CommitReportV2> reportCallback) {
        this.reportCallback = reportCallback;
    }

    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        if (imView != null) {
            imView.onDetailActivityResult(requestCode, resultCode, data);
        }
    }

    public void onKeyboardChanged(boolean visibility, int parentHeight) {
        // Keyboard visibility and parent height go to the view's detail handling, which is skipped
        // before createView.
        Log.debug("MeshowIM", "IM keyboard shown-->" + visibility + ",height=" + parentHeight);
        if (imView != null) {
            imView.onDetailResult(visibility, parentHeight);
        }
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        return imView.getContentView();
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        // Same formula as the detail popup: screen height minus 160 dp, truncated, minus the
        // navigation bar when virtual keys exist; 2340 - (int) (160 * 2.75) - 132 = 2340 - 440 -
        // 132 = 1768.
        boolean hasVirtualKey = Util.hasVirtualKey();
        int nevigationBar = hasVirtualKey ? Global.navigationBarHeight : 0;
        return Global.screenHeight - (int) ((160) * Global.density) - nevigationBar;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.PopBottomAnimation;
    }

    /**
     * Opens a user's detail without the intercept check or the click event that
     * onConversationClick adds.
     */
    public void openDetailForUser(long userId) {
        openDetail(userId, detailConfig);
    }

    /**
     * Returning true from intercept stops onConversationClick before the detail opens and before
     * the click event is posted.
     */
    public interface MeshowImPopInteceptListener {
        boolean intercept(long userId);
    }

    /**
     * Fluent settings; sticky starts false and visible true. This class does not read them itself;
     * they reach the view through createView.
     */
    public static class ConversationPopConfig {
        boolean sticky = false;
        boolean visible = true;

        public ConversationPopConfig setSticky(boolean isSticky) {
            sticky = isSticky;
            return this;
        }

        public ConversationPopConfig setVisible(boolean isShow) {
            visible = isShow;
            return this;
        }

    }

    /**
     * sticky and reopenOnDismiss start false and from starts at DEFAULT; from has no setter and is
     * assigned directly.
     */
    public static class ImDetailPopConfig {
        boolean sticky = false;
        boolean reopenOnDismiss = false;
        public BaseIMDetailView.IMDetailFrom from = BaseIMDetailView.IMDetailFrom.DEFAULT;

        public ImDetailPopConfig setSticky(boolean isSticky) {
            sticky = isSticky;
            return this;
        }

        public ImDetailPopConfig setReopenOnDismiss(boolean reopenOnDismiss) {
            this.reopenOnDismiss = reopenOnDismiss;
            return this;
        }
    }
}
