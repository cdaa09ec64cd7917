/*
 * Seven double income figures: totals, per-source incomes, balance and yesterday's.
 */
package com.galmeto.meshow.struct;

public class InviteAllIncomeBean {
    public double totalIncome;

    public double inviteIncome;

    public double rechargeIncome;

    public double liveTaskIncome;

    public double liveIncome;

    public double accountBalance;

    public double yesterdayIncome;
}
