/*
 * Drives in-room screen capture: startScreenCapture asks the system for capture consent, and
 * onActivityResult2 turns a granted result into a MediaProjection, checks audio permission, then
 * opens a selection popup. The popup and the screenshot and recording helpers report back through
 * one internal callback object, which starts captures on the shared projection and routes finished
 * files to a preview popup. The projection only exists after that consent round, so the consent
 * request must come before any capture. Room and lifecycle hooks stop recording and reset the
 * popup, and pause and destroy also stop the projection and the media service.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomCapturePop;
import com.galmeto.meshow.room.poplayout.RoomCaptureSelectPop;
import com.galmeto.meshow.room.screencapture.ScreenRecordManager;
import com.galmeto.meshow.room.screencapture.ScreenShotManager;

import java.util.List;

public class MeshowRoomScreenCaptureManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle,
        IMeshowVertMgr.IRoomState {

    /**
     * Callbacks that the selection popup and both capture helpers use to report back; its only
     * implementation is the anonymous one built in the constructor.
     */
    public interface CapturePopupListener {

        // 开始截屏
        void onScreenshotStart();

        // 截屏完成，失败时路径为空
        void onScreenshotSaved(String path);

        void onRecordStart();

        // 开始或停止录屏
        void onRecordToggle(boolean isStart, int reason);

        // 录屏结果，失败时路径为空，成功时展示预览
        void onCaptureResult(String filePath, int type, int width, int height);

        /**
         * Handled by restarting the selection popup's capture state.
         */
        void onCaptureSelectRefresh();
    }

    /**
     * Built once in the constructor and handed to the selection popup and to each capture helper
     * when it is lazily created.
     */
    private CapturePopupListener popupListener;

    /**
     * Bound to the main looper, so posted preview and capture tasks run on the UI thread; destroy
     * clears every pending task.
     */
    private final Handler roomHandler;

    RoomCaptureSelectPop selectPop;

    Context context;

    private final View view;

    // 截屏结果的浮层界面
    RoomCapturePop capturePop;

    private ScreenShotManager screenShotManager;
    private ScreenRecordManager screenRecordManager;
    /**
     * Null until a consent result is handled; replaced on each new grant; stopped and nulled by
     * pause and destroy.
     */
    private MediaProjection mediaProjection;

    /**
     * Outer room listener; may be null, so every call on it is null-checked.
     */
    private RoomListener.CapturePopupListener listener;

    /**
     * Latest room info, bound to the preview popup when it is created and again on each change.
     */
    private RoomInfo roomInfo;


    public MeshowRoomScreenCaptureManager(Context context, View view, RoomListener.CapturePopupListener listener) {
        this.context = context;
        this.view = view;
        this.roomHandler = new Handler(context.getMainLooper());
        this.listener = listener;

        this.popupListener = new CapturePopupListener() {

            @Override
            public void onRecordStart() {
                if (listener != null) {
                    listener.onRecordStart();
                }
            }

            @Override
            public void onScreenshotSaved(String path) {
                if (roomHandler == null) return;
                // Restores the content hidden in onScreenshotStart before dismissing, so a reused
                // popup shows its content next time.
                if (selectPop != null) {
                    selectPop.setContentVisible(true);
                    selectPop.dismiss();
                }
                // A null path marks a failed screenshot: a toast is shown and no preview opens.
                if (path == null) {
                    Util.showToastById(R.string.screenshot_failed);
                    return;
                }
                roomHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCapturedFile(path, 0,0);
                    }
                });
            }

            @Override
            public void onScreenshotStart() {
                if (roomHandler == null) return;
                // Created on first use and reused for later screenshots.
                if (screenShotManager == null) {
                    screenShotManager = new ScreenShotManager(popupListener, roomHandler);
                }
                // 等待弹窗隐藏再开始执行
                roomHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The projection field is read when the delayed task runs, not when it is
                        // posted.
                        screenShotManager.startCapture(context, mediaProjection);
                    }
                }, 500);
                // The hidden content is made visible again in onScreenshotSaved.
                if (selectPop != null) {
                    selectPop.setContentVisible(false);
                }
            }

            @Override
            public void onRecordToggle(boolean isStart, int code) {
                // Starting lazily creates the recorder; stopping only acts if a recorder exists
                // and passes the caller's code through with false, whereas lifecycle stops pass
                // true and 0.
                if (isStart) {
                    if (screenRecordManager == null) {
                        screenRecordManager = new ScreenRecordManager(popupListener);
                    }
                    screenRecordManager.startRecording(context, mediaProjection);
                } else {
                    if (screenRecordManager != null) {
                        screenRecordManager.stopRecording(false, code);
                    }
                }
            }

            @Override
            public void onCaptureResult(String path, int code, int width, int height) {
                // A null path is a failure: codes 1, 2 and 3 pick their own messages and any other
                // code the generic one, so code 2 shows capture_failed_code_2. The selection popup
                // stays open with its capture state reset; on success it is dismissed and the
                // preview opens with the given size.
                if (path == null) {
                    switch (code) {
                        case 1:
                            Util.showToastById(R.string.capture_failed_code_1);
                            break;
                        case 2:
                            Util.showToastById(R.string.capture_failed_code_2);
                            break;
                        case 3:
                            Util.showToastById(R.string.capture_failed_code_3);
                            break;
                        default:
                            Util.showToastById(R.string.capture_failed);
                            break;
                    }
                    if (selectPop != null) {
                        selectPop.stopCapture();
                    }
                } else {
                    if (selectPop != null) {
                        selectPop.dismiss();
                    }
                    roomHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showCapturedFile(path, width, height);
                        }
                    });
                }
            }

            @Override
            public void onCaptureSelectRefresh() {
                if (selectPop != null) {
                    selectPop.startCapture();
                }
            }
        };

    }


    /**
     * Creates the selection popup once, shows it anchored to the room view, then tells the outer
     * listener.
     */
    private void showCaptureSelectPop() {
        if (selectPop == null) {
            selectPop = new RoomCaptureSelectPop(context, roomHandler, popupListener);
        }
        selectPop.showPopAt(view);
        if (listener!= null) {
            listener.onCaptureSelectPopShown();
        }
    }

    /**
     * Empty paths are ignored. A path ending in .mp4 enables the dynamic limit and loads the video
     * with its size; any other path, for example a.png, disables it and shows a thumbnail.
     * Screenshots pass 0 by 0.
     */
    private void showCapturedFile(String filePath, int width, int height) {
        if (TextUtils.isEmpty(filePath)) return;

        // Created and bound to room info only once; later room changes reach it through
        // onRoomInfoChanged.
        if (capturePop == null) {
            Log.logDoTaskMsgIn("uploadVideo", "RoomCapturePop start");
            capturePop = new RoomCapturePop(context, roomHandler);
            capturePop.initDefaultLayout();
            capturePop.bindRoomInfo(roomInfo);
        }
        capturePop.setDynamicLimitEnabled(filePath.endsWith(".mp4"));
        capturePop.showPopAt(view);
        if (filePath.endsWith(".mp4")) {
            capturePop.setVideoPath(filePath, width, height);
        } else {
            capturePop.showVideoThumb(filePath);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (capturePop != null) {
            capturePop.bindRoomInfo(roomInfo);
        }
    }

    /**
     * 请求录屏授权
     */
    public void startScreenCapture(Fragment fragment) {
        // Below API 21, or with no live activity, it returns at once and the outer listener is not
        // told anything.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (this.listener != null) {
            // Every show is paired with a hide: the catch below hides on launch failure, and
            // onActivityResult2 hides for request 100 whatever the result.
            this.listener.onCaptureShow();
        }
        try {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) fragment.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            // Request code 100 must match the check in onActivityResult2.
            fragment.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCaptureHide();
            }
        }
    }

    @Override
    public void onActivityResult2(long requestId, int resultCode, Intent data) {
        super.onActivityResult2(requestId, resultCode, data);
        // Only request 100 is handled; the hide below also runs when the user cancels.
        if (requestId == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // 用户授权了截屏操作
                if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Casts the stored context to Activity, so this manager must be built with an
                    // Activity.
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) ((Activity)this.context).getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // A previous projection is stopped before a new one replaces it.
                    if (this.mediaProjection != null) {
                        mediaProjection.stop();
                        mediaProjection = null;
                    }
                    // The media service starts first, and the projection is created 200 ms later
                    // on the main looper from the captured intent.
                    Util.startMediaService();
                    roomHandler.postDelayed(() -> startMediaProjection(mediaProjectionManager, data), 200);
                }
            }
            if (this.listener != null) {
                this.listener.onCaptureHide();
            }
        }
    }

    /**
     * If obtaining the projection throws, the media service is stopped again and no popup appears;
     * otherwise the permission check gates the popup.
     */
    private void startMediaProjection(MediaProjectionManager mgr, Intent data) {
        try {
            mediaProjection = mgr.getMediaProjection(Activity.RESULT_OK, data);
            showSelectPopWithPermission();
        } catch (Exception e) {
            Util.stopMediaService();
            e.printStackTrace();
        }
    }

    @Override
    public void onViewReady() {
        // Stops recording and resets the popup but keeps the projection, so capture can resume
        // without new consent; onPause and onExitRoom do the same.
        if (screenRecordManager != null) {
            screenRecordManager.stopRecording(true, 0);
        }
        if (selectPop != null) {
            selectPop.stopCapture();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        if (screenRecordManager != null) {
            screenRecordManager.stopRecording(true, 0);
        }
        if (selectPop != null) {
            selectPop.stopCapture();
        }
    }
    /**
     * Same stop as onPause, and also tells the outer listener capture is hidden.
     */
    @Override
    public void release2() {
        super.release2();
        if (screenRecordManager != null) {
            screenRecordManager.stopRecording(true, 0);
        }
        if (selectPop != null) {
            selectPop.stopCapture();
        }
        if (this.listener!= null) {
            this.listener.onCaptureHide();
        }
    }
    /**
     * Full teardown: after this the projection is gone and a new consent round through
     * startScreenCapture is needed.
     */
    @Override
    public void pause() {
        if (screenRecordManager != null) {
            screenRecordManager.stopRecording(true, 0);
        }
        if (selectPop != null) {
            selectPop.stopCapture();
        }
        if (this.listener!= null) {
            this.listener.onCaptureHide();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        Util.stopMediaService();
    }

    @Override
    public void onRoomEnter() {

    }

    public void onRoomIndexChange(int index) {

    }

    @Override
    public void onExitRoom() {
        if (screenRecordManager != null) {
            screenRecordManager.stopRecording(true, 0);
        }
        if (selectPop != null) {
            selectPop.stopCapture();
        }
    }

    @Override
    @RequiresApi(api = 21)
    public void destroy() {
        super.destroy();

        // Drops pending tasks, including a delayed screenshot or projection start, so they cannot
        // run after destroy.
        if (roomHandler != null) {
            roomHandler.removeCallbacksAndMessages(null);
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        Util.stopMediaService();
        if (capturePop != null) {
            capturePop.onPrepare();
        }
    }

    private void showSelectPopWithPermission() {
        requestStoragePermission(this::showCaptureSelectPop);
    }

    /**
     * Requests the audio permission group. The callback runs only when all are granted and the
     * microphone is available; an unavailable microphone shows a permission dialog instead, and a
     * partial grant or denial does nothing.
     */
    private void requestStoragePermission(Callback0 callback) {
        KKPermissions.with((Activity) context)
                .addPermissions(Permission.Group.audio)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (!Util.checkMicrophoneAvailable()) {
                                Util.getPermissionDialog(Permission.Group.audio,false);
                                return;
                            }
                            callback.invoke();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

    }
}
