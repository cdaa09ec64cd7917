/*
 * Wraps a list of ActorGrowUpVideoInfo entries in the field videoList.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class ActorGrowUpVideoList {
    public ArrayList<ActorGrowUpVideoInfo> videoList;
}
