// Stand-in for the Getui push SDK (com.igexin.sdk), written from the project's calls.
// The push service itself is not part of this build: initialize and turning push on or off are
// recorded, but no connection is made, so no client id or message is ever delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn = true;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    @Override
    public synchronized String toString() {
        return "PushManager{initialized=" + initialized + ", pushOn=" + pushOn + "}";
    }
}
