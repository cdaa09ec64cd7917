/*
 * A product count and the list of CommodityInfo entries.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class CommodityList {
    public int count;

    public ArrayList<CommodityInfo> products;
}
