/*
 * Live metrics as five floats plus an int hour; public fields only.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpLiveDataInfo {
    public float liveTime;

    public float avgHeat;

    public float giftNum;

    public float giftAmount;

    public float chatNum;

    public int hour;
}
