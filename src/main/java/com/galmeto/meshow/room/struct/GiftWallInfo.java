/*
 * Gift wall summary: per-gift counts and a total, kept by @Keep.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GiftWallInfo {
    public ArrayList<GiftCountInfo> list;
    public int total;
}
