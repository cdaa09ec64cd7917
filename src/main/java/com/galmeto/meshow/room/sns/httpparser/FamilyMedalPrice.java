package com.galmeto.meshow.room.sns.httpparser;

import java.io.Serializable;

/**
 * One buying option of a family medal: the period in months and its price.
 */
public class FamilyMedalPrice implements Serializable, Comparable<FamilyMedalPrice> {
    private static final long serialVersionUID = 1L;

    public int period;
    public long price;

    /** Natural order: shorter period first, then lower price. */
    @Override
    public int compareTo(FamilyMedalPrice other) {
        if (period != other.period) return Integer.compare(period, other.period);
        return Long.compare(price, other.price);
    }
}
