/*
 * Base for push room fragments. It keeps one root view across view recreations, builds its room
 * action in the constructor, and answers the push main's calls, mostly through empty hooks that
 * subclasses override. A flag tracks view creation: onActivityCreated clears it, and
 * notifyViewCreated sets it and then tells the room action the room state changed. Errors appear
 * as a share pop on the pop stack. onStartPush loads gift data and posts title messages only after
 * setRoomReady(true). Room info, id and type all come from getCommonRoom.
 */
package com.galmeto.kkpush.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomGiftCatalogInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.impl.BaseKKPushFragmentAction;

public abstract class BaseKKPushFragment extends BaseKKFragment<IFrag2PushMainAction, BaseKKPushRoom> implements IPushMain2FragAction {

    private static final String TAG7 = BaseKKPushFragment.class.getSimpleName();
    /**
     * Holds the value given to setRoomReady. isRoomReady returns it and onStartPush checks it.
     */
    protected boolean mIsLandscape;
    /**
     * Kept after the first createView so onCreateView can return the same view again.
     */
    protected View mRootView;
    public RoomPopStack mPopStack;
    /**
     * Set when onCreateView returns the kept root view instead of building a new one.
     */
    private boolean mViewReused;
    /**
     * False until notifyViewCreated runs. onActivityCreated sets it back to false.
     */
    private boolean mIsViewCreated = false;
    public IFrag2PushMainAction mMainAction;

    public BaseKKPushFragment() {
        // The room action is built here, so getRoomAction returns it before any view exists. An
        // override of createRoomAction runs before the subclass's own field initializers.
        mMainAction = createRoomAction();
        Util.sendDefaultDumpMessage();
    }

    /**
     * Share-button handler of the error pop: it clears the whole pop stack.
     */
    private void dismissSharePop(View v) {
        mPopStack.reset();
    }

    /**
     * Extra-button handler of the error pop: it calls onShareCancel, which is empty here.
     */
    private void onShareAction(View v) {
        onShareCancel();
    }

