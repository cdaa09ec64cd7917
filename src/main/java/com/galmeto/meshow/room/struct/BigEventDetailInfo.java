/*
 * Holds rightsState, state, daySubmit and total numbers plus validContent and checkContent texts.
 */
package com.galmeto.meshow.room.struct;

public class BigEventDetailInfo {
    public int rightsState;

    public int state;

    public String validContent;

    public int daySubmit;

    public int total;

    public String checkContent;
}
