// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.push.listener;

/**
 * Receives the push messages of the engine (message code and its two arguments).
 */
public interface OnPushMessageListener {
    void onPushMessage(int what, Object arg1, Object arg2);
}
