/*
 * Public-field pair naming an animation and its duration.
 */
package com.galmeto.meshow.room.struct;

public class AnimBean {
    public String animName;
    public long duration;
}
