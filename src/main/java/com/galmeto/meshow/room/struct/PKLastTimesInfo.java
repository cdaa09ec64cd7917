/*
 * Two PK counters as plain ints: totalTimes and rankingPKTimes.
 */
package com.galmeto.meshow.room.struct;

public class PKLastTimesInfo {
    public int totalTimes;

    public int rankingPKTimes;
}
