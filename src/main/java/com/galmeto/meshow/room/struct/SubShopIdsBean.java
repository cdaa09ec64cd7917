/*
 * Holds sub-shop ids as boxed Longs, readable only through getSubShopIds.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class SubShopIdsBean {
    private List<Long> subShopIds;

    public List<Long> getSubShopIds() {
        return subShopIds;
    }
}
