/*
 * Plain holder for a room background's id, type and URL.
 */
package com.galmeto.kkcommon.struct;

public class RoomBackgroundInfo {

    public int backgroundId;

    public int backgroundType;

    public String url;
}
