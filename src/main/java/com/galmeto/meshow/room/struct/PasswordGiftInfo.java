/*
 * Holds a gift's name and icon, set together through the constructor.
 */
package com.galmeto.meshow.room.struct;

/**
 * 口令红包 弹幕消息中的礼物名称
 */
public class PasswordGiftInfo {

    public PasswordGiftInfo(String giftName, String giftIcon) {
        this.giftName = giftName;
        this.giftIcon = giftIcon;
    }

    public String giftName;
    public String giftIcon;
}
