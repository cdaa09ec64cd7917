/*
 * A fan rank list with one pathPrefix stored beside its entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class FanRankList {
    public String pathPrefix;

    public ArrayList<FanRankInfo> fanRankList;
}
