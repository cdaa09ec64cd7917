/*
 * Landscape broadcaster screen for a push room: it inflates its own layout, wires each control
 * button to the room action or main action, and answers the base fragment's callbacks. Most
 * callbacks have empty bodies, and a few only show a toast string. Once the view is created, the
 * click listeners are bound and only then does notifyViewCreated signal readiness. getRegion
 * places the local user full-frame, and getRoomFlags reports screenType5.
 */
package com.galmeto.kkpush.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.sns.socket.PushMessageInListener;

import io.agora.rtc2.IRtcEngineEventHandler;

public class KKPushHoriFragment extends BaseKKPushFragment {
    /**
     * Inflates without attaching to the container (false), leaving attachment to the fragment
     * machinery. The layout id comes from getHoriLayoutId, so a subclass can swap layouts.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getHoriLayoutId(), container, false);
    }

    /**
     * Overridable hook. A subclass that returns a different layout must keep every button id that
     * bindClickListeners looks up.
     */
    protected int getHoriLayoutId() {
        return R.layout.kk_push_hori_fragment;
    }

    /**
     * The room activity hooks and most callbacks below have empty bodies. They satisfy the base
     * class contract and do nothing when called.
     */
    @Override
    protected void onRoomActive() {

    }

    @Override
    protected void onRoomInactive() {

    }

    @Override
    public void setBitrate(int bitrate) {

    }

    @Override
    public void updateViewerCount(final long count, final int stars) {

    }

    @Override
    public void onSwitchCamera() {

    }

    /**
     * Like onFinishLive, onPreviewStart, onResume2, toggleCamera, showNetworkError and
     * hideGiftPanel, this callback only shows a toast and changes no state.
     */
    @Override
    public void onLiveStart() {
        Util.toast(R.string.kk_push_live_start);
    }

    @Override
    public void pauseMedia() {

    }

    @Override
    public void joinRoom(long userID) {

    }

    @Override
    public void leaveRoom() {

    }

    @Override
    public void onFinishLive() {
        Util.toast(R.string.kk_push_live_finish);
    }

    @Override
    public void startPlayer() {

    }

    @Override
    public void showFinishInfo(LiveFinishInfo info) {

    }

    @Override
    public void onRotate() {

    }

    @Override
    public void setCoverImage(Bitmap bitmap, int coverStatus) {

    }

    @Override
    public void setLayoutMode(int layoutMode) {

    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public void setPreview(long userID, SurfaceView streamView) {

    }

    @Override
    public void onPreviewStart() {
        Util.toast(R.string.kk_push_preview_start);
    }

    @Override
    public void onEngineReady() {

    }

    /**
     * Only the current user gets a region: origin 0,0 with width and height 1.0, which is the
     * whole frame. Any other id returns null, so callers must handle null. The id is cast to int,
     * so an id above Integer.MAX_VALUE would be truncated in the region.
     */
    @Override
    public Region getRegion(long userID) {
        if (userID == CommonSetting.getInstance().getUserId()) {
            return Util.createRegion((int) userID, 0, 0, 1.0f, 1.0f, 0);
        }

        return null;
    }

    @Override
    public void hideControls() {

    }

    @Override
    public void handleIntent(Intent intent, boolean keepOld) {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onResume2() {
        Util.toast(R.string.kk_push_resume);
    }

    /**
     * Returning false leaves the back press unconsumed for the caller, whatever the value of
     * isFullScreen.
     */
    @Override
    public boolean handleBackPressed(boolean isFullScreen) {
        return false;
    }

    /**
     * Each button forwards to the room action, except orientation, which goes to mMainAction.
     * Every id must exist in the inflated layout, because a null from findViewById would throw on
     * setOnClickListener. notifyViewCreated is called last so the listeners are in place before
     * anything reacts to it.
     */
    private void bindClickListeners() {
        mRootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().exitRoom();
            }
        });

        mRootView.findViewById(R.id.btn_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().switchCamera();
            }
        });

        mRootView.findViewById(R.id.btn_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().showBeauty();
            }
        });

        mRootView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().share();
            }
        });

        mRootView.findViewById(R.id.btn_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().toggleMic();
            }
        });

        mRootView.findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().showChat();
            }
        });

        mRootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomAction().showMore();
            }
        });

        mRootView.findViewById(R.id.btn_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainAction.toggleOrientation();
            }
        });

        notifyViewCreated();
    }

    @Override
    public void setMuted(boolean b) {

    }

    /**
     * super runs first so that base setup is finished before the listeners are bound and
     * notifyViewCreated fires.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    @Override
    public void refreshBalance() {

    }

    @Override
    public void refreshView() {

    }

    /**
     * Always reports tab 0; this fragment has no tab switching.
     */
    @Override
    public int getCurrentTab() {
        return 0;
    }

    @Override
    public void onFocusTap(float x, float y) {

    }

    /**
     * Constant screenType5, the same value the preview fragment's landscape button passes to
     * setStatus.
     */
    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType5;
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audios, int totalVolume) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void showSettingsPanel() {

    }

    @Override
    public void hideMessageBar() {

    }

    @Override
    public void hideInput() {

    }

    @Override
    public void showWaiting() {

    }

    @Override
    public void dismissDialogs() {

    }

    /**
     * The background id is fixed at 0, and the type is looked up from getRoomType rather than from
     * any state kept here.
     */
    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        RoomBackgroundInfo info = new RoomBackgroundInfo();
        info.backgroundId = 0;
        info.backgroundType = RoomBackgroundSelector.getBackgroundResId(getRoomType());
        return info;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void toggleCamera() {
        Util.toast(R.string.kk_push_camera_toggle);
    }

    @Override
    public void onPushSuccess() {

    }

    @Override
    public void showNetworkError() {
        Util.toast(R.string.kk_push_network_error);
    }

    @Override
    public void showEndDialog() {

    }

    @Override
    public void showRank() {

    }

    @Override
    public void hideGiftPanel() {
        Util.toast(R.string.kk_push_gift_hidden);
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Each call creates a new listener bound to this fragment, so callers that ask twice get
     * separate instances.
     */
    @Override
    public RoomMessageListener getMessageListener() {
        return new PushMessageInListener(this);
    }

    @Override
    public void onPkStart() {

    }

    @Override
    public void setFilterIndex(int index) {

    }

    @Override
    public void showToast(String msg, int duration) {

    }

    @Override
    public void updateSeat(int userID, boolean enabled, long roomID, int stream) {

    }
}
