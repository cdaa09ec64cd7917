/*
 * Holds a balance and a balance waiting for settlement, both as long amounts.
 */
package com.galmeto.meshow.struct;

public class OrderBalanceInfo {
    public long balance;

    public long waitSettleBalance;
}
