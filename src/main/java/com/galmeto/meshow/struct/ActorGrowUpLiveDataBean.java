/*
 * Wraps a single ActorGrowUpLiveDataInfo in the field liveData; no logic.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpLiveDataBean {
    public ActorGrowUpLiveDataInfo liveData;
}
