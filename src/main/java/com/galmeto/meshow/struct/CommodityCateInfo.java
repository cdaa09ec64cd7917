/*
 * A product category: a long id and its name.
 */
package com.galmeto.meshow.struct;

public class CommodityCateInfo {
    public long catId;

    public String catName;
}
