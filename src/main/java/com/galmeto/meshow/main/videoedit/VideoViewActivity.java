/*
 * Shows a recorded video, taken from the "videoUrl" intent extra, in a loop. From there the user
 * can save a copy to the pictures folder, publish it through PublishDialog, or discard it. Saving
 * is enabled only after the player reports the video prepared. Discarding asks for confirmation,
 * opens ShortVideoActivity, finishes this screen and deletes the recorded file unless save was
 * pressed earlier. Publishing stops playback first and finishes the screen when the dialog is
 * dismissed, whatever the result.
 */
package com.galmeto.meshow.main.videoedit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MediaSaveUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.io.File;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener, IHttpCallback {


    protected String videoPath = "";

    private FullScreenVideoView videoView;
    /**
     * Cleared on the first press of save, even if the copy fails, so a later discard keeps the
     * file.
     */
    private boolean deleteOnCancel = true;
    private int videoWidth=0;
    private int videoHeight=0;
    private long videoDuration = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_video_view_activity_layout);
        if (getIntent() != null) {
            // Only a non-null, non-empty extra replaces the default path, and playVideo returns
            // early when no file exists at the path.
            if ((getIntent().getStringExtra("videoUrl") !=null) && (!getIntent().getStringExtra("videoUrl").equals(""))) {
                videoPath = getIntent().getStringExtra("videoUrl");
            }
        }
        initViews();
        playVideo(videoPath);
    }


    private void initViews() {
        videoView = findViewById(R.id.video_view);
        findViewById(R.id.save_video).setOnClickListener(this);
        // Stays disabled until onVideoPrepared confirms the player loaded the file.
        findViewById(R.id.save_video).setEnabled(false);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    private void saveVideoToAlbum() {
        File source = new File(videoPath);
        // The copy keeps the source file name in the pictures folder.
        String destPath = FileUtils.getPicturesPath() + source.getName();
        if (FileUtils.copyFile(videoPath, destPath, true)) {
            // The media scan is what makes the copy show up in the gallery; a toast and an event
            // are sent only when the copy succeeded.
            MediaSaveUtil.scanMediaFile(getApplicationContext(), destPath);
            Util.showToast(getResources().getString(R.string.kk_store_to_album));
            MeshowUtilActionEvent.insertNormalPage(this, "635", "63504");
        }
    }

    @Override
    public IActivityCallback initCallback() {
        // Both methods build a new DynamicFatherActivityCallback on each call.
        return createCallback();
    }

    @Override
    public BaseActivityCallback createCallback() {
        return new DynamicFatherActivityCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_video:
                deleteOnCancel =false;
                // Below Android Q the copy runs only once storage permission is granted, otherwise
                // a toast explains it was not saved. From Q on, it copies at once with the same
                // steps as saveVideoToAlbum.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    FileUtils.runWithStoragePermission(this, this::saveVideoToAlbum, () -> Util.showToastById(R.string.kk_no_storage_permission_no_save));
                } else{
                    File source = new File(videoPath);
                    String destPath = FileUtils.getPicturesPath() + source.getName();
                    if (FileUtils.copyFile(videoPath, destPath, true)) {
                        MediaSaveUtil.scanMediaFile(getApplicationContext(), destPath);
                        Util.showToast(getResources().getString(R.string.kk_store_to_album));
                        MeshowUtilActionEvent.insertNormalPage(this, "635", "63504");
                    }
                }
                break;
            case R.id.close_btn:
                showCancelRecordDialog();
                break;
            case R.id.btn_finish: {
                // Playback is stopped before the publish dialog opens over this screen.
                stopVideoPlayback();
                PushSetting.getInstance().setPublishFrom(1);
                // Any dismissal of the dialog, whatever its result, ends this activity through
                // onPublishResult.
                new PublishDialog(this).buildDialog().setDismissCallback(this::onPublishResult).presetTopicMode().show().showCoverImage(videoPath);
                MeshowUtilActionEvent.insertNormalPage(this, "635", "63503");
                break;
            }
            default:
                break;
        }
    }

    private void showCancelRecordDialog() {
        new KKDialog.Builder(this)
                .setMessage(R.string.kk_cancel_to_record)
                .setPositiveButton(R.string.kk_cancel_record, this::onDiscardVideo)
                .create()
                .show();
    }

    private void onDiscardVideo(KKDialog dialog) {
        // The recording screen is started before this one finishes, so the user goes back to it.
        startActivity(new Intent(this, ShortVideoActivity.class));
        goFinish();
        if (deleteOnCancel) {
            Util.deleteFileIfExists(videoPath);
        }
    }

    private void onPublishResult(Boolean publishSuccess) {
        goFinish();
    }

    private void onVideoPrepared(MediaPlayer mp){
        videoWidth=mp.getVideoWidth();
        videoHeight=mp.getVideoHeight();
        videoDuration=mp.getDuration();
        // Width, height and duration are stored, and save becomes usable from here on.
        findViewById(R.id.save_video).setEnabled(true);
    }

    protected void stopVideoPlayback() {
        // Stops only while playing, so calling it twice, or before the video starts, has no
        // effect.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    protected void playVideo(String videoFilePath) {
        if (!new File(videoFilePath).exists()) {
            return;
        }
        videoView.setVideoPath(videoFilePath);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        // Restarting from 0 on completion makes the preview loop until it is stopped.
        videoView.setOnCompletionListener(mp -> {
            mp.seekTo(0);
            mp.start();
        });
        videoView.start();
    }

    public void goFinish() {
        stopVideoPlayback();
        finish();
    }

    @Override
    public void onResult(Parser p) throws Exception {

    }
}
