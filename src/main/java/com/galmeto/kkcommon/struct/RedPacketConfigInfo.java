/*
 * Serializable red-packet settings and state: amounts, count and money limits, times, level
 * requirements, cost, fee and coffers values, random bounds, and flags such as needSecret,
 * showNotice and showCode, all public with no checks.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class RedPacketConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long amount;
    public int minCount;
    public int maxCount;
    public long maxMoney;
    public long validTime;
    public long timelag;
    public int minRichLevel;
    public long maxCoffers;
    public boolean needSecret;
    public int intimacyLimit;
    public int canShowSpeak;
    public int speakLoudShowMoney;
    public int platformMoney;
    /**
     * amountList holds boxed Integer, so entries may be null, and unboxing a null entry to int
     * throws NullPointerException.
     */
    public List<Integer> amountList;
    public long deductAmount;
    public long fixedBonusCost;
    public long extraCost;
    public int randomMax;
    public int randomMin;
    public boolean showNotice;
    public int existingAmount;
    public long totalAmount;
    public int requiredRichLevel;
    public int maxLuckyNum;
    public long delayTime;
    public long coffersTotal;
    public int coffersMoney;
    public long bonusMoney;
    public long feeMoney;
    public int bonusState;
    public int sendCount;
    public int richLevel;
    public boolean showCode;
}
