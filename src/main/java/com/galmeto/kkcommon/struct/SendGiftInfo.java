package com.galmeto.kkcommon.struct;

public class SendGiftInfo {


    public long giftId;
    public int giftType; //礼物类型

    /**
     * propId and multiplier default to -1, not 0, so an unset value can be told from zero.
     */
    public int propId = -1; //礼物道具Id

    public long receiverId;//接收者id

    public int price;// 原价

    public int multiplier = -1;// 倍率

    public long timestamp;

    public int giftCount;// 赠送的个数

    public String message;//发送的消息

    public boolean isAnonymous; //是否匿名

    public long roomId;

    public long coinAmount; // 余额

    public long senderId;//发送者id

    /************
     * 连击字段
     */

    public boolean isCombo; // 是否连击

    public int comboCount; // 第几次连击

    public boolean isFree; // 是否为免费礼物
}
