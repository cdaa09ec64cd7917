/*
 * Runs a floating back-play window that keeps live video going after the user leaves a room,
 * controlled by app messages arriving at onResult. Message -320 with a KKPullPlayer hands the
 * room's existing player to a BackPlayingView (state 1). Message -65464 with a qualifying RoomInfo
 * shows the window bound to that room (state 2) and requests a preview stream, which setPlayerUrl
 * applies only if back-playing is still on. The back-playing flag is written both to shared
 * preferences and to the static IFloatVideoManager.backPlaying. Message -65401 re-enters the
 * remembered room and detaches the window; -65534 and -65463 tear it down and clear the flag.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;

import com.galmeto.bangim.frame.util.Foreground;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.ijkplayer.IFloatVideoManager;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomUrlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomPreviewUrlReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BackPlayingView;

public class BackPlayingManager extends IFloatVideoManager implements IHttpCallback<Parser>, OnActivityStateListener {
    private Context context;
    private String httpTag;
    private BackPlayingView playView;
    /**
     * The room enterRoom opens; set by the -320 and -65464 cases and kept until replaced.
     */
    private RoomInfo roomInfo;

    public BackPlayingManager(Context context) {
        this.context = context;
        httpTag =  HttpMessageDump.getInstance().registerNamedCallback(this, "BackPlayingMgr");
    }

    private void ensureView() {
        if (playView == null) {
            playView = new BackPlayingView(context);
            // When the view dismisses itself, the field is cleared, so the next show builds a
            // fresh view instead of reusing a dismissed one.
            playView.setDismissListener(() -> clearView());
        }
    }

    private void clearView() {
        playView = null;
    }

    private void onRoomUrlParsed(GetRoomUrlParser parser) throws Exception {
        if (playView != null) {
            // The preview URL is applied through the view's message queue, so setVideoPath runs on
            // the UI thread.
            playView.post(() -> setPlayerUrl(parser));
        }
    }

    private void setPlayerUrl(GetRoomUrlParser parser) {
        // Checked again when the posted call runs, because the window may have been stopped or
        // dismissed while the request was in flight.
        if (isBackPlaying() && playView != null) {
            playView.setVideoPath(parser.getLiveStream());
        }
    }

    /**
     * Used after entering the room. It detaches the view instead of closing it and leaves the
     * back-playing flag as it is; otherwise it does the same reset as stopPlayback.
     */
    public void stopPlay() {
        if (playView != null) {
            playView.hideAndDismiss();
            setType(0);
            playView = null;
        }
    }

    protected boolean isBackPlaying() {
        // Read from preferences rather than the static field, with false when the key has never
        // been written.
        return KKSpUtil.getSp().getBoolean("backPlaying", false);
    }

    public void requestRoomPreview(Long userId) {
        HttpTaskManager.getInstance().startTask(new RoomPreviewUrlReq(userId, parser -> {
            onRoomUrlParsed(parser);
        }
        ));
    }

    protected void setBackPlaying(boolean backPlaying) {
        KKSpUtil.getSp().putBoolean("backPlaying", backPlaying);
        IFloatVideoManager.backPlaying = backPlaying;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        stopPlayback();
        // Closes the window and clears the persisted flag first, then unregisters, so no message
        // arrives after the context is dropped.
        release();
    }

    public void enterRoom() {
        // Does nothing if no room has been remembered yet.
        if (roomInfo == null) return;
        Util.startRoom(context, roomInfo.getUserId(), roomInfo.getUserId()
                , roomInfo.getRoomSource(), roomInfo.getStreamType(), EnterFromManager.FromItem.Room_Back_Play.buildName());
    }

    public void stopPlayback() {
        if (playView != null) {
            playView.releaseAndDismiss();
            setType(0);
            playView = null;
        }
        // Cleared even when there is no view, so a stale true flag is reset on every stop.
        setBackPlaying(false);
    }

    @Override
    public void onResult(Parser p) throws Exception {
        if (p instanceof AppMsgParser) {
            AppMsgParser parser = (AppMsgParser) p;
            int eventId = p.getMsgType();
            switch (eventId) {
                case -320:
                    Object obj = parser.getObject();
                    if (!(obj instanceof KKPullPlayer)) {
                        return;
                    }
                    KKPullPlayer player = (KKPullPlayer) obj;
                    // Only type 1 starts back play; other types leave the player untouched.
                    if (((AppMsgParser) p).getType() != 1) {
                        return;
                    }
                    setBackPlaying(true);
                    ensureView();
                    setType(1);
                    // the room that hands over its player is the room last entered: a tap enters it again
                    roomInfo = KKCommonApplication.getInstance().getExtra(KKType.AppParamType.lastRoomInfo);
                    playView.setPlayer(player);
                    playView.show();
                    break;
                case -65534:
                    stopPlayback();
                    break;
                case -65401:
                    // When the app is in the background, its launch activity is started first to
                    // bring it to the front. Only then does enterRoom open the room and stopPlay
                    // detach the window.
                    if (!Foreground.getInstance().isInForeground()) {
                        Intent launchIntent = KKCommonApplication.getInstance().getPackageManager().
                                getLaunchIntentForPackage(KKCommonApplication.getInstance().getPackageName());
                        context.startActivity(launchIntent);
                    }
                    enterRoom();
                    stopPlay();
                    break;
                case -65463:
                    stopPlayback();
                    break;
                case -65464:
                    Object o = parser.getObject();
                    if (!(o instanceof RoomInfo)) {
                        return;
                    }
                    // The room is remembered before the source and type checks, so a rejected
                    // message still changes which room enterRoom opens.
                    roomInfo = (RoomInfo) o;
                    if (!KKType.RoomSourceType.isBasicOrTypeEight(roomInfo.getRoomSource()) || ((AppMsgParser) p).getType() != 1) {
                        return;
                    }
                    setBackPlaying(true);
                    ensureView();
                    setType(2);
                    playView.bindRoomInfo(roomInfo);
                    playView.show();
                    // The preview request uses the "hostId" tag, with the room's user id as the
                    // second argument to getObjTag.
                    requestRoomPreview(roomInfo.getObjTag("hostId", roomInfo.getUserId()));
                    break;
                default:
                    break;
            }
        }
    }

    public void handleAlignment(String align) {
        "center".equals(align);
    }

    public void setType(int type) {
        // The state is kept in the inherited field even when there is no view, and is otherwise
        // mirrored to it.
        this.state = type;
        if (playView != null) {
            playView.setType(type);
        }
    }

    public void release() {
        // Unregisters at most once: the tag is cleared, so repeated release calls do nothing here.
        if (httpTag != null) {
            HttpMessageDump.getInstance().unregisterCallback(httpTag);
            httpTag = null;
        }
        context = null;
    }
}
