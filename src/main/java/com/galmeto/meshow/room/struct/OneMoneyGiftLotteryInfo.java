/*
 * One lottery record: a long date, the user name, an icon, a package name and a count.
 */
package com.galmeto.meshow.room.struct;

public class OneMoneyGiftLotteryInfo {
    public long date;

    public String userName;

    public String icon;

    public String packageName;

    public int count;
}
