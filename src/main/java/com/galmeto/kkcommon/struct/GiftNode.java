/*
 * Plain data record for one gift: price, id, category, level, type, text, images, counts,
 * ordering, tag, flag, status and expiry and update times. All fields are public and set directly,
 * and the class has no behaviour of its own.
 */
package com.galmeto.kkcommon.struct;

/**
 * 礼物实体
 */
public class GiftNode {

    public long giftExpireTime; // 道具过期时间
    public long giftUpdateTime; // 道具更新时间

    public int giftPrice; //礼物价格
    public int giftId; // 礼物id
    public int giftCategory;
    public int giftLevel;
    public int giftType;
    public String giftTitle; // 标题
    public int giftCount; // 数量
    public String posterUrl;
    public String giftDesc; // 描述
    public int giftSort; // 位置
    public int giftAmount; // 用户拥有的礼物数量
    public String giftTag; // 礼物标签
    public int giftFlag;//礼物flag
    public int giftStatus; // 礼物状态
    public String giftIcon;
    public String giftUrl;
    public int giftPosition;
    public String giftName;
}
