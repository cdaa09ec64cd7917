/*
 * Holds a bonus's settings: money and count bounds, wait and valid times, a minimum rich level,
 * intimacy and type lists, and the gift choices held as GiftListBean entries.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BonusConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long maxMoney;
    public ArrayList<Integer> intimacyList;
    public List<GiftListBean> giftList;
    public String shareSpeakDesc;
    public long shareMinMoney;
    public int speakLoudShowMoney;
    public long minMoney;
    public int platformMoney;
    public int actorCoffersAmount;
    public long maxCoffers;
    public ArrayList<Integer> redTypeList;
    /**
     * canShowSpeak and canBuyPlatform are ints, not booleans; this code gives no meaning to their
     * values.
     */
    public int canShowSpeak;
    public int canBuyPlatform;
    public int minCount;
    public int maxCount;
    public long validTime;
    public long openWaitTime;
    public int minRichLevel;

    public static class GiftListBean implements Serializable {

        public String giftName;
        public int giftCount;
        public int giftId;
    }
}
