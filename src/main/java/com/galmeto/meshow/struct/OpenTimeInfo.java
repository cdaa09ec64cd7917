/*
 * Holds one time window as start and end values in long fields; RoomPKGameInfo keeps a list of
 * these.
 */
package com.galmeto.meshow.struct;

public class OpenTimeInfo {
    public long startTime;

    public long endTime;
}
