/*
 * Gift id with its count; @Keep stops code shrinking from removing or renaming it.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

@Keep
public class GiftCountInfo {
    public int giftCount;
    public long giftId;
}
