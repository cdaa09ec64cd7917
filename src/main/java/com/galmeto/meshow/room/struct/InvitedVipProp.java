package com.galmeto.meshow.room.struct;

import java.util.List;

public class InvitedVipProp {
    public int propId;

    public String propName;

    public List<PropPrice> defaultPropPriceList;

    /** Same options as defaultPropPriceList, at the prices that apply on iOS. */
    public List<PropPrice> iosPropPriceList;

    /** One purchasable period of the prop. */
    public static class PropPrice {
        public int periodOfValidity;

        public long propPrice;

        /** Percentage of propPrice that goes to the actor. */
        public int actorRate;
    }
}
