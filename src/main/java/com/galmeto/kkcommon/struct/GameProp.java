/*
 * Plain holder for a game prop entry (type, max count, price, richLive), with checks for type
 * codes 1 and 2 and a toString listing all four fields.
 */
package com.galmeto.kkcommon.struct;

public class GameProp {
    /** 类型 */
    public int type;
    /** 最大数量 */
    public int maxCount;
    /** 礼物价格 */
    public int price;
    /** 富豪值 */
    public int richLive;

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    @Override
    public String toString() {
        return "GameProp{" +
                "maxCount=" + maxCount +
                ", price=" + price +
                ", type=" + type +
                ", richLive=" + richLive +
                '}';
    }
}
