/*
 * Five float scores, the same names as ActorGrowUpLiveDataInfo without hour.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpRadarInfo {
    public float liveTime;

    public float giftNum;

    public float chatNum;

    public float avgHeat;

    public float giftAmount;
}
