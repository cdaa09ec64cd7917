package com.galmeto.kkcommon.userstatistics;

/**
 * Counting period of a user action statistic: type 2 counts in hours, type 3 in days; period is
 * the number of those units.
 */
public class Rule {

    public final int type;

    public final int period;

    public Rule(int type, int period) {
        this.type = type;
        this.period = period;
    }
}
