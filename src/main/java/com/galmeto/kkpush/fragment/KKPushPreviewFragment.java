/*
 * Pre-broadcast preview screen where the user picks landscape or portrait and then starts the live
 * stream. The two orientation buttons record a screen type in screenType and pass it to
 * mMainAction.setStatus, and the start button calls mMainAction.startPlayer. Nearly all base
 * callbacks are empty, including initRoomInfo, and the fragment reports screenType4 as its room
 * flags. Listeners are bound in onViewCreated after super, and then notifyViewCreated is
 * signalled.
 */
package com.galmeto.kkpush.fragment;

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

public class KKPushPreviewFragment extends BaseKKPushFragment {
    /**
     * Holds the last orientation chosen. It starts as screenType6, the portrait button's value,
     * and only the click handlers write it.
     */
    private int screenType = KKType.LiveScreenType.screenType6;

    /**
     * Landscape sets screenType5 and portrait sets screenType6 before calling setStatus, so the
     * field and the status stay in step. Start live delegates to mMainAction.startPlayer, not to
     * this fragment's own empty startPlayer. All three ids must exist in the layout, or
     * setOnClickListener throws. notifyViewCreated comes after binding.
     */
    private void bindPreviewClickListeners() {
        mRootView.findViewById(R.id.btn_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenType = KKType.LiveScreenType.screenType5;
                mMainAction.setStatus(screenType);
            }
        });

        mRootView.findViewById(R.id.btn_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenType = KKType.LiveScreenType.screenType6;
                mMainAction.setStatus(screenType);
            }
        });

        mRootView.findViewById(R.id.btn_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainAction.startPlayer();
            }
        });

        notifyViewCreated();
    }

    /**
     * Inflates without attaching to the container. The id comes from getPreviewLayoutId, so a
     * subclass can substitute a layout that has the same button ids.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getPreviewLayoutId(), container, false);
    }

    protected int getPreviewLayoutId() {
        return R.layout.kk_push_preview_fragment;
    }

    /**
     * Adds nothing to the base implementation; it only delegates to super.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * These hooks and most callbacks below are empty, so room events that reach the preview have
     * no effect.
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

    @Override
    public void onLiveStart() {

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

    }

    @Override
    public void onEngineReady() {

    }

    /**
     * Same full-frame rule as the landscape fragment: the current user gets region 0,0,1.0,1.0 and
     * any other id gets null. The id is cast to int.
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
    public void scrollToTop() {

    }

    @Override
    public void onResume2() {

    }

    /**
     * The back press is never consumed here.
     */
    @Override
    public boolean handleBackPressed(boolean isFullScreen) {
        return false;
    }

    @Override
    public void setMuted(boolean b) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreviewClickListeners();
    }

    @Override
    public void refreshBalance() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public int getCurrentTab() {
        return 0;
    }

    @Override
    public void onFocusTap(float x, float y) {

    }

    /**
     * screenType4 differs from both values the buttons choose, so the room flags do not follow the
     * selected orientation.
     */
    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType4;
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
     * The background id is fixed at 0, and the type comes from the room type.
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

    }

    @Override
    public void onPushSuccess() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void showEndDialog() {

    }

    @Override
    public void showRank() {

    }

    @Override
    public void hideGiftPanel() {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Each call returns a fresh listener bound to this fragment.
     */
    @Override
    public RoomMessageListener getMessageListener() {
        return new PushMessageInListener(this);
    }

    /**
     * The empty override means whatever the base initRoomInfo does is skipped for the preview.
     */
    @Override
    protected void initRoomInfo() {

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
