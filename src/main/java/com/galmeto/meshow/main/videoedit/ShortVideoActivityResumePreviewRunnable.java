/*
 * Resumes the activity's recorder and reapplies the stored camera id as its flash mode; activity
 * must be assigned before run.
 */
package com.galmeto.meshow.main.videoedit;

import com.galmeto.kkpush.PushSetting;

class ShortVideoActivityResumePreviewRunnable implements Runnable {
    ShortVideoActivity activity;

    @Override
    public void run() {
        activity.shortVideoLive.onResume();
        activity.shortVideoLive.setFlashMode(PushSetting.getInstance().getShortVideoCameraId());
    }
}
