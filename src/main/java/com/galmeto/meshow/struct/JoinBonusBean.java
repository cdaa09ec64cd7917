/*
 * Three long times, open, system and valid, as public fields.
 */
package com.galmeto.meshow.struct;

public class JoinBonusBean {
    public long openTime;

    public long systemTime;

    public long validTime;
}
