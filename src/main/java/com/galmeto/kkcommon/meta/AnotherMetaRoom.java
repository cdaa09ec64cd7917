package com.galmeto.kkcommon.meta;

/**
 * The meta room to load next, sent by the room socket while a meta room is open.
 */
public class AnotherMetaRoom {

    /** Whether the current room is muted; the current scene is then left after a short delay. */
    public boolean muted;
}
