/*
 * Keeps at most one media player playing a news item in the background, with all state held in
 * static fields. startBackPlay takes over a player, clears its listeners, installs a shared
 * completion listener and sends the news as message -65424 through HttpMessageDump. resume opens a
 * DynamicShortVideoDialog at the player's current position and sends -65423.
 * checkAndCloseBackPlay, stopPlay and release end background play and reset the flags.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class AudioBackPlayControl {
    /**
     * Non-null exactly while background play holds a player, which is what isIdle reports.
     */
    private static KkIMediaPlayer player;
    private static KkIMediaPlayer.OnCompletionListener completionListener;
    /**
     * Set once the news has been sent. resume and release clear it, and startBackPlay checks it
     * before sending again.
     */
    private static boolean newsSent;
    private static UserNews lastNews;
    private static boolean backPlayStarted;
    /**
     * Set at start when the stored backPlaying preference is true. The next checkAndCloseBackPlay
     * uses it up instead of stopping.
     */
    private static boolean backPlaying;

    public static void startBackPlay(KkIMediaPlayer player, UserNews news) {
        if (player == null || news == null) return;

        // When a player is already held, the new player argument is ignored. The given news is
        // sent again only if newsSent was cleared, for example by resume.
        if (AudioBackPlayControl.player != null) {
            if (!newsSent) {
                playNews(news);
            }
            return;
        }
        Log.logDoTaskMsgIn("AudioBackPlayControl", "backPlay");
        backPlayStarted = true;
        AudioBackPlayControl.player = player; 
        // Every listener is cleared first so callbacks from the previous owner cannot fire during
        // background play. Only the completion listener is set again.
        player.setOnPreparedListener(null);
        player.setOnVideoSizeChangedListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);
        player.setOnInfoListener(null);
        player.setOnBufferingUpdateListener(null);

        player.setOnCompletionListener(getCompletionListener());
        lastNews = news;
        playNews(news);
        //判断列表是否正在播放，更新播放状态
        if (KKSpUtil.getSp().getBoolean("backPlaying", false)) {
            backPlaying = true;
            HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
        }
    }

    private static void playNews(UserNews news) {
        // Sent synchronously with a one-element array, then marked as sent.
        HttpMessageDump.getInstance().sendNow(-65424, new UserNews[]{news});
        newsSent = true;
    }

    public static boolean isIdle() {
        return player == null;
    }

    public static void stopPlay() {
        Log.logDoTaskMsgIn("AudioBackPlayControl", "stopPlay");
        release();
    }

    public static void resume(Context context) {
        Log.logDoTaskMsgIn("AudioBackPlayControl", "resume");
        backPlayStarted = false;
        DynamicShortVideoDialog dialog = new DynamicShortVideoDialog(context, null);
        // Reads the position from the held player, so resume needs a player set by startBackPlay.
        // The completion listener is then removed so the dialog's playback does not run
        // checkAndCloseBackPlay.
        dialog.showNewsList(null, lastNews, player.getCurrentPosition()).show();
        player.setOnCompletionListener(null);
        HttpMessageDump.getInstance().sendNow(-65423);
        newsSent = false;
    }

    public static boolean isSameNews(UserNews news) {
        // Items match by createTime alone. Two different objects with the same createTime count as
        // the same news.
        return lastNews != null && news != null && lastNews.createTime == news.createTime;
    }

    /**
     * 如果是后台正在播放的动态，关闭后台播放
     */
    public static void closeIfSameNews(UserNews news) {
        if (isSameNews(news)) {
            checkAndCloseBackPlay();
        }
    }

    public static void checkAndCloseBackPlay() {
        Log.logDoTaskMsgIn("AudioBackPlayControl", "checkAndCloseBackPlay");
        // Example: after a start with the preference set, the first call only clears backPlaying
        // and playback goes on. A second call stops and releases the player and sends -65423.
        if (backPlaying) {
            backPlaying = false;
        } else {
             if (! isIdle()) {
                stopPlay();
                HttpMessageDump.getInstance().sendNow(-65423);
            }
        }
    }

    private static KkIMediaPlayer.OnCompletionListener getCompletionListener() {
        if (completionListener == null) {
            // Built once and reused, so every adopted player gets the same listener instance.
            completionListener = mp -> checkAndCloseBackPlay();
        }
        return completionListener;
    }

    public static KkIMediaPlayer getPlayer() {
        return player;
    }

    public static void release() {
        // lastNews is cleared only when a player was held, but the three flags are always reset.
        if (player != null) {
            player.release();
            player = null;
            lastNews = null;
        }
        backPlayStarted = false;
        newsSent = false;
        backPlaying = false;
    }
}
