/*
 * Mutable pair of float coordinates x and y, with no behavior.
 */
package com.galmeto.meshow.room.struct;

public class PointBean {

    public float x, y;
}
