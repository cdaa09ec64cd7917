package com.galmeto.basic.pomelo.mgr;

import org.java_websocket.framing.Framedata;

/**
 * Connection side of the heartbeat: sends the pings and hears when the server stopped answering.
 */
public interface HeartBeatEvent {

    /**
     * Sends the ping frame to the server.
     */
    void onPing(Framedata frame);

    /**
     * No pong came back in time; the connection is taken as lost.
     */
    void onPongTimeout();
}
