// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtc;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.urtcsdkapi.RTMPConfig;

/**
 * Push engine over URTC. Like its base it has no camera, renderer or network here; it keeps the
 * event handler, the RTMP mix layout and the RTMP mix layout.
 */
public class URTCEngine_Push extends KKLiveEngine {

    private IURtcEventHandler eventHandler;
    private RTMPConfig.Config rtmpConfig;

    public URTCEngine_Push(Context context, KKPreviewConfig config) {
        super(context, config);
    }

    /**
     * Replaces the handler; null removes it. Events reach the handler through MyURtcEventHandler,
     * which never lets a handler's exception escape.
     */
    public void addEventHandler(IURtcEventHandler handler) {
        eventHandler = handler == null ? null : new MyURtcEventHandler(handler);
    }

    public IURtcEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setRTMPConfig(RTMPConfig.Config config) {
        this.rtmpConfig = config;
    }

    public RTMPConfig.Config getRTMPConfig() {
        return rtmpConfig;
    }

    /**
     * Nothing renders remote users here, so there is nothing to stop.
     */
    public void stopRenderRemote(int uid) {
    }
}
