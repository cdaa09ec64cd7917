/*
 * Wraps a row payload together with the view type that GiftAdapter reads for non-footer rows.
 */
package com.galmeto.meshow.main.rank;

public class GiftRankItemT<T> {
    public T item;
    public int type;
    public static class GiftRank {
    }

    public GiftRankItemT(T item, int type) {
        this.item = item;
        this.type = type;
    }
}
