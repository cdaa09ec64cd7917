/*
 * Plain holder for a gift's price, name and id, with no behavior.
 */
package com.galmeto.meshow.room.struct;

/**
 * 口令红包 弹幕消息中的礼物名称
 */
public class RedPacketGift {
    public long price;
    public String giftName;
    public int giftId;
}
