/*
 * Read-only holder of a level-history id and a show-money amount; nothing in the class assigns
 * either field.
 */
package com.galmeto.meshow.struct;

public class UserUpdateMoneyChangeBean {
    private long userLevelHistId;

    private int showMoney;

    public long getUserLevelHistId() {
        return userLevelHistId;
    }

    public int getShowMoney() {
        return showMoney;
    }
}
