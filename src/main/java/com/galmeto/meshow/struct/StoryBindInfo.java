/*
 * Holds a live flag kept as an int, an actor id, a room source, a screen type and a poster.
 */
package com.galmeto.meshow.struct;

public class StoryBindInfo {
    public int isLive;

    public long actorId;

    public long roomSource;

    public int screenType;

    public String poster;
}
