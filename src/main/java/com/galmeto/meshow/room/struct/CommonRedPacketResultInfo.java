/*
 * Open result: surplusOpenNums held as text, award type, name and icon, plus cartoon and top icon
 * URLs.
 */
package com.galmeto.meshow.room.struct;

public class CommonRedPacketResultInfo {
    public String surplusOpenNums;

    public String redEnvelopesCartoonUrl;

    public int awardType;

    public String awardName;

    public String awardIcon;

    public String redEnvelopesTopIcon;
}
