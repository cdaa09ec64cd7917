/*
 * Runs an audio-only Agora live session through a wrapped engine. The constructor chooses
 * pushState from whether local video is enabled, then ensures the engine, whose config comes from
 * createConfig with a client role set by room-owner mode. In owner mode a list of transcoding
 * users is kept in step with the join, remote-join and remote-offline callbacks. Each change
 * re-applies the transcoding through EngineTransCodingBuilder, with encode sizes and rates read
 * from pushConfig. Role switches and setChannelInfo rewrite the config and feed it back to the
 * engine.
 */
package com.galmeto.kkpush.agora;

import android.content.Context;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.urtcsdkapi.RTMPConfig;

import io.agora.rtc2.Constants;
import io.agora.rtc2.live.LiveTranscoding;

import java.util.ArrayList;

public class AgoraPushAudioLive extends BaseAgoraPushLive<IBaseAgoraPushListener, NormalEngineWrap> {
    private static final String TAG = AgoraPushAudioLive.class.getSimpleName();
    private ArrayList<LiveTranscoding.TranscodingUser> userRegions;

    public AgoraPushAudioLive(Context context, long mLocalUserId, boolean isRoomOwnerMode, boolean isEnableLocalVideo, IBaseAgoraPushListener listener) {
        super(context, mLocalUserId, isRoomOwnerMode, listener);
        this.userRegions = new ArrayList<>();
        // Enabled local video gives pushState 2, otherwise 1; it is set before ensureEngine so
        // config creation sees it.
        pushState = isEnableLocalVideo ? 2 : 1;
        ensureEngine();
    }

    @Override
    protected EngineConfigWrap createConfig() {
        // The app ID depends on isPushing(): the push ID when pushing, otherwise the pull ID.
        EngineConfigWrap config = EngineConfigWrap.createConfig(isPushing());
        config.applyAudioPreset(false);
        config.setAppID(isPushing() ? "AGORA_APP_ID_PLACEHOLDER" : AGORA_PULL_APP_ID);
        if (roomOwnerMode) {
            pushMode = Constants.CLIENT_ROLE_BROADCASTER;
        } else {
            pushMode = Constants.CLIENT_ROLE_AUDIENCE;
        }
        config.setClientRole(pushMode);

        // setNoVideo(true) marks the session audio-only; the video bitrate and frame rate are kept
        // small.
        config.setVideoBitRate(1000);
        config.setVideoFrameRate(1);
        config.setNoVideo(true);

        // Audio is 128000 bps, two channels, 48000 Hz.
        config.setAudioBitRate(128000);
        config.setAudioChannel(2);
        config.setAudioSampleRate(48000);

        // The uid is roomId narrowed to int, so a roomId above Integer.MAX_VALUE wraps around.
        config.setUid((int) roomId);
        config.setChannelName(channelId);
        // The stream id given to setChannelInfo serves as the channel key.
        config.setChannelKey(pushUrl);

        return config;
    }

    private void applyEncodeConfig(RTMPConfig.Config config) {
        config.setWidth(pushConfig.getVideoWidth());
        config.setHeight(pushConfig.getVideoHeight());
        config.setVideoFrameRate(pushConfig.getVideoFrameRate());
        config.setVideoBitrate(pushConfig.getVideoBitRate());
        config.setAudioBitrate(pushConfig.getAudioBitRate());
    }

    private void removeRegion(int uid) {
        Log.logDoTaskMsgIn(TAG, "removeRegion uid = " + uid + " userRegions = " + userRegions);
        // Non-owner sessions keep no layout, so nothing is removed for them.
        if (userRegions == null || userRegions.size() == 0 || !roomOwnerMode) {
            return;
        }
        // The size is read once; this is safe because the method returns as soon as one entry is
        // removed.
        int size = userRegions.size();
        // With one region, size > 1 is false and the loop body never runs.
        for (int i = 0; size > 1 && i < size; i++) {// 最后一个不删
            if (userRegions.get(i).uid == uid) {
                userRegions.remove(i);
                return;
            }
        }
    }

