/*
 * One consumption record: type, URL, sex, an increment string, count, currency, title, nickname, a
 * long time, and a list held as a String.
 */
package com.galmeto.meshow.struct;

public class DateConsumeHistory {
    public int type;

    public String url;

    public int sex;

    public String incr;

    public int num;

    public String currency;

    public String title;

    public String nickname;

    public long createTime;

    public String list;
}
