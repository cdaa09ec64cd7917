/*
 * Calls the push main side makes on its fragment: lifecycle, camera and preview events, push and
 * network state, panels and dialogs. BaseKKPushFragment implements it. It leaves most methods as
 * empty hooks and forwards a few, such as reconnect and dismissDialogs, to its room action or pop
 * stack.
 */
package com.galmeto.kkpush.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.Region;

import io.agora.rtc2.IRtcEngineEventHandler;

public interface IPushMain2FragAction {

    void handleIntent(Intent intent, boolean isNewIntent);

    Region getRegion(long uid);

    /**
     * BaseKKPushFragment shows this as a share pop chosen by the error code.
     */
    void showFragmentMessage(int error, String info);

    void showNetworkError();

    void onResume2();

    void onRotate();

    void joinRoom(long engineRoomId);

    void onLiveStart();

    void onPkStart();

    void reloadData();

    void setCoverImage(Bitmap bitmap, int cornerSize);

    void updateViewerCount(long count, int increase);

    void leaveRoom();

    void toggleCamera();

    void onSwitchCamera();

    void showFinishInfo(LiveFinishInfo finishInfo);

    void onPreviewStart();

    void onEngineReady();

    void stopPlayer();

    void showSettingsPanel();

    void setPreview(long directorId, SurfaceView surfaceView);

    void setFilterIndex(int position);

    void onFocusTap(float xRatio, float yRatio);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Carries the Agora RTC volume report: one AudioVolumeInfo per speaker plus the total volume.
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfo, int totalVolume);

    void onError(int err);

    void setMuted(boolean muted);

    boolean handleBackPressed(boolean clicked);

    void refreshView();

    void hideInput();

    void resetState();

    void pauseMedia();

    void setBitrate(int bitrate);

    void showToast(String msg, int duration);

    void onPushSuccess();

    void showGiftPanel();

    void hideGiftPanel();

    void onFinishLive();

    void showEndDialog();

    void onPushStopped();

    void showBeautyPanel();

    /**
     * BaseKKPushFragment acts on this only after setRoomReady(true).
     */
    void onStartPush();

    void hideBeautyPanel();

    void showRoomMenu();

    void openRecharge();

    /**
     * BaseKKPushFragment answers this by calling reconnect.
     */
    void onNetworkRecovered();

    void startPlayer();

    void showWaiting();

    void hideControls();

    void reconnect();

    void dismissDialogs();

    /**
     * The room's wallpaper (background) has changed.
     */
    void onWallPaperChanged();
}
