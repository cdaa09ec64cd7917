/*
 * Merges win events into one pending total that a reader takes out later. GiftWinBuilder turns a
 * GiftWinParser into a GiftWinTotal. addTotal keeps the first total it gets, and for each later
 * one it only increments a per-type count. takeTotal returns a copy and clears the pending total;
 * it dereferences pendingTotal, so callers check hasTotal first.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.sns.socket.GiftWinParser;

import java.util.HashMap;

/**
 * 中奖礼物的管理类
 */
public class GiftWinManager {

    /**
     * Stays null until addTotal is called, and again after each takeTotal.
     */
    GiftWinTotal pendingTotal;

    public static class GiftWinBuilder{

        public static GiftWinTotal create(GiftWinParser parser){
            // The parser's win type becomes giftType, which also divides the total money in the
            // constructor.
            return new GiftWinTotal(parser.getGiftName(), parser.giftId, parser.getTotalMoney(), parser.getWinType());
        }
    }

    public static class GiftWinTotal implements Cloneable{
        public int giftType;
        public long totalValue;
        public String label;
        public int giftId;
        /**
         * Maps each giftType to the number of events seen with it.
         */
        public HashMap<Integer,Integer> countByGift = new HashMap<>();

        public GiftWinTotal(String label, int giftId, long totalValue, int giftType) {
            this.label = label;
            this.giftType = giftType;
            this.giftId = giftId;
            // Integer division, for example 500 with giftType 5 gives 100, and 501 gives 100 as
            // well.
            this.totalValue = totalValue / giftType;
            this.countByGift = new HashMap<>();
            // Counts the event that built this total, so the map starts as {giftType: 1}.
            countGift(giftType);
        }

        @Override
        public GiftWinTotal clone() {
            try {
                // Object.clone is shallow, so the copy shares the countByGift map with the
                // original.
                return (GiftWinTotal) super.clone() ;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * An absent type starts at 0, so the first call stores 1 and the second stores 2.
         */
        public void countGift(int giftType){
            int count = 0;
            if(countByGift.containsKey(giftType)){
                count = countByGift.get(giftType);
            }
            count ++;
            countByGift.put(giftType,count);
        }
    }

    /**
     * 取出统计到的中奖信息
     */
    public GiftWinTotal takeTotal(){
        // Copies, then clears, so the next addTotal starts a fresh total.
        GiftWinTotal resultTotal = pendingTotal.clone();
        pendingTotal = null;
        return resultTotal;
    }

    /**
     * 增加中奖记录
     */
    public void addTotal(GiftWinTotal total){
        // Locks on the class object, which is shared by every instance. A later total adds only
        // its type to the count: adding type 3 and then type 5 keeps the first label and value and
        // gives {3: 1, 5: 1}.
        synchronized (GiftWinManager.class) {
            if (pendingTotal == null) {
                pendingTotal = total;
            } else {
                pendingTotal.countGift(total.giftType);
            }
        }
    }

    public boolean hasTotal(){
        return pendingTotal != null;
    }
}
