/*
 * Holds the views of one home-list row and drives auto-play of up to two live streams in it.
 * updateRooms records which of its two rooms qualify as bits in playMode, and startAutoPlay turns
 * that mode into one or two playVideo calls. stopAutoPlay releases whichever views playState marks
 * as active. reset stops playback and clears the mode, so a reused holder needs updateRooms again
 * before it can start, and the user being auto-played is published through the hallAutoPlay
 * application extra.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ijkplayer.widget.media.SimpleVideoView;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.VertScrollTextView;
import com.galmeto.meshow.util.widget.CornerImageView;

public class ViewHolder {
    public SimpleVideoView primaryVideoView;
    public VertScrollTextView primaryMarquee;
    public TextView timeText;
    public ImageView markIcon;
    public ImageView coverImage;
    public ImageView badgeImage;
    public TextView countText;
    public ImageView coverIcon;
    public ImageView signIcon;
    public ImageView flagIcon;
    public TextView statusText;
    public TextView tagText;
    public ImageView hotIcon;
    public View overlayView;
    public LinearLayout autoPlayLayout;
    public SimpleVideoView secondaryVideoView;
    public VertScrollTextView secondaryMarquee;
    public LinearLayout footerLayout;
    public CornerImageView avatarImage;
    public TextView nameText;
    public ImageView levelIcon;
    public ImageView vipIcon;
    public ImageView rankIcon;
    public TextView infoText;
    public View divider;
    public LinearLayout bottomLayout;
    public TextView titleText;
    public TextView dateText;
    public TextView categoryText;
    public TextView subtitleText;
    public TextView priceText;
    public TextView priceLabel;
    public CornerImageView roundAvatarImage;
    public ImageView liveIcon;
    public ImageView tipIcon;

    // 自动播放，两条流：主流、副流
    public static final int PLAY_PRIMARY = 1;
    /**
     * The flags are separate bits so both can be set at once: PLAY_PRIMARY | PLAY_SECONDARY equals
     * 3, which startAutoPlay maps to playAll.
     */
    public static final int PLAY_SECONDARY = 1 << 1;
    public int playMode = 0;

    /**
     * Values of playState. STATE_RESET marks a holder whose playback reset already released, so
     * the next stop only clears the state.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_PRIMARY = 1;
    public static final int STATE_SECONDARY = 2;
    public static final int STATE_PLAY_ALL = 3;
    public static final int STATE_RESET = 4;

    private String primaryStreamUrl;
    private String secondaryStreamUrl;
    private long primaryUserId;
    private long secondaryUserId;
    private long lastPlayTime;
    private int playState;

    /**
     * Stores the user of the chosen stream in the application extra and saves the state, then
     * shows the view and sets its path. The parameter shadows the playState field.
     */
    private void playVideo(String url, int playState, SimpleVideoView videoView) {
        Log.logHttpReturn("hsw", "auto play " + playState + "," + url);
        // 记录首页正在自动播放的用户
        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.hallAutoPlay,
                playState == STATE_PRIMARY ? primaryUserId : secondaryUserId);
        this.playState = playState;
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
    }

    /**
     * Starts the primary stream, then the secondary one, so the extra ends up holding
     * secondaryUserId. STATE_PLAY_ALL is assigned last, overwriting the STATE_SECONDARY the second
     * call left, so that stopAutoPlay releases both views.
     */
    private void playAll() {
        playVideo(primaryStreamUrl, STATE_PRIMARY, primaryVideoView);
        playVideo(secondaryStreamUrl, STATE_SECONDARY, secondaryVideoView);
        playState = STATE_PLAY_ALL;
        Log.logVerbose("hsw", "auto play all");
    }

    /**
     * Only sets bits, ids and URLs and never clears them here, so a holder that was not reset
     * keeps flags from earlier rooms. A null room, or one with playState 0, leaves its slot
     * unchanged.
     */
    public <T extends RoomNode> void updateRooms(T room, T room2) {
        if (room != null && room.playState > 0 && KKType.RoomSourceType.isExcludedSource(room.roomSource, room.roomMode)) {
            primaryUserId = room.userId;
            playMode |= PLAY_PRIMARY;
            primaryStreamUrl = room.LiveStream;
        }

        if (room2 != null && room2.playState > 0 && KKType.RoomSourceType.isExcludedSource(room2.roomSource, room2.roomMode)) {
            secondaryUserId = room2.userId;
            playMode |= PLAY_SECONDARY;
            secondaryStreamUrl = room2.LiveStream;
        }

        // 低版本或全局禁用时不自动播放
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Global.isAutoPlayForbidden()) {
            // Clears every flag set above, so startAutoPlay falls to its default branch and
            // returns false.
            playMode = 0;
        }
    }


    public boolean stopAutoPlay() {
        // Playback was already released by reset; moving to STATE_STOP still reports true once.
        if (playState == STATE_RESET) {
            playState = STATE_STOP;
            return true;
        }

        //未在播放，无需停止
        if (playState == STATE_STOP) return false;

        // STATE_PLAY_ALL reaches the else branch, which releases and hides both views.
        if (playState == STATE_PRIMARY) {
            primaryVideoView.releaseAll();
            primaryVideoView.setVisibility(View.GONE);
        } else if (playState == STATE_SECONDARY) {
            secondaryVideoView.releaseAll();
            secondaryVideoView.setVisibility(View.GONE);
        } else {
            primaryVideoView.releaseAll();
            primaryVideoView.setVisibility(View.GONE);
            secondaryVideoView.releaseAll();
            secondaryVideoView.setVisibility(View.GONE);
        }

        Log.logHttpReturn("hsw", "auto play stop " + playState);
        playState = STATE_STOP;

        return true;
    }


    public boolean startAutoPlay() {
        if (Global.isAutoPlayForbidden()) {
            return false;
        }

        // When both rooms qualified in updateRooms, playMode is 3 and both streams start. When
        // playMode is 0, the method returns false without touching any view.
        switch (playMode) {
            case PLAY_PRIMARY:
                playVideo(primaryStreamUrl, STATE_PRIMARY, primaryVideoView);
                return true;
            case PLAY_SECONDARY:
                playVideo(secondaryStreamUrl, STATE_SECONDARY, secondaryVideoView);
                return true;
            case PLAY_PRIMARY | PLAY_SECONDARY:
                playAll();
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the views' own isExpanded flags rather than playState, so both video views must be
     * set.
     */
    public boolean isPlaying() {
        return primaryVideoView.isExpanded || secondaryVideoView.isExpanded;
    }

    public void reset() {
        if (stopAutoPlay()) {
            // Set only when something was playing, so the next stopAutoPlay returns true without
            // releasing again. Stream URLs stay stored, but playMode 0 keeps them from playing
            // until updateRooms runs again.
            playState = STATE_RESET;
        }
        primaryUserId = 0;
        secondaryUserId = 0;
        playMode = 0;
        lastPlayTime = 0;
    }

}
