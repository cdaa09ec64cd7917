// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.agora;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.live.LiveTranscoding;

/**
 * Push engine over an Agora RtcEngine. Like its base it has no camera or encoder here; it keeps
 * the RtcEngine, the transcoding layout and the registered event handlers.
 */
public class AgoraEngine_Push extends KKLiveEngine {

    /**
     * The event handlers registered on the engine; every event is passed to each of them.
     */
    public static class EngineEventHandler {
        private final List<AGEventHandler> handlers = new CopyOnWriteArrayList<>();

        public void addEventHandler(AGEventHandler handler) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }

        public void removeEventHandler(AGEventHandler handler) {
            handlers.remove(handler);
        }

        public List<AGEventHandler> getEventHandlers() {
            return handlers;
        }
    }

    private final EngineEventHandler engineEventHandler = new EngineEventHandler();
    private RtcEngine rtcEngine;
    private LiveTranscoding liveTranscoding;

    public AgoraEngine_Push(Context context, KKPreviewConfig config) {
        super(context, config);
    }

    public EngineEventHandler getEngineEventHandler() {
        return engineEventHandler;
    }

    public void setRtcEngine(RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void setLiveTranscoding(LiveTranscoding liveTranscoding) {
        this.liveTranscoding = liveTranscoding;
    }

    public LiveTranscoding getLiveTranscoding() {
        return liveTranscoding;
    }
}
