/*
 * Holds a state code and an id as two public ints, both zero until assigned.
 */
package com.galmeto.meshow.struct;

public class NobilityState {
    public int nobilityState;

    public int nobilityId;
}
