/*
 * Callback contract for connection changes, errors and incoming typed messages.
 */
package com.galmeto.meshow.im;

public interface ImListener {
    void onConnected();
    void onDisconnected();
    void onError();
    void onMessageReceived(String message, int type);
}
