/*
 * A tab's name, type and cataId, plus four strings named setIndicatorGravity, setImageLoader,
 * adapter and errorMsg.
 */
package com.galmeto.meshow.struct;

public class FriendsTabInfo {
    public String tabName;
    public int tabType;
    public int cataId;

    public String setIndicatorGravity;

    public String setImageLoader;

    public String adapter;

    public String errorMsg;
}
