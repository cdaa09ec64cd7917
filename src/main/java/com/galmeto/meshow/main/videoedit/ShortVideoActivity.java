/*
 * Records short camera clips in pausable segments, with optional background music, face effects
 * and a countdown start, and then hands the finished file to a preview screen. onCreate binds a
 * music service and asks for camera and audio permissions; only after both are granted and the
 * microphone checks out is the ShortVideoLive recorder built and its preview surface attached.
 * Taps from the top and bottom managers and the countdown end call startRecord, changePauseState
 * or stopRecord, and the recorder answers through shortVideoListener, which alone moves
 * recordState through INIT, RECORDING, PAUSED and TO_PREVIEW and then refreshes the timer,
 * progress bars and buttons. Work that must wait for a stop (pendingAction, pendingFinish) is
 * parked in fields and run by onStopRecord.
 */
package com.galmeto.meshow.main.videoedit;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback;
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.List;

public class ShortVideoActivity extends BaseActivity {
    private static final String TAG = ShortVideoActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    /**
     * Null until the permission callback runs initLive, and replaced by resetRecording;
     * package-private so ShortVideoActivityResumePreviewRunnable in this package can reach it.
     */
    ShortVideoLive shortVideoLive;
    private PushStartLiveAnimManager pushStartLiveAnimManager;
    /**
     * Set by onNextStep when it has to stop a running recording first; onStopRecord clears it and
     * then opens the preview.
     */
    boolean pendingFinish = false;
    private MusicService musicService;
    private ProgressBar progressBar;
    private SplitProgressBar splitProgressBar;
    private ShortVideoTopManager topManager;
    private ShortVideoBottomManager bottomManager;
    private RoomPopStack popStack;
    /**
     * Built in initViews with the value 30; its onTimeout stops recording, and its totals gate
     * onNextStep and the split marks.
     */
    private TimeCalculateManager timeManager;
    /**
     * Carries the delayed effect re-send posted by resetRecording; onDestroy removes everything
     * queued on it.
     */
    private Handler handler = new Handler();
    private MusicSelectPop musicSelectPop;
    private Dialog dialog;
    private IShortVideoListener shortVideoListener;
    private MusicSelectPop.MusicSelectPopListener musicSelectPopListener;
    private ShortVideoTopManager.ShortVideoTopListener topListener;
    private ShortVideoBottomManager.ShortVideoBottomListener bottomListener;
    private TimeCalculateManager.TimeListener timeListener;
    private PushStartLiveAnimManager.PushAnimStartListener pushAnimStartListener;
    /**
     * current record status
     */
    private int recordState = 0;

    /**
     * Each call builds a new DynamicFatherActivityCallback; initCallback just delegates here.
     */
    @Override
    public BaseActivityCallback createCallback() {
        return new DynamicFatherActivityCallback(this);
    }

    @Override
    public IActivityCallback initCallback() {
        return createCallback();
    }

