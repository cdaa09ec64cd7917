/*
 * One room state: a key, the time it was set and a description.
 */
package com.galmeto.meshow.struct;

public class roomStatus {
    public String stateKey;

    public long setTime;

    public String stateDescription;
}
