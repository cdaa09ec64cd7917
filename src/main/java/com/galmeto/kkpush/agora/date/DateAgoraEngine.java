/*
 * Date-room engine that shows only one chosen remote user's video. When that user's first frame is
 * decoded, a render view is created on the handler and passed to the callback. watchUid holds the
 * chosen uid. It starts at 0, and onFrameAvailable sets it back to 0.
 */
package com.galmeto.kkpush.agora.date;

import android.content.Context;
import android.view.SurfaceView;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.agora.NormalEngineWrap;

public class DateAgoraEngine extends AgoraEngineWrapper {

    /**
     * The only uid whose decoded video is rendered; it starts at 0 and is set back to 0 in
     * onFrameAvailable.
     */
    private int watchUid;

    protected DateAgoraEngine() {
        // This no-argument form passes no context, user or callback and turns direct push off.
        super(null, 0, false, null);
    }

    public DateAgoraEngine(Context context, long userId, boolean encodeVideo, AgoraEngineCallback callback) {
        super(context, userId, encodeVideo, callback);
    }

    private void renderRemoteView(int uid)
    {
        KKLiveEngine engine = this.engine;
        if(engine == null){

        }else {
            SurfaceView renderView;
            if (engine instanceof NormalEngineWrap) {
                renderView = ((NormalEngineWrap) engine).createRemoteRenderView(context);
            } else {
                renderView = engine.createRenderView(context);
            }
            // The view's id is set to the uid, so callers can match the returned view to its user.
            renderView.setId(uid);
            Log.logDoTaskMsgIn("DateAgoraEngine", "surfaceView 创建成功");
            this.engine.doRenderRemote(uid, renderView, 1);
            if (listener != null) {
                ((AgoraEngineCallback) listener).onRemoteViewReady(uid, renderView);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (watchUid == uid)
        {
            // Rendering is posted to the handler so the view is created there, not on the thread
            // that delivers the event.
            handler.post(()->renderRemoteView(uid));
        }
    }

    @Override
    public void onFrameAvailable() {
        //重置 不再显示其他观望的视频
        watchUid = 0;
        super.onFrameAvailable();
    }



}
