/*
 * Picks one video frame among the list rows currently on screen and starts it playing, or stops
 * the listener's player when no frame qualifies. Rows that are content views carrying news with a
 * media source are ranked: a fully visible image frame beats a partly visible one, and within the
 * same rank a frame that is already playing replaces an earlier pick. A single lazily created
 * shared instance does the work and keeps no state between calls.
 */
package com.galmeto.meshow.dynamic;

import android.graphics.Rect;
import android.widget.AbsListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.R;
import com.galmeto.meshow.widget.DynamicContentView;
import com.galmeto.meshow.widget.DynamicImageFrameView;

/**
 * 动态视频播放管理器
 */
public class DynamicVideoPlayerManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DynamicVideoPlayerManager sDynamicVideoPlayerManager;

    private DynamicVideoPlayerManager() {

    }

    /**
     * Synchronized so that two threads calling this first at the same time still create only one
     * instance.
     */
    public static synchronized DynamicVideoPlayerManager getInstance() {
        if (sDynamicVideoPlayerManager == null) {
            sDynamicVideoPlayerManager = new DynamicVideoPlayerManager();
        }
        return sDynamicVideoPlayerManager;
    }

    public void playMostVisibleVideo(AbsListView listView, int firstItemIndex, int lastItemIndex, DynamicVideoPlayerListener listener) {

        // A listener that exists but is not prepared cancels the pass entirely. A null listener
        // lets it run.
        if (listener != null && !listener.isPrepared()) {
            return;
        }
        // Both indices must lie in 0..getCount()-1. They are then passed straight to getChildAt as
        // child indices.
        if (firstItemIndex >= 0 && lastItemIndex >= 0 && firstItemIndex <= listView.getCount() - 1 && lastItemIndex <= listView.getCount() - 1) {
            // Rank of the current pick: 0 means none, 1 means partly visible, 2 means fully
            // visible.
            int max = 0;
            DynamicImageFrameView maxImageFrameView = null;

            for (int i = firstItemIndex; i <= lastItemIndex; i++) {
                if (listView.getChildAt(i) == null || !(listView.getChildAt(i) instanceof DynamicContentView)) {
                    continue;
                }
                DynamicContentView dynamicContentView = (DynamicContentView) listView.getChildAt(i);
                UserNews userNews = dynamicContentView.getUserNews();
                if (userNews == null) {
                    continue;
                }
                if (userNews.mediaSource != null) {
                    DynamicImageFrameView dynamicImageFrameView = dynamicContentView.findViewById(R.id.image_frame_view);
                    if (dynamicImageFrameView != null) {
                        Rect visibleRect = new Rect();
                        dynamicImageFrameView.getLocalVisibleRect(visibleRect);
                        int viewHeight = dynamicImageFrameView.getHeight();
                        // Fully visible means the local visible rect spans the whole height, for
                        // example top 0 and bottom 300 for a view 300 high.
                        if ((visibleRect.top >= 0 && visibleRect.top < viewHeight) && visibleRect.bottom > 0 && visibleRect.bottom <= viewHeight && visibleRect.bottom - visibleRect.top == viewHeight) {
                            // The first fully visible frame is taken, and a later fully visible
                            // one replaces it only if its video is already playing.
                            if (max != 2 || dynamicImageFrameView.isVideoPlaying()) {
                                max = 2;
                                maxImageFrameView = dynamicImageFrameView;
                            }
                            continue;
                        }
                        // Partly visible means the top lies within 0..height, for example top 120
                        // of 300. This applies only while no fully visible frame is picked, and a
                        // later partial frame replaces an earlier one only if it is playing.
                        if ((visibleRect.top >= 0 && visibleRect.top <= viewHeight) && max != 2 && (max != 1 || dynamicImageFrameView.isVideoPlaying())) {
                            max = 1;
                            maxImageFrameView = dynamicImageFrameView;
                        }
                    }
                }
            }
            // The chosen frame is started from position 0.
            if (maxImageFrameView != null) {
                maxImageFrameView.startVideo(0);
            } else if (listener != null && listener.getVideoPlayer() != null) {
                listener.onPlayerStop();
            }
        }
    }
}
