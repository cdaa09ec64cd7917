/*
 * Describes one award by its type code, image URL and name.
 */
package com.galmeto.meshow.struct;

public class NewcomerAwardInfo {
    public int awardType;

    public String awardImgUrl;

    public String awardName;
}
