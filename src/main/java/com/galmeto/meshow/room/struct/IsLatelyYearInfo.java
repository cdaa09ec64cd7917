/*
 * Holds two VIP flags, a year-VIP purchase flag and a long money amount as public fields, with no
 * logic.
 */
package com.galmeto.meshow.room.struct;

public class IsLatelyYearInfo {
    public boolean buyYearVip;

    public long userAwardShowMoney;

    public boolean holdVip;

    public boolean holdSvip;
}
