/*
 * Carries a single kcoin value, kept as a String rather than a number.
 */
package com.galmeto.meshow.room.struct;

public class KMoneyBalanceInfo {
    public String kcoin;
}
