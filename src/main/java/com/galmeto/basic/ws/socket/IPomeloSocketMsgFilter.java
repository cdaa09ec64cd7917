package com.galmeto.basic.ws.socket;

import org.json.JSONObject;

/**
 * Sees each received message before the listener; returning true consumes it.
 */
public interface IPomeloSocketMsgFilter {

    boolean filter(int msgTag, JSONObject json);
}
