/*
 * One task award: its name and how many of it are given.
 */
package com.galmeto.meshow.room.struct;

public class PKTaskAwardInfo {
    public String awardName;

    public int awardNum;
}
