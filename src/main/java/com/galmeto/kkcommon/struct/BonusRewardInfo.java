/*
 * Holds bounty amounts and totals, new and cashed user counts, coin and money totals, and the
 * bounty times, level and value.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BonusRewardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long bountyAmount;
    public long totalBountyAmount;
    public int newUserCount;
    public int cashUserCount;
    public long coins;
    public long totalMoney;
    public String bountyTimes;
    public String bountyLevel;
    public long bountyValue;
}
