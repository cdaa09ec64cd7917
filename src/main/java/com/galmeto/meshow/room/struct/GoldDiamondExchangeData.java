/*
 * Wrapper whose data field holds one GoldDiamondExchangeInfo.
 */
package com.galmeto.meshow.room.struct;

public class GoldDiamondExchangeData {
    public GoldDiamondExchangeInfo data;
}
