package com.galmeto.meshow.room.sns.httpparser;

import java.io.Serializable;

/**
 * One buying option of a family medal: the period in months and its price.
 */
public class FamilyMedalPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    public int period;
    public long price;
}
