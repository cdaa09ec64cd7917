/*
 * Describes one box by its status code, position index, shake animation URL, box image, and the
 * award's image and name.
 */
package com.galmeto.meshow.struct;

public class NewcomerBoxInfo {
    public int boxStatus;

    public String boxShakeSvgUrl;

    public int index;

    public String awardImgUrl;

    public String awardName;

    public String boxImgUrl;
}
