/*
 * Specializes the vertical push fragment for a horizontal broadcast layout by overriding its
 * factory methods and lifecycle hooks. The create* overrides supply horizontal or compact
 * managers. Several listeners wrap the listener the base class returns and forward to it, while
 * other callbacks become no-ops. initManagers runs the base setup, then switches shared managers
 * into full-screen, horizontal or compact modes and builds the video cover layer manager that
 * onKeyboardHide later uses. Room messages pass through a filtering listener that handles one
 * event itself and defers the rest to the base listener.
 */
package com.galmeto.meshow.push.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudRoomGameInfo;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.room.UI.hori.mgr.HoriRoomGiftManager;
import com.galmeto.meshow.room.UI.hori.mgr.MeshowHoriMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import java.util.ArrayList;

import org.json.JSONObject;

public class MeshowHoriPushFragment extends BaseMeshowVertPushFragment {
    private static final String TAG14 = MeshowHoriPushFragment.class.getSimpleName();

    /**
     * Assigned in initManagers; onKeyboardHide dereferences it inside a posted runnable, so
     * keyboard callbacks are expected only after initManagers has run.
     */
    private VideoCoverLayerManager coverLayerManager;

    /**
     * Wraps the base bottom-line listener. The paster, member-type, dismiss and gift-availability
     * callbacks call the wrapper's own implementations, which receive that base listener.
     * onMicGuideClick reports the click as consumed without acting on it. The push, welfare, fans,
     * bonus, live-state and record callbacks do nothing in this layout.
     */
    @Override
    protected RoomListener.OnPushBottomLineClickListener createBottomLineClickListener() {
        return new RoomListener.OnMeshowPushBottomLineClickListener(super.createBottomLineClickListener()){
            @Override
            public void onPasterClick() {
                super.onPasterClick();
            }

            @Override
            public void onMemberTypeChange(long id, boolean checked) {
                super.onMemberTypeChange(id, checked);
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
            }

            @Override
            public boolean isGiftAvailable() {
                return super.isGiftAvailable();
            }

            @Override
            public boolean onMicGuideClick() {
                return true;
            }

            @Override
            public void onPushInit() {
                //No function
            }

            @Override
            public void onPushCancel() {
                //No function
            }

            @Override
            public void onPushRelease() {
                //No function
            }

            @Override
            public void onWelfareLotteryClick() {
                //No function
            }

            @Override
            public void onFansGroupClick() {
                //No function
            }

            @Override
            public void onSendBonusClick() {
                //No function
            }

            @Override
            public void onLiveStateSetting() {
                //No function
            }

            @Override
            public void onRecordListClick() {
                //No function
            }
        };
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oo0〇OO〇O8,container,false);
    }

    @NonNull
    @Override
    protected RoomIMManager createIMManager() {
        // The anonymous subclass changes only the detail pop style, taking the first type from
        // IMDetailUtilKt; all other IM behaviour comes from RoomIMManager.
        return new RoomIMManager(getCommonRoom(), rootView, mPopStack, imStateListener) {
            @Override
            protected int getDetailPopStyle() {
                return IMDetailUtilKt.getTypeOne();
            }
        };
    }

    @NonNull
    @Override
    protected BasePushRoomInfoManager createRoomInfoManager(View topContainer, PushRoomListener.PushRoomInfoClick infoClick, Context context) {
        return new PushRoomInfoManager(topContainer, infoClick, context);
    }

    @Override
    protected BaseRoomGiftManager createRoomGiftManager() {
        // The horizontal gift manager receives the room id, type and action from this fragment,
        // along with the shared rootView, pop stack and dialog2.
        return new HoriRoomGiftManager(getCommonRoom(), rootView, createRoomGiftListener(), mPopStack,dialog2, getRoomId(), getRoomType(), getRoomAction()) {
        };
    }



    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        return super.getBackgroundInfo();
    }

    /**
     * Wraps the base menu listener. Attention blocking and medal wall clicks are forwarded to it
     * explicitly, and rank clicks are dropped. The remaining menu behaviour comes from
     * MenuClickAndPKListener, which is also given the base listener.
     */
    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        RoomMemMenuPop.MenuClickListener listener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(listener){
            @Override
            public boolean isAttentionBlocked() {
                return listener.isAttentionBlocked();
            }

            @Override
            public void onMedalWallClick(long userId) {
                listener.onMedalWallClick(userId);
            }

            @Override
            public void onRankClick(long targetMicId) {
                //No function
            }
        };
    }

    /**
     * Returns a new listener that forwards both clicks to the listener the base class built,
     * adding no behaviour of its own.
     */
    @NonNull
    @Override
    protected PushRoomListener.PushTopLineClickListener createTopLineClickListener() {
        PushRoomListener.PushTopLineClickListener listener = super.createTopLineClickListener();
        return new PushRoomListener.PushTopLineClickListener() {
            @Override
            public void onSecondaryClick() {
                listener.onSecondaryClick();
            }

            @Override
            public void onPrimaryClick() {
                listener.onPrimaryClick();
            }
        };
    }

    /**
     * Forwards all four clean-manager events unchanged to the base listener, so this layout keeps
     * the base scroll and lock handling.
     */
    @Override
    protected PushRoomListener.PushCleanManagerListener createCleanManagerListener() {
        PushRoomListener.PushCleanManagerListener listener = super.createCleanManagerListener();
        return new PushRoomListener.PushCleanManagerListener() {
            @Override
            public void onScrollHidden(){
                listener.onScrollHidden();
            }

            @Override
            public void onCleanClick() {
                listener.onCleanClick();
            }

            @Override
            public void onScrolledToTop() {
                listener.onScrolledToTop();
            }

            @Override
            public void onLockedTouch() {
                listener.onLockedTouch();
            }
        };
    }

    @Override
    protected RoomWelfareLotteryManager createWelfareLotteryManager() {
        return new RoomWelfareLotteryManager(rootView, getCommonRoom(), true,
                welfareLotteryListener, topActivityListener);
    }

    /**
     * Once the room becomes ready, the clean manager's tip is hidden; a false value changes
     * nothing beyond the base handling. The null check covers a layout where no clean manager was
     * built.
     */
    @Override
    public void setRoomReady(boolean isRoomReady) {
        super.setRoomReady(isRoomReady);
        if (isRoomReady) {
            if (pushCleanManager != null)
                pushCleanManager.hideTip();
        }
    }

    @Override
    public boolean handleBackPressed(boolean fromHomeClick) {
        return super.handleBackPressed(fromHomeClick);

    }

    @Override
    public void showToast(final String s, final int type) {
        super.showToast(s,type);
    }

    @Override
    public void onNavBarShow() {
        super.onNavBarShow();
        Log.info("wrn", "onNavigationShow");
    }

    @Override
    public void onNavBarHide() {
        super.onNavBarHide();
        Log.info("wrn", "onNavigationHide");
    }

    /**
     * Camera switching is a no-op here, and the base implementation is not invoked.
     */
    @Override
    public void onSwitchCamera() {
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight, int visibleHeight) {
        super.onKeyboardHide(keyboardHeight,visibleHeight);
        // The cover layout update is posted to handlerCheck, so it runs after this keyboard
        // callback returns, using the reported heights and a zero third argument.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                coverLayerManager.updateCoverLayout(keyboardHeight, visibleHeight, 0);
            }
        });
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public void updateViewerCount(long totalCount, int countInFiveMins) {
        super.updateViewerCount(totalCount, countInFiveMins);
    }

    /**
     * Reports this fixed screen type flag instead of deferring to the base class.
     */
    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType5;
    }

    @Override
    public void showFinishInfo(LiveFinishInfo finishInfo) {
        super.showFinishInfo(finishInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, the shared MeshowHoriMgrFather singleton is destroyed too, so
        // its state does not carry over to the next room.
        MeshowHoriMgrFather.getInstance().destroy();
    }

    @Override
    public void onEngineReady() {
        super.onEngineReady();
    }

    /**
     * Cover images are ignored in this layout, and the base implementation is not called.
     */
    @Override
    public void setCoverImage(Bitmap coverImage, int trackingId) {
    }

    @Override
    protected int getTopMargin() {
        return super.getTopMargin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Synchronized so that concurrent callers run release one at a time on this fragment.
     */
    protected synchronized void releaseResources() {
        release();
    }

    /**
     * Each live-info refresh issues a new game-info request in place of the base refresh.
     */
    @Override
    protected void onLiveInfoRefresh() {
        loadSudRoomGameInfo();
    }

    private void loadSudRoomGameInfo() {
        // The callback shows a toast only when the request succeeded and both the value and its
        // data are non-null; failures and empty results stay silent.
        GetSudRoomGameInfo task = new GetSudRoomGameInfo(getContext(), getRoomId(), r -> {
            if (r.isSuccess() && r.getValue() != null && r.getValue().getData() != null) {
                Util.showToastById(R.string.〇8o);
            }
        });
        HttpTaskManager.getInstance().submit(task);
    }

    @Override
    protected int getLayoutResId() {
        return R.id.o〇Oooo〇〇;
    }


    @Override
    protected void initManagers() {
        // Base setup runs first so that the managers adjusted below already exist. Managers that
        // may be absent are null-checked, whereas the gift player, bottom line and chat managers
        // are assumed present.
        super.initManagers();
        giftPlayerManager.enableFullScreen();
        isAnchorMode = true;
        // getTopMargin is read once at creation. The listener from createCoverChangeListener is
        // null unless a subclass overrides that hook.
        coverLayerManager = new VideoCoverLayerManager(rootView,getTopMargin(),createCoverChangeListener());
        Log.info("yhw", "Meshow  mRoomGiftPlayerManager = " + giftPlayerManager);
        bottomLineManager.setHorizontal(true);
        ((PushChatViewManager) chatViewManager).adjustWidth();
        chatViewManager.refreshChatHeight();
        if (nameCardPopManager != null)nameCardPopManager.setCompactMode(true);
        if (pushCleanManager != null) pushCleanManager.setTipHidden(true);
        // getView is non-null only after the fragment's view exists. The fitsSystemWindows change
        // is deferred by 500 ms on the view's message queue rather than applied immediately.
        final View view = getView();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFitsSystemWindows(true);
            }
        }, 500);
        if (rankManager != null) {
            rankManager.setFullScreen(true);
        }
        if (guardManager != null) {
            guardManager.setGuardEnabled(true);
        }
        if (honorManager != null) honorManager.setCompact(true);
        if (bringGoodsManager != null)
        bringGoodsManager.setPushActive(true);
    }

    /**
     * Hook for subclasses; returning null gives the cover layer manager no change listener.
     */
    protected VideoCoverLayerManager.VideoCoverChangeListener createCoverChangeListener() {
        return null;
    }

    @Override
    public Region getRegion(long CountryId){
        return super.getRegion(CountryId);
    }

    /**
     * No banner web manager is created for this layout.
     */
    @Override
    protected VertRoomBannerWebManager createRoomBannerWebManager() {
        return null;
    }

    /**
     * Returns null instead of a list of mic user ids.
     */
    @Override
    protected ArrayList<Long> getMicUserIds() {
        return null;
    }

    @Override
    public void setBitrate(int bitrate) {
        super.setBitrate(bitrate);
    }

    @Override
    public void setPreview(long previewTime, SurfaceView preview) {
        super.setPreview(previewTime, preview);
    }

    /**
     * Each call builds a new filter around a freshly fetched base message listener.
     */
    @Override
    public RoomMessageListener getMessageListener() {
        return new FilterRoomMsgListener(super.getMessageListener()) {
            @Override
            public void onProgRoomChange(ProgRoomChangeParser parser) {
                // Only logs here; no room change is applied.
                Log.info("yhw", "MeshowVertPushFragment *** onChangeProg *** 2 ");
            }

            @Override
            public boolean onRawJsonEvent(int event, JSONObject messageObject) {
                // This event is parsed into a ProgRoomChangeParser and passed to onProgRoomChange.
                // It is reported as handled without ever reaching the base listener.
                if (event == 10010812) {
                    Log.info("yhw", "MeshowVertPushFragment *** isMsgHandled *** isMsgHandled ON_PROG_ROOM_CHANGE_PROG");
                    ProgRoomChangeParser progRoomChangeParser = new ProgRoomChangeParser(messageObject);
                    progRoomChangeParser.parse();
                    this.onProgRoomChange(progRoomChangeParser);
                    return true;
                } else {
                    // Other events go to the base listener first. If it does not handle them,
                    // event 10010810 is still reported as handled, which keeps it from going
                    // further, and every other event returns false.
                    boolean isMsgHandled = super.onRawJsonEvent(event, messageObject);
                    if (isMsgHandled)
                        return isMsgHandled;
                    return (event == 10010810);

                }
            }
        };
    }

    /**
     * Builds countdown text from the remaining seconds and the suffix field, so the caller sets
     * suffix before format runs. For example, 5 seconds is passed as the first format argument and
     * suffix as the second.
     */
    static class MyJumpToOtherCountDownCallback implements JumpToOtherCountDownManager.StringBuilder {
        String suffix;

        @Override
        public String format(int leftSeconds) {
            return ResourceUtil.getStringFormatted(R.string.OoO8, leftSeconds, suffix);
        }

    }

    /**
     * Requests downward focus and then a layout pass on the fragment's rootView. The fragment
     * field must be assigned before the runnable is run.
     */
    static class MyRunnable implements Runnable {
        MeshowHoriPushFragment fragment;

        @Override
        public void run() {
            fragment.rootView.requestFocus(View.FOCUS_DOWN);
            fragment.rootView.requestLayout();
        }
    }
}
