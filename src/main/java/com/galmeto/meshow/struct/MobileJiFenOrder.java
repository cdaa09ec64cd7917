/*
 * Records one order's state code, id, show-money amount, mobile number and recharge time.
 */
package com.galmeto.meshow.struct;

public class MobileJiFenOrder {
    public int state;

    public String orderId;

    public long showmoney;

    public long mobile;

    public long rechargeTime;
}
