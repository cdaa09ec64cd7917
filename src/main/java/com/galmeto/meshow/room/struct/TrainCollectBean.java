/*
 * A collect result: an int upgrade tag and a number.
 */
package com.galmeto.meshow.room.struct;

public class TrainCollectBean {
    public int upgradeTag;

    public int number;
}
