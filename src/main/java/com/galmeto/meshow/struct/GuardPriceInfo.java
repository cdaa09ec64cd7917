/*
 * One guard price option: period, extra days and an original float price, all readable only
 * through getters.
 */
package com.galmeto.meshow.struct;

public class GuardPriceInfo {
    private int period;

    private int extraDays;

    private float orgPrice;

    public int getPeriod() {
        return period;
    }

    public int getExtraDays() {
        return extraDays;
    }

    public float getOrgPrice() {
        return orgPrice;
    }
}