    /**
     * In INIT the default back handling runs and handleClose still follows; in any other state
     * only handleClose runs, which asks for confirmation instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (recordState == RecordState.INIT) {
            super.onBackPressed();
        }
        handleClose();
    }

    /**
     * setContentView must come before initViews, and before any permission result, because both
     * look up views by id; the recorder itself is created later from the permission callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_short_video_activity_layout);
        initViews();
        bindMusicService();
        requestPermissions();
        CommonSetting.getInstance().setNeedShowFaceStick(true);
    }


    /**
     * Teardown: saves the beauty settings, drops queued handler work so the delayed onMessage from
     * resetRecording cannot fire, stops and releases music, tears down the recorder, managers and
     * pop, and unbinds the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        STBeautyConfig.getInstance().saveConfig(STBeautyConfig.getInstance().senseConfig);
        handler.removeCallbacksAndMessages(null);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (musicService != null) {
            if (musicService.isPlaying()) {
                musicService.stopPlayback();
            }
            musicService.removePrepareListeners();
            musicService.releaseMediaPlayers();
            musicService.setLoadingListener(null);
        }
        if (null != pendingAction) {
            pendingAction = null;
        }
        if (null != shortVideoLive) {
            // The same call resetRecording makes on a recorder before discarding it.
            shortVideoLive.onFrameAvailable();
        }
        if (null != shortVideoListener) {
            shortVideoListener = null;
        }
        if (pushStartLiveAnimManager != null) {
            pushStartLiveAnimManager.release();
        }
        if (null != timeManager) {
            timeManager.release();
        }
        musicLoadingListener = null;
        if (null != musicConnection) {
            // musicConnection is assigned at construction, so this unbind always pairs with the
            // bindService from onCreate.
            unbindService(musicConnection);
        }
        if (musicSelectPop != null) {
            musicSelectPop.releaseReferences();
        }
        if (null != musicSelectPopListener) {
            musicSelectPopListener = null;
        }

    }

    /**
     * Both pause and resume skip the recorder while it is still null, i.e. before permissions were
     * granted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shortVideoLive != null) {
            shortVideoLive.stopEngine();
        }
        if (musicSelectPop != null) {
            musicSelectPop.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shortVideoLive != null) {
            shortVideoLive.startPreview3();
        }
        if (musicSelectPop != null) {
            musicSelectPop.onResume();
        }
    }


    /**
     * Each listener is built before the manager that takes it, because the manager receives the
     * field's value at construction; building it afterwards would hand the manager null.
     */
    private void initViews() {
        popStack = new RoomPopStack(findViewById(R.id.root_view));
        initBottomListener();
        bottomManager = new ShortVideoBottomManager(this, findViewById(R.id.bottom_root), popStack, bottomListener);
        initTopListener();
        topManager = new ShortVideoTopManager(this, findViewById(R.id.root_view), topListener);
        initStartAnimListener();
        // The same timer_anim_view is passed both as a plain view and cast to ImageView, together
        // with the value 3.
        pushStartLiveAnimManager = new PushStartLiveAnimManager(this,
                findViewById(R.id.timer_anim_view), (ImageView) findViewById(R.id.timer_anim_view), pushAnimStartListener, 3);
        // music select pop
        initMusicListener();
        initTimeListener();
        timeManager = new TimeCalculateManager(timeListener, 30);
        splitProgressBar = findViewById(R.id.split_progress);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Runs when the countdown animation finishes: resets the countdown, then starts a first
     * recording from INIT or passes PAUSED to changePauseState; in RECORDING or TO_PREVIEW it only
     * resets.
     */
    private void initStartAnimListener() {
        pushAnimStartListener = new PushStartLiveAnimManager.PushAnimStartListener() {
            @Override
            public void onStart() {
                if (pushStartLiveAnimManager != null) {
                    pushStartLiveAnimManager.resetCountdown();
                }
                if (recordState == RecordState.INIT) {
                    startRecord();
                } else if (recordState == RecordState.PAUSED) {
                    changePauseState();
                }
            }
        };
    }

    /**
     * Returns early so the listener is built once and every later call keeps the same instance.
     */
    private void initTopListener() {
        if (topListener != null) {
            return;
        }
        topListener = new ShortVideoTopManager.ShortVideoTopListener() {
            @Override
            public void onCloseClicked() {
                Log.logDoTaskMsgIn(TAG, "onCloseBtnClick ");
                handleClose();
            }

            @Override
            public void onSwitchCamera() {
                Log.logDoTaskMsgIn(TAG, "onSwitchCameraBtnClick ");
                if (shortVideoLive != null) {
                    shortVideoLive.onEngineStarted();
                }
            }

            @Override
            public void onSwitchFlash() {
                Log.logDoTaskMsgIn(TAG, "onSwitchFlashBtnClick ");
                if (shortVideoLive != null) {
                    shortVideoLive.onEngineStopped();
                }
            }

            @Override
            public void onChooseMusic() {
                Log.logDoTaskMsgIn(TAG, "onChooseMusicBtnClick ");
                showMusicSelect();
            }

            // Needs a total recorded time of at least 5000; for example 4200 only shows the
            // too-short tip, while 6000 with recording running shows the loader, sets
            // pendingFinish and stops, so onStopRecord opens the preview once the stop completes.
            @Override
            public void onNextStep() {
                if (timeManager.getCurrentTotalTime() < 5000L) {
                    topManager.showFloatTip(getResources().getString(R.string.kk_meshow_short_video_total_time_too_short_tip), false);
                    return;
                }
                if (shortVideoLive == null) {
                    return;
                }
                // When nothing is recording, such as after a pause, the file can be opened in
                // preview at once.
                if (!shortVideoLive.isRecording()) {
                    openPreview();
                } else {
                    showLoading();
                    pendingFinish = true;
                    stopRecord();
                }
            }
        };
    }

    /**
     * Mostly forwards beauty, filter and effect choices to the recorder, each skipped while it is
     * null.
     */
    private void initBottomListener() {
        if (bottomListener != null) {
            return;
        }
        bottomListener = new ShortVideoBottomManager.ShortVideoBottomListener() {
            @Override
            public void onTouchStateChanged(boolean isMirror) {
                if (shortVideoLive != null) {
                    shortVideoLive.onMirrorChanged(isMirror);
                }
            }

            @Override
            public void onFilterChanged(int w, int h) {
                if (shortVideoLive != null) {
                    shortVideoLive.setFilterPara(w, h);
                }
            }

            @Override
            public void onValueChanged(int w, int h) {
                if (shortVideoLive != null) {
                    // The two values are passed in swapped order, h first.
                    shortVideoLive.adjustCamera(h, w);
                }
            }

            @Override
            public void onMakeupChanged(int s, int a, int b, boolean isUiChange) {
                if (shortVideoLive != null) {
                    shortVideoLive.configureCamera(s, a, b, isUiChange);
                }
            }

            @Override
            public void onPlayPauseClick() {
                Log.logDoTaskMsgIn(TAG, "onPlayPauseBtnClick ");
                togglePlayPause();
            }

            // Opens the publish dialog in topic mode; the activity finishes only when the dialog
            // reports a publish.
            @Override
            public void onPhotosClick() {
                Log.logDoTaskMsgIn(TAG, "onPhotoesBtnClick ");
                new PublishDialog(ShortVideoActivity.this)
                        .buildDialog()
                        .setDismissCallback(this::onPublishResult)
                        .presetTopicMode()
                        .show();

            }

            private void onPublishResult(Boolean isPublished) {
                if (isPublished) {
                    goFinish();
                }
            }

            @Override
            public void onDeleteClick() {
                Log.logDoTaskMsgIn(TAG, "onDeletePreviousBtnClick ");
                deletePreviousSegment();
            }

            // A null item clears the effect through onMessage(null); otherwise the effect path is
            // the emoticon directory and the zip name concatenated with no separator added, so the
            // directory string must already end with one.
            @Override
            public void onDynamicEmotion(AnimationsListDownloadInfo item) {
                Log.logDoTaskMsgIn(TAG, "onEmotionItemSelect item = " + item);
                if (shortVideoLive != null) {
                    if (item == null) {
                        shortVideoLive.onMessage(null);
                        return;
                    }
                    String stickerPath = DownloadAndZipManager.getInstance().getEmoticonDir();
                    String animationZipName = item.getAnimationZipName();
                    String musicPath = stickerPath + animationZipName;
                    shortVideoLive.onMessage(musicPath);
                }
            }
        };
    }

    /**
     * Built once; bridges the music pop to the bound service, and every service call checks for
     * null because the service may not be connected yet.
     */
    private void initMusicListener() {
        if (musicSelectPopListener != null) {
            return;
        }
        musicSelectPopListener = new MusicSelectPop.MusicSelectPopListener() {

            // Removes prepare listeners and closes the pop; onMusicSelected reuses it so the pop
            // is closed before the choice is stored.
            @Override
            public void onCancel() {
                Log.logDoTaskMsgIn(TAG, "mMusicSelectPop dismiss");
                if (musicService != null) {
                    musicService.removePrepareListeners();
                }
                if (musicSelectPop != null) {
                    musicSelectPop.dismiss();
                }
            }

            @Override
            public void onStopPlayback() {
                Log.logDoTaskMsgIn("devlog", "mMusicSelectPop stop music ");
                if (musicService != null) {
                    musicService.stopPlayback();
                }
            }

            // Answers an empty string until the service is bound.
            @Override
            public String getLocalPath(String url) {
                if (musicService == null) {
                    return "";
                }
                return musicService.getProxyUrl(url);
            }

            // musicUrl is what onStartRecord plays, and musicLocalPath is what startRecord
            // receives and what decides whether pause and resume touch the music; an empty path
            // marks no music as chosen.
            @Override
            public void onMusicSelected(String url, String filePath) {
                Log.logDoTaskMsgIn("devlog", "music local path = " + filePath);
                onCancel();
                musicUrl = url;
                musicLocalPath = filePath;
                topManager.setMusicChosen(!TextUtils.isEmpty(filePath));
            }

            @Override
            public void onMusicPreview(String url) {
                Log.logDoTaskMsgIn(TAG, "mMusicSelectPop play music **url=" + url);
                if (musicService != null) {
                    musicService.play(url);
                }
            }

            @Override
            public boolean isMusicDownloaded(String url) {
                if (musicService != null) {
                    // isFullyCached is queried twice here, once for the log and once for the
                    // result.
                    Log.logDoTaskMsgIn(TAG, "mMusicSelectPop check cache url=" + url + " cachedState =" + musicService.isFullyCached(url));
                    return musicService.isFullyCached(url);
                } else {
                    Log.logDoTaskMsgIn(TAG, "mMusicService is null");
                    return false;
                }
            }

            // Despite the name, this tells the pop the download of url has finished;
            // musicLoadingListener calls it when the service reports a completed cache.
            @Override
            public void onMusicRemoved(String url) {
                if (musicSelectPop != null) {
                    musicSelectPop.onMusicDownloadFinished(url);
                }
            }
        };
    }

    /**
     * Ticks drive both time labels and the live progress and make the split bar visible; onTimeout
     * stops recording; onShortPause only shows a tip.
     */
    private void initTimeListener() {
        if (timeListener != null) {
            return;
        }
        timeListener = new TimeCalculateManager.TimeListener() {
            @Override
            public void onTick(long time) {
                if (bottomManager != null) {
                    bottomManager.updateRecordTime(time);
                }
                if (topManager != null) {
                    topManager.setElapsedTime(time);
                }
                updateProgress(time);
                splitProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTimeout() {
                stopRecord();
            }

            @Override
            public void onShortPause() {
                if (topManager != null) {
                    topManager.showFloatTip(getResources().getString(R.string.kk_meshow_short_video_too_short_tip), false);
                }
            }
        };
    }

    /**
     * Called from the permission callback and from resetRecording; the listener must exist before
     * the recorder, which takes it in its constructor, and the recorder must exist before
     * addSurfaceView, which asks it for the preview view.
     */
    private void initLive() {
        initRecordListener();
        shortVideoLive = new ShortVideoLive(this, shortVideoListener);
        addSurfaceView();
        shortVideoLive.setFlashMode(PushSetting.getInstance().getShortVideoCameraId());
    }

    /**
     * Built once, so a recorder recreated by resetRecording reports to the same listener.
     */
    private void initRecordListener() {
        if (shortVideoListener != null) {
            return;
        }
        shortVideoListener = new IShortVideoListener() {
            // Despite the callback names, onPushPaused turns the flash button on and
            // onStreamStarted turns it off, as their logs show.
            @Override
            public void onPushPaused() {
                Log.logDoTaskMsgIn(TAG, "onCameraFlashOn ** ");
                if (topManager != null) {
                    topManager.setFlashOn();
                }
            }

            @Override
            public void onStreamStarted() {
                Log.logDoTaskMsgIn(TAG, "onCameraFlashOff ** ");
                if (topManager != null) {
                    topManager.setFlashOff();
                }
            }

            @Override
            public void onPreviewReady() {

            }

            @Override
            public void onPreviewClosed() {

            }

            // Treated as a record failure: a toast, then resetUi clears timer, progress and
            // labels.
            @Override
            public void onVideoReady() {
                Log.logDoTaskMsgIn(TAG, "onRecordFailed ** ");
                Util.showToastById(R.string.kk_meshow_short_video_record_failed_tip);
                resetUi();
            }

            @Override
            public void onSnapshot(Bitmap bitmap, int type) {

            }

            // Marks RECORDING, starts the timer, starts the chosen music from musicUrl and enables
            // deleting a segment.
            @Override
            public void onStartRecord() {
                Log.logDoTaskMsgIn(TAG, "onStartRecord ** ");
                recordState = RecordState.RECORDING;
                timeManager.startMicLiveTimer();
                refreshRecordUi();
                if (musicService != null) {
                    musicService.play(musicUrl);
                }
                if (bottomManager != null) {
                    bottomManager.setDeleteEnabled(true);
                }
            }

            @Override
            public void onPushRetry() {

            }

            @Override
            public void onNetworkLost() {

            }

            // Maps the flag to PAUSED or RECORDING and pauses or resumes the timer; music follows
            // only when a local music path was chosen.
            @Override
            public void onRecordingStateChanged(boolean isPaused) {
                Log.logDoTaskMsgIn(TAG, "onPauseStateChange ** isPaused = " + isPaused);
                recordState = isPaused ? RecordState.PAUSED : RecordState.RECORDING;
                timeManager.setPaused(isPaused);
                refreshRecordUi();
                // Marks a segment boundary at the accumulated time; updateSplitProgress skips
                // totals under 1000, so an 800 pause leaves no mark while 3200 adds one at 3200.
                updateSplitProgress(timeManager.getAccumulatedTime());
                if (recordState == RecordState.RECORDING) {
                    bottomManager.setDeleteEnabled(true);
                }
                if (musicService == null || TextUtils.isEmpty(musicLocalPath)) {
                    return;
                }
                if (isPaused) {
                    musicService.pausePlayback();
                } else {
                    musicService.resumePlayback();
                }
            }

            // The bitmap is shown through runOnUiThread because showing it touches views.
            @Override
            public void onCoverCaptured(Bitmap bmp) {
                Log.logDoTaskMsgIn(TAG, "onCaptureScreen *** bmp = " + bmp);
                runOnUiThread(() -> {
                    onCaptured(bmp);
                });
            }

            private void onCaptured(Bitmap bmp) {
                if (topManager != null) {
                    topManager.showPauseFrame(bmp);
                }
            }

            @Override
            public void onCameraError() {

            }

            @Override
            public void onPushResumed() {
            }

            // Only in PAUSED, the same state deletePreviousSegment requires: removes the last
            // split mark, drops the last subsection from the timer and disables delete.
            @Override
            public void onVideoStopped2() {
                if (recordState == RecordState.PAUSED && splitProgressBar != null) {
                    splitProgressBar.revertLastSplit();
                    timeManager.discardSubsection();
                    if (bottomManager != null) {
                        bottomManager.setDeleteEnabled(false);
                    }
                }
            }

            // Runs after every completed stop: marks TO_PREVIEW, stops the timer and music, runs
            // and clears any parked pendingAction, hides the loader, and opens the preview if
            // onNextStep asked for it.
            @Override
            public void onStopRecord() {
                Log.logDoTaskMsgIn(TAG, "onStopRecord ** ");
                recordState = RecordState.TO_PREVIEW;
                timeManager.stopMicLiveTimer();
                refreshRecordUi();
                if (musicService != null) {
                    musicService.pausePlayback();
                }
                if (null != pendingAction) {
                    pendingAction.execute();
                    pendingAction = null;
                }
                hideLoading();
                if (pendingFinish) {
                    pendingFinish = false;
                    openPreview();
                }
            }

            @Override
            public void onNetworkRestored() {

            }

            @Override
            public void onBitrateLow() {

            }

            @Override
            public void onStreamStopped() {

            }

            @Override
            public void onMuteChanged(boolean isMuted) {

            }


            // onEncoderReset enables the flash button and beauty, and onBitrateRecovered disables
            // both, as their front and back camera logs show.
            @Override
            public void onEncoderReset() {
                Log.logDoTaskMsgIn(TAG, "onSwitchCameraFront ** ");
                if (topManager != null) {
                    topManager.updateFlashButton(true);
                }
                if (bottomManager != null) {
                    bottomManager.setBeautyEnabled(true);
                }
            }

            @Override
            public void onBitrateRecovered() {
                Log.logDoTaskMsgIn(TAG, "onSwitchCameraBack ** ");
                if (topManager != null) {
                    topManager.updateFlashButton(false);
                }
                if (bottomManager != null) {
                    bottomManager.setBeautyEnabled(false);
                }
            }


        };
    }

    /**
     * Below 1000 nothing is marked; otherwise the time is added as a split mark.
     */
    private void updateSplitProgress(long recordedTime) {
        if (recordedTime < 1000) {
            return;
        }
        splitProgressBar.updateProgress(recordedTime, true);
    }

    /**
     * Moves the live progress on each tick, separate from the split marks.
     */
    private void updateProgress(long time) {
        splitProgressBar.setProgress(time);
    }

    /**
     * The recorder is built only when both camera and audio are granted and the microphone check
     * passes; otherwise a permission dialog is shown or, on denial, nothing happens, and the
     * screen stays without a preview.
     */
    private void requestPermissions() {
        Log.logDoTaskMsgIn(TAG, "requestPermissionsAndInit");
        KKPermissions.with(this)
                .setOptions(true, true)
                .addPermissions(Permission.Group.camera)
                .addPermissions(Permission.Group.audio)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAll) {
                        Log.logDoTaskMsgIn(TAG, "hasPermission granted = " + granted + " isAll = " + isAll);
                        if (isAll) {
                            if (!Util.checkMicrophoneAvailable()) {
                                Util.getPermissionDialog(Permission.Group.audio, true);
                                return;
                            }
                            initLive();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                    }
                });
    }

