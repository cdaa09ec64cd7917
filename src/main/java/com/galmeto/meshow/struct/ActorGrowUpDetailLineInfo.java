/*
 * Wraps a list of ActorGrowUpLiveDataInfo entries in the field liveData.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class ActorGrowUpDetailLineInfo {
    public ArrayList<ActorGrowUpLiveDataInfo> liveData;
}
