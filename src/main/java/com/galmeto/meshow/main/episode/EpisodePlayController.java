/*
 * Adapts the detail controller for episode playback. It swaps the center and bottom-button icons,
 * hides the back button, and formats both time labels with Util.formatDurationMillis instead of
 * the base formatter. Its seek hook restarts playback when a seek happens after completion.
 */
package com.galmeto.meshow.main.episode;

import android.content.Context;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class EpisodePlayController extends VideoPlayerDetailController {
    public EpisodePlayController(Context context) {
        super(context);
        setCenterBtnBg(R.drawable.kk_play_icon_yellow);
        hideBackBtn();
    }
    @Override
    public void setDuration(long duration) {
        if (rightTimeView!=null){
            rightTimeView.setText(Util.formatDurationMillis(duration, true));
        }
    }
    @Override
    public void setLeftTime(long leftTime) {
        if (leftTimeView!=null){
            leftTimeView.setText(Util.formatDurationMillis(leftTime, true));
        }
    }
    @Override
    protected int getBottomBtnPauseIcon() {
        return R.drawable.kk_episode_pause;
    }

    @Override
    protected int getBottomBtnPlayIcon() {
        return R.drawable.kk_episode_playing;
    }

    /**
     * Runs right after the base seekTo. If the player had completed, it sets state code 4 and
     * resumes, then restarts the 50 ms progress timer that the base stops in its code-7 branch.
     */
    @Override
    protected void onSeekComplete() {
        if (playerControl!=null){
            if (playerControl.isCompleted()){
                playerControl.setStateCode(4);
                playerControl.resume();
                startProgressUpdates();
            }
        }
    }

}