    @Override
    public void showFragmentMessage(int error, String info) {
        // Nothing is shown without a pop stack or room info.
        if (mPopStack == null || getCommonRoom().getRoomInfo() == null) {
            return;
        }

        // An error never replaces a share pop that is already showing.
        if (mPopStack != null && mPopStack.isCurrentShowing()
                && mPopStack.getCurrentPopable() instanceof ShareTypePop) { // 已经显示分享对话框则不弹错误对话框
            return;
        }

        // createSharePop receives the error code; the info text is not used here.
        ShareTypePop shareTypePop = createSharePop(error);
        shareTypePop.setShareListener((view) -> dismissSharePop(view));
        shareTypePop.setExtraClickListener((view) -> onShareAction(view));
        mPopStack.pushPopable(shareTypePop);
        // updateLayout runs after the pop is pushed and before it is shown at the bottom.
        updateLayout();
        mPopStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    @Override
    protected void initRoomInfo() {

    }

    /** The push room keeps its fragments in PushFragmentManager, not in the viewer room's FragmentManager. */
    @Override
    public boolean isCurrentFragment() {
        return PushFragmentManager.getInstance().getActiveFragment() == this;
    }

    @Override
    public BaseKKPushRoom getCommonRoom() {
        return null;
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void stopPlayer() {

    }

    @Override
    public void openRecharge() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void handleIntent(Intent intent, boolean fromBackground) {

    }

    @Override
    public void onFragmentVisible(boolean visible) {

    }

    @Override
    protected void onShareCancel() {

    }

    public abstract void updateLayout();

    /**
     * Push fragments show no waiting view unless they override this.
     */
    @Override
    public void showWaiting() {
    }

    /**
     * Push fragments have no extra controls to hide unless they override this.
     */
    @Override
    public void hideControls() {
    }

    @Override
    public void reconnect() {
        // Does nothing when there is no room action.
        if (getRoomAction() != null) {
            getRoomAction().reconnect();
        }
    }

    @Override
    public void dismissDialogs() {
        if (mPopStack != null) {
            mPopStack.reset();
        }
    }

    /**
     * Panels, media and push-state hooks of the room; a push fragment overrides the ones it shows.
     */
    @Override
    public void showGiftPanel() {
    }

    @Override
    public void showBeautyPanel() {
    }

    /**
     * Opens the chat input; fragments without a chat input keep this no-op.
     */
    public void showInputView() {
    }

    @Override
    public void hideBeautyPanel() {
    }

    @Override
    public void onPushSuccess() {
    }

    @Override
    public void onPushStopped() {
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void pauseMedia() {
    }

    @Override
    public void setCoverImage(Bitmap bitmap, int cornerSize) {
    }

    /**
     * The network is back: the room connection is made again.
     */
    @Override
    public void onNetworkRecovered() {
        reconnect();
    }

    @Override
    public void leaveRoom() {
        if (getCommonRoom() != null) {
            getCommonRoom().finishRoom();
        }
    }

    /**
     * A push room has no tabs.
     */
    @Override
    public void switchTab(int index) {
    }

    @Override
    public void hideMessageBar() {
        // Goes through hideControls, so a subclass override also covers this call.
        hideControls();
    }

    /**
     * Applies the room background again after the wallpaper changed.
     */
    @Override
    public void onWallPaperChanged() {
        RoomBackgroundInfo info = getBackgroundInfo();
        if (info != null && getRoomAction() != null) {
            getRoomAction().setBackground(false, null, info.backgroundId, info.backgroundType);
        }
    }

    /**
     * Whether the room's settings may open from this fragment: only while its view exists.
     */
    public boolean canShowSettings() {
        return isViewCreated();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return getCommonRoom().getRoomInfo();
    }

    @Override
    public long getRoomId() {
        return getCommonRoom().getRoomId();
    }

    @Override
    public int getRoomType() {
        return getCommonRoom().getRoomType();
    }


    @Override
    public boolean isViewCreated() {
        return mIsViewCreated;
    }

    @Override
    public IFrag2PushMainAction getRoomAction() {
        return mMainAction;
    }

    @Override
    public void setRoomReady(boolean ready) {
        mIsLandscape = ready;
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // Builds a new object on each call, with background id 0 and a type looked up from the
        // room type.
        RoomBackgroundInfo backgroundInfo = new RoomBackgroundInfo();
        backgroundInfo.backgroundId = 0;
        backgroundInfo.backgroundType = RoomBackgroundSelector.getBackgroundResId(getRoomType());
        return backgroundInfo;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public IFrag2PushMainAction createRoomAction() {

        // An empty anonymous subclass of BaseKKPushFragmentAction, bound to this fragment.
        return new BaseKKPushFragmentAction(this) {

        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag drops to false when the activity is created, so canShowSettings stays false
        // until notifyViewCreated runs again.
        mIsViewCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logHttpReturn("roomlife", "BaseMeshow onCreateView");
        // A view can have only one parent, so the kept root view is detached from its old parent
        // before it is returned again. createView runs only the first time.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            mViewReused = true;
            return mRootView;
        }
        mRootView = createView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public boolean isRoomReady() {
        return mIsLandscape;
    }


    @Override
    public void notifyViewCreated() {
        com.galmeto.kkcommon.util.Log.logHttpReturn("roomlife", getClass().getSimpleName() + " tellParentViewCreated");
        // Set before onRoomStateChanged so the room action already sees the view as created.
        mIsViewCreated = true;
        getRoomAction().onRoomStateChanged();
    }

    @Override
    public String getResString(int stringId) {
        return ResourceUtil.getStringById(stringId);
    }

    @Override
    public void onStartPush() {
        // Runs only after setRoomReady(true).
        if (mIsLandscape) {

            com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG7, TAG7 + "onStartPush" + " get gift data");
            // Requests the gift catalog for this room, then sends two title messages through the
            // room action in this order.
            HttpTaskManager.getInstance().submit(new RoomGiftCatalogInfoReq(getContext(), getRoomId(), getRoomType()));
            getRoomAction().onTitleChanged(SocketMessagFormer.formIconMessage());
            getRoomAction().onTitleChanged(SocketMessagFormer.formVoidMessageA());

        }

    }

    /**
     * Push fragments show no room menu unless they override this.
     */
    @Override
    public void showRoomMenu() {
    }

}
