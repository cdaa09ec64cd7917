/*
 * One recharge record: two long amounts, a time, a mode description and code.
 */
package com.galmeto.meshow.struct;

public class ChargeHistory {
    public long miMoney;

    public long amount;

    public long rechargeTime;

    public String modeDesc;

    public int paymentMode;
}
