/*
 * The scrolling gift list and a flag for whether all gifts are collected.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GiftWallTopInfo {
    public ArrayList<GiftWallGiftItemInfo> scrollGiftList;

    public boolean allCollection;
}
