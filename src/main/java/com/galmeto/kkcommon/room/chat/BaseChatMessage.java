/*
 * Gives each chat message its own string map of extras; getExtras returns the live map, so entries
 * added by putExtra show up there.
 */
package com.galmeto.kkcommon.room.chat;

import java.util.HashMap;

public abstract class BaseChatMessage<T> implements IChatMessage<T> {
    private HashMap<String, String> extras = new HashMap<>();

    @Override
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }
}
