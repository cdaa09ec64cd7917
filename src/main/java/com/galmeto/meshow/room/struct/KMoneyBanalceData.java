/*
 * Groups task and sign-in fields, all but taskId held as Strings, with the kcoin balance nested in
 * data, which may be null.
 */
package com.galmeto.meshow.room.struct;

public class KMoneyBanalceData {
    public String conditionValue;

    public String signDay;

    public String continuousSingUpSix;

    public long taskId;

    public String taskCategory;

    public KMoneyBalanceInfo data;
}
