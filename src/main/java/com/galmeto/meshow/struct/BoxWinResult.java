/*
 * A list of won gifts plus an effect URL and a gift name.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class BoxWinResult {
    public List<BoxWinGiftItem> giftList;

    public String effectUrl;

    public String giftName;
}
