/*
 * Plain holder for a game multiplier entry (type, times, price, accumulated score), with checks
 * for type codes 1 and 2 and a toString listing all four fields.
 */
package com.galmeto.kkcommon.struct;

public class GameMultiple {
    /** 类型 */
    public int type;
    /** 倍数 */
    public int times;
    /** 礼物价格 */
    public int price;
    /** 当前累积值 */
    public int score;

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    @Override
    public String toString() {
        return "GameMultiple{" +
                "times=" + times +
                ", price=" + price +
                ", type=" + type +
                ", score=" + score +
                '}';
    }
}
