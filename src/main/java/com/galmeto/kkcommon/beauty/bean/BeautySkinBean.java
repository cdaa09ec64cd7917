package com.galmeto.kkcommon.beauty.bean;

import java.util.List;

/**
 * The skin gears (one BeautySkinStruct each) and the index of the selected gear.
 */
public class BeautySkinBean {
    public List<BeautySkinStruct> beautySkinList;
    public int selectBeautySkinGearNum;
}
