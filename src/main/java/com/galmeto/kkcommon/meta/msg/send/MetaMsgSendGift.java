/*
 * Gift payload carrying the sender and receiver user ids, plus the gift's animation and icon.
 */
package com.galmeto.kkcommon.meta.msg.send;

import androidx.annotation.Keep;

@Keep
public class MetaMsgSendGift {
    public String fromId; //礼物发起方userId
    public String toId; //礼物接收方userId
    public String giftAni; //礼物动画
    public String giftPic; //礼物图标
}
