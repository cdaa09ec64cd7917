package com.galmeto.kkcommon.util;

import android.content.Context;

/**
 * Holds the tag of the app whose actor rooms are shown; set once at start.
 */
public class ActorRoomFilter {

    private static volatile ActorRoomFilter instance;

    private String appTag;

    private ActorRoomFilter() {
    }

    public static ActorRoomFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (ActorRoomFilter.class) {
                if (instance == null) {
                    instance = new ActorRoomFilter();
                }
            }
        }
        return instance;
    }

    public synchronized void setAppTag(String appTag) {
        this.appTag = appTag;
    }
}
