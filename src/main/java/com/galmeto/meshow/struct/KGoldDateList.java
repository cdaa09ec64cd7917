package com.galmeto.meshow.struct;

public class KGoldDateList {
    public long time;
}
