/*
 * Describes a person's region on an app canvas by proportional centre position and size, plus
 * frame, layer, group and selection data. Regions are identified by uid alone.
 */
package com.galmeto.kkcommon.struct;

public class Region {

    public int uid;

    /**
     * APP中人物所在画布中心点距离左边宽的比例
     */
    public float x;
    /**
     * APP中人物所在画布中心点距离上面高的比例
     */
    public float y;
    /**
     * APP中人物宽占原图宽的比例
     */
    public float width;
    /**
     * APP中人物高占原图高的比例
     */
    public float height;

    /**
     * 图片的id
     */
    public int frameIndex;
    /**
     * 图层id
     */
    public int layer;
    public int flag;

    public int regionType;
    /**
     * 主播和用户的群id
     */
    public int groupId = -1;

    public boolean isSelected;


    @Override
    public boolean equals(Object obj) {
        // Two regions with the same uid are equal whatever their coordinates; for any non-Region
        // argument the inherited identity check decides.
        if (obj instanceof Region) {
            Region r = (Region) obj;
            return r.uid == uid;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "Region: { uid : " + uid + ", x : " + x + ", y : " + y + ", w : " + width + ", h : " + height + " }";
    }
}
