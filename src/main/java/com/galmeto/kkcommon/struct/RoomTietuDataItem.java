/*
 * Plain holder for a tietu's URL, id, position, scale, rotation and display duration.
 */
package com.galmeto.kkcommon.struct;

public class RoomTietuDataItem {
    public String tietuUrl;
    public int tietuId;
    public int posX;
    public int posY;
    public float scale;
    public float rotation;
    public int duration;
}
