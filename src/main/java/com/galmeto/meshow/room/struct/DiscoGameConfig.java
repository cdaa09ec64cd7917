package com.galmeto.meshow.room.struct;

public class DiscoGameConfig {
    public String danceConf;

    public String interactionConf;

    public long giftAmountLimit;
}