    /**
     * Outside INIT a confirm dialog appears whose positive button resets the recording without
     * leaving; in INIT it stops any recording, deletes the file and finishes.
     */
    private void handleClose() {
        if (recordState != RecordState.INIT) {
            new KKDialog.Builder(this).setMessage(R.string.kk_cancel_to_record)
                    .setPositiveButton(R.string.kk_cancel_record, dialog -> handleCancelConfirm(dialog)).create2().show();
        } else {
            stopRecord();
            deleteRecordedFile();
            goFinish();
        }
    }

    /**
     * Does nothing without a recorder; otherwise deletes the recorder's local record file if
     * present.
     */
    private void deleteRecordedFile() {
        if (shortVideoLive == null) {
            return;
        }
        Util.deleteFileIfExists(shortVideoLive.getLocalRecordPath());
    }

    private void goFinish() {
        finish();
    }

    /**
     * Clears the timer, top state, split bar and time label; each part is skipped if not built
     * yet.
     */
    private void resetUi() {
        if (timeManager != null) {
            timeManager.reset();
        }
        if (topManager != null) {
            topManager.resetState();
        }
        if (splitProgressBar != null) {
            splitProgressBar.reset();
            splitProgressBar.setVisibility(View.INVISIBLE);
        }
        if (bottomManager != null) {
            bottomManager.resetRecordTime();
        }
    }

