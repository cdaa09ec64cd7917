/*
 * Cash back data: DividendDetailInfo entries, cash back and prize chances, product id, base count
 * and product prize.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class CashBackChanceList {
    public ArrayList<DividendDetailInfo> dividendDetailList;

    public int cashBackChance;

    public int prizeChance;

    public long productId;

    public int baseCount;

    public long productPrize;
}
