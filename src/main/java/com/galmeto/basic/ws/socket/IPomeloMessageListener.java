/*
 * Callbacks for parsed JSON messages, send failures, errors and connection readiness.
 */
package com.galmeto.basic.ws.socket;

import org.json.JSONObject;

public interface IPomeloMessageListener {
    void onMessage(JSONObject message);

    void onSendFailed(int what, int msgTag);

    void onError(Exception e);

    void onConnected();
}