    /**
     * Both callers hold a recorder when they get here; its local file goes to VideoViewActivity as
     * "videoUrl", the stored camera id is set to 1, and this screen finishes.
     */
    private void openPreview() {
        MeshowUtilActionEvent.insertNormalPage(this, "635", "63502");
        Intent intent = new Intent(ShortVideoActivity.this, VideoViewActivity.class);
        intent.putExtra("videoUrl", shortVideoLive.getLocalRecordPath());
        startActivity(intent);
        PushSetting.getInstance().setShortVideoCameraId(1);
        goFinish();
    }

    /**
     * On connect the loading listener is installed so cache completions reach the pop; on
     * disconnect the reference is cleared, which is why every use checks for null.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            musicService = binder.getService();
            musicService.setLoadingListener(musicLoadingListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
     */
    private void bindMusicService() {
        Intent playIntent = new Intent(this, MusicService.class);
        bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Discards the current take: removes the preview surface, records the recorder's file path
     * before the recorder is dropped, deletes the file, builds a fresh recorder and surface, and
     * returns to INIT.
     */
    private void resetRecording() {
        RelativeLayout surfaceLayout = findViewById(R.id.short_video_surface_layout);
        surfaceLayout.removeAllViews();
        surfaceView = null;
        String filePath = null;
        if (shortVideoLive != null) {
            filePath = shortVideoLive.getFilePath();
            deleteRecordedFile();
            shortVideoLive.onFrameAvailable();
            shortVideoLive = null;
        }
        musicService.stopPlayback();
        resetUi();
        initLive();
        recordState = RecordState.INIT;
        if (!TextUtils.isEmpty(filePath)) {
            String finalFilePath = filePath;
            // The saved path is re-sent to the new recorder 500 ms later; onDestroy clears this if
            // the activity ends first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shortVideoLive.onMessage(finalFilePath);
                }
            }, 500);
        }
    }

    private void hideLoading() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void resetRecordingLater() {
        resetRecording();
    }

    /**
     * A recorder already in TO_PREVIEW is reset now; otherwise the reset is parked in
     * pendingAction for onStopRecord to run after the stop finishes.
     */
    private void handleCancelConfirm(KKDialog dialog) {
        stopRecord();
        if (recordState == RecordState.TO_PREVIEW) {
            resetRecording();
        } else {
            pendingAction = () -> resetRecordingLater();
        }
    }

    private int unusedCount = 0;

    /**
     * Starts only with a recorder, shouldRetry true, nothing recording and state not RECORDING;
     * the state changes later in onStartRecord, not here.
     */
    private void startRecord() {
        Log.logDoTaskMsgIn(TAG, "startRecord  1 mCurrentRecordState = " + recordState);
        if (shortVideoLive != null && shortVideoLive.shouldRetry() && !shortVideoLive.isRecording()
                && recordState != RecordState.RECORDING) {
            Log.logDoTaskMsgIn(TAG, "startRecord  2 ");
            shortVideoLive.startRecord(musicLocalPath);
        }
    }

    /**
     * Acts only while recording; the result comes back through onStopRecord.
     */
    private void stopRecord() {
        // stop recording
        Log.logDoTaskMsgIn(TAG, "stopRecord 1");
        if (shortVideoLive != null && shortVideoLive.shouldRetry() && shortVideoLive.isRecording()) {
            Log.logDoTaskMsgIn(TAG, "stopRecord 2");
            shortVideoLive.stopRecord();
        }
    }

    /**
     * Set by handleCancelConfirm, then run once and cleared by onStopRecord.
     */
    private After pendingAction;
    private String musicUrl;
    private String musicLocalPath;

    /**
     * The pop is created on first use and reused afterwards.
     */
    private void showMusicSelect() {
        if (musicSelectPop == null) {
            musicSelectPop = new MusicSelectPop(ShortVideoActivity.this, musicSelectPopListener);
        }
        musicSelectPop.showPopAt(popStack.getAnchorView().getRootView());
    }

    /**
     * Assigned at construction, before onCreate binds the service, so onServiceConnected always
     * installs a non-null listener.
     */
    MusicService.MusicLoadingListener musicLoadingListener = new MusicService.MusicLoadingListener() {
        @Override
        public void onCacheComplete(String url) {
            if (musicSelectPopListener != null) {
                musicSelectPopListener.onMusicRemoved(url);
            }
        }
    };

    /**
     * Calls pauseRecord only while recording; the new state arrives in onRecordingStateChanged.
     */
    private void changePauseState() {
        Log.logDoTaskMsgIn(TAG, "changePauseState 1");
        if (shortVideoLive != null && shortVideoLive.shouldRetry() && shortVideoLive.isRecording()) {
            Log.logDoTaskMsgIn(TAG, "changePauseState 2");
            shortVideoLive.pauseRecord();
        }
    }

    /**
     * Only starts the countdown; recording itself begins in pushAnimStartListener when the
     * countdown ends.
     */
    private void startRecordUi() {
        Log.logDoTaskMsgIn(TAG, "startRecord  1 mCurrentRecordState = " + recordState);
        if (topManager != null) {
            topManager.hideFloatTip();
        }
        if (pushStartLiveAnimManager != null) {
            pushStartLiveAnimManager.startCountdown();
        }
    }

    /**
     * Returns early if this surface is already attached; creates the preview view once, inserts it
     * at index 0 beneath the other children, and gives the pause cover the same layout.
     */
    private void addSurfaceView() {
        RelativeLayout surfaceLayout = findViewById(R.id.short_video_surface_layout);
        if (surfaceLayout != null) {
            if (surfaceView != null && surfaceLayout.indexOfChild(surfaceView) >= 0) {
                return;
            }
            if (surfaceView == null) {
                surfaceView = shortVideoLive.createPreviewView();
            }
            RelativeLayout.LayoutParams params = createSurfaceLayoutParams();
            Log.logError(TAG,
                    "createAndResetSurfaceLayout --> surface  width = " + params.width + " height = " + params.height);
            surfaceView.setLayoutParams(params);
            surfaceLayout.addView(surfaceView, 0);
            findViewById(R.id.short_video_pause_frame_cover).setLayoutParams(params);
        }
    }


    /**
     * Null only without a surface; addSurfaceView creates the surface first, so it always gets
     * params.
     */
    private RelativeLayout.LayoutParams createSurfaceLayoutParams() {
        if (surfaceView == null) {
            return null;
        }
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void refreshRecordUi() {
        if (topManager != null) {
            topManager.refreshState(recordState);
        }
        if (bottomManager != null) {
            bottomManager.refreshState(recordState);
        }
    }

    /**
     * With the timer on, INIT and PAUSED start the countdown; without it, INIT starts recording
     * and logs an event and PAUSED calls changePauseState; RECORDING always calls
     * changePauseState, and TO_PREVIEW does nothing.
     */
    private void togglePlayPause() {
        Log.logDoTaskMsgIn(TAG, "changePlayPauseState mCurrentRecordState = " + recordState);
        switch (recordState) {
            case RecordState.INIT:
                if (topManager != null && topManager.isTimerOn()) {
                    startRecordUi();
                } else {
                    startRecord();
                    MeshowUtilActionEvent.insertNormalPage(this, "635", "63501");
                }
                break;
            case RecordState.PAUSED:
                if (topManager != null && topManager.isTimerOn()) {
                    startRecordUi();
                } else {
                    changePauseState();
                }
                break;
            case RecordState.RECORDING:
                changePauseState();
                break;
        }
    }

    /**
     * Ignored unless PAUSED; the clip removal is confirmed through onVideoStopped2.
     */
    private void deletePreviousSegment() {
        if (recordState != RecordState.PAUSED) {
            return;
        }
        if (shortVideoLive != null && shortVideoLive.shouldRetry()) {
            shortVideoLive.deleteLastClip();
        }

    }

    private void showLoading() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Record states: INIT to RECORDING, RECORDING and PAUSED back and forth, then TO_PREVIEW after
     * a stop; resetRecording returns to INIT.
     */
    public static class RecordState {
        public static final int INIT = 0;
        public static final int RECORDING = 1;
        public static final int PAUSED = 2;
        public static final int TO_PREVIEW = 3;
    }
}
