/*
 * Summarises dividends as current-day, unsettled and settled long amounts, together with
 * current-day and all-time counts of direct and second-level subs.
 */
package com.galmeto.meshow.struct;

public class OrderIncomeBean {
    public long currentDayDividend;

    public int currentDayDirectSubCount;

    public int currentDaySecondSubCount;

    public long noSettleDividend;

    public long settleDividend;

    public int allDirectSubCount;

    public int allSecondSubCount;
}
