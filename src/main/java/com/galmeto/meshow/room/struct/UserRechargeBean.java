/*
 * Recharge data: a flag, an int amount and a url.
 */
package com.galmeto.meshow.room.struct;

public class UserRechargeBean {
    public boolean flag;

    public int amount;

    public String url;
}
