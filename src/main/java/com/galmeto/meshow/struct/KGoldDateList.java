/*
 * One long time with its long totals in and out.
 */
package com.galmeto.meshow.struct;

public class KGoldDateList {
    public long time;
    public long totalIn;
    public long totalOut;
}
