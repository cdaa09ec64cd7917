/*
 * One gift record: sender, gift and its type, count, amount, a display time string and a numeric
 * timestamp.
 */
package com.galmeto.meshow.push.struct;

public class GiftRecordItem {

    public String avatarUrl;
    public long userId;
    public String senderName;
    public String giftName;
    public int giftType;

    public int count;

    public long giftId;

    public long amount;
    public String time;
    public long recordId;
    public long timestamp;
}