    private void createRegion(int userId) {
        Log.logDoTaskMsgIn(TAG, "createRegion userId = " + userId + " mIsRoomOwnerMode = " + roomOwnerMode);
        if (userRegions == null || !roomOwnerMode) {
            return;
        }
        // A uid already in the list is not added again, so repeated joins keep one entry and
        // removeRegion needs to drop only the first match.
        boolean hasRegion = false;
        for (LiveTranscoding.TranscodingUser user : userRegions) {
            if (user.uid == userId) {
                hasRegion = true;
                break;
            }
        }

        if (!hasRegion) {
            // Every user gets the same 2x2 cell at the origin with zOrder 0 and full opacity,
            // since no video is composed.
            LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = (userId);
            transcodingUser.x = (0);
            transcodingUser.y = (0);
            transcodingUser.height = (2);
            transcodingUser.width = (2);
            transcodingUser.zOrder = (0);
            transcodingUser.alpha = (1.0f);
            userRegions.add(transcodingUser);
        }
    }

    private void setTranscoding() {
        Log.logDoTaskMsgIn(TAG, "setTranscoding mIsRoomOwnerMode = " + roomOwnerMode + " userRegions = " + userRegions);
        if (roomOwnerMode && userRegions != null) {
            // Builds transcoding with a black background, copies the encode sizes and rates from
            // pushConfig, sets the current user list and applies it; non-owner mode skips this.
            EngineTransCodingBuilder.create(engine)
                    .configureTarget((transcoding) -> transcoding.setBackgroundColor(0, 0, 0),
                            (config) -> applyEncodeConfig(config))
                    .setUsers(userRegions).applyConfig();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The region is added before the base callback runs, so the first transcoding already
        // contains the local uid.
        createRegion(uid);
        setTranscoding();
        super.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        createRegion(uid);
        setTranscoding();
        // Remote rendering is requested with a null view.
        engine.doRenderRemote(uid, null, 1);
        super.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The layout is reapplied even when no entry was removed, as when the last remaining
        // region is kept.
        removeRegion(uid);
        setTranscoding();
        super.onUserOffline(uid, reason);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onAudioRouteChanged(int i) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onStreamMessage(int userId, int streamId, byte[] data) {

    }

    @Override
    public void onStreamMessageError(int userId, int streamId, int ecode, int missed, int cached) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userRegions != null && userRegions.size() != 0) {
            userRegions.clear();
        }
    }

    public void switchToAudience() {
        if (pushConfig == null || engine == null) {
            return;
        }
        // Reconfiguration happens only on a real role change, so repeated calls do nothing.
        if (pushMode != Constants.CLIENT_ROLE_AUDIENCE) {
            pushMode = Constants.CLIENT_ROLE_AUDIENCE;
            ((EngineConfigWrap) pushConfig).setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            engine.configEngine(((EngineConfigWrap) pushConfig).getConfig());
        }
    }

    public void switchToBroadcaster() {
        if (pushConfig == null || engine == null) {
            return;
        }
        if (pushMode != Constants.CLIENT_ROLE_BROADCASTER) {
            pushMode = Constants.CLIENT_ROLE_BROADCASTER;
            ((EngineConfigWrap) pushConfig).setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            engine.configEngine(((EngineConfigWrap) pushConfig).getConfig());
            // After becoming broadcaster, muteVideo(0) is also called.
            muteVideo(0);
        }
    }

    @Override
    public void stopEngine() {
        // Backgrounding applies only once the engine is created and pushing; resumeEngine uses the
        // same guard.
        if (engine != null && engineCreated && pushing) {
            engine.enterBackGroud(true, null);
        }
    }

    @Override
    public void resumeEngine() {
        if (engine != null && engineCreated && pushing) {
            engine.enterBackGroud(false, null);
        }
    }

    @Override
    protected void releaseView() {
        if (userRegions != null && userRegions.size() != 0) {
            userRegions.clear();
        }
    }

    /**
     * The channel to join and the stream key used as its channel key. Once the engine exists its
     * config is rebuilt with them.
     */
    public void setChannelInfo(String channelId, String streamId) {
        this.channelId = channelId;
        this.pushUrl = streamId;
        // Before the engine exists the values are only stored; createConfig reads them later when
        // the engine is built.
        if (engine != null) {
            pushConfig = createConfig();
            engine.configEngine(pushConfig.getConfig());
        }
    }
}
