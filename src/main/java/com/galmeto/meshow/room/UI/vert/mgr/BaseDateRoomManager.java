/*
 * Runs the channel and engine lifecycle of a date room that streams through an AgoraEngineWrapper
 * subclass. requestJoinChannel uses cached channel and app ids or fetches them over HTTP, and both
 * paths end in joinChannel, which builds the engine once through createEngine and starts it. The
 * constructor registers with HttpMessageDump so onResult can mute or restore the engine on two app
 * message types; destroy removes that registration. leaveChannel drops the engine and clears the
 * ids, so the next join fetches them again.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.agora.date.AgoraEngineWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;

public abstract class BaseDateRoomManager<T extends AgoraEngineWrapper> extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState, IHttpCallback {
    private SurfaceView localView = null;

    private boolean muted = false;

    protected final Context context;

    protected String channelId;
    protected String appId;
    String dumpKey;
    protected T engine;

    public BaseDateRoomManager(Context context) {
        this.context = context;

        // The returned key is the only handle for unregistering in destroy.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Callback for GetChannelIdReq. It stores both ids before joinChannel passes them to
     * initEngine.
     */
    private void onChannelIdParsed(ChannelIdParser parser) throws Exception {
        channelId = parser.getChannelId();
        appId = parser.getAppId();
        Log.i("BaseDateRoomManager", "appId = " + appId);
        Log.i("BaseDateRoomManager", "channelId = " + channelId);
        joinChannel();
    }

    protected void joinChannel() {
        // Guards against a second engine: a repeated join while one exists is logged and ignored
        // until leaveChannel clears it.
        if (engine != null) {
            Log.d("BaseDateRoomManager", "joinChannel but mEngine has inited");
            return;
        }

        long uid = CommonSetting.getInstance().getUserId();

        // A user id of zero or below falls back to the current time in milliseconds as the uid.
        if (uid <= 0) {
            uid = System.currentTimeMillis();
        }

        engine = createEngine(uid);

        localView = engine.getLocalView();

        Log.i("BaseDateRoomManager", "uid = " + uid);
        engine.initEngine(appId, channelId);

        engine.setEventHandler(null);


    }


    public void onStateChanged(int state) {

    }

    protected void leaveChannel() {
        if (engine != null) {
            engine.onFrameAvailable();
            engine = null;
        }
        // Empty strings make requestJoinChannel fail its isEmpty check and request fresh ids.
        channelId = "";
        appId = "";
    }

    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(dumpKey);
    }

    public void toggleMute() {
        if (engine != null) {
            engine.muteAudio(0, true, 0, !muted);
            // The toast is chosen from the state before the flip: while unmuted it shows the mute
            // tip and sets muted true. Without an engine nothing changes, the flag included.
            if (muted) {
                Util.showToastById(R.string.date_unmute_tip);
            } else {
                Util.showToastById(R.string.date_mute_tip);
            }
            muted = !muted;
        }
    }

    @NonNull
    public abstract T createEngine(long uid);

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {

            AppMsgParser appMsgParser = (AppMsgParser) parser;

            switch (appMsgParser.getMsgType()) {
                case -65416: {
                    Log.logHttpReturn("rtc", "CALL_STATE_ >>> back ==> DateRoom");

                    // Restores video and audio only when neither the host seat nor the current
                    // user's seat is muted. Because && binds tighter than ||, the user-seat test
                    // runs only when getSongModel returns a model, which the base version never
                    // does.
                    if (HostModel.getHostSeat() != null && HostModel.getHostSeat().muted
                            || getSongModel() != null && getSongModel().hasUserOnSeat(CommonSetting.getInstance().getUserId())
                            && getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId()).muted
                    ) {

                    } else {
                        if (engine != null) {
                            engine.muteVideo(0, 1, false);

                            engine.muteAudio(0, true, 0, false);
                        }
                    }
                    break;
                }
                case -65511: {
                    Log.logHttpReturn("rtc", "CALL_STATE_ >>> out app ==> DateRoom");

                    // This message type mutes both video and audio whatever the seat state.
                    if (engine != null) {
                        engine.muteVideo(0, 1, true);

                        engine.muteAudio(0, true, 0, true);
                    }
                    break;
                }
            }

        }
    }

    @Override
    public int getPriority() {
        return 10;
    }

    public boolean isMuted() {
        return muted;
    }

    protected void requestJoinChannel(long toId, int productId) {

        // Both ids must be non-empty to skip the fetch; otherwise onChannelIdParsed joins once the
        // reply is parsed.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(appId)) {
            joinChannel();
        } else {
            HttpTaskManager.getInstance().addTask(new GetChannelIdReq(context, toId, productId, this::onChannelIdParsed));
        }
    }

    /**
     * Returns null here, so the seat check in onResult uses the host seat alone unless a subclass
     * supplies a model.
     */
    public DateSongModel getSongModel() {
        return null;
    }
}
