/*
 * Pairs each progress value with its maximum for live time, support times, send-people times and
 * daily consume, alongside an isPlantTree flag.
 */
package com.galmeto.meshow.struct;

public class PlantActorTaskInfo {
    public boolean isPlantTree;

    public int liveTime;

    public int maxLiveTime;

    public int supportTimes;

    public int maxSupportTimes;

    public int sendPeopleTimes;

    public int maxSendPeopleTimes;

    public long dailyConsume;

    public long maxDailyConsume;
}
