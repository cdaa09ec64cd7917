/*
 * Newcomer box state: a status, a show flag, the total time, and image and shake SVG URLs for the
 * box.
 */
package com.galmeto.meshow.room.struct;

public class NewcomerQualificationInfo {
    public int boxStatus;

    public String boxShakeSvgUrlV2;

    public String boxImgUrlV2;

    public boolean show;

    public long totalTime;
}
