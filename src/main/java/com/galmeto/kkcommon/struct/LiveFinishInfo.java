/*
 * Live end summary with income, fan count, duration and room id, on top of the base finish info;
 * it can be serialized and cloned.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * 直播结束信息
 */
public class LiveFinishInfo extends BaseLiveFinishAndOpenBoxInfo implements Serializable, Cloneable {

    /**
     * 收获收益
     */
    public int income;
    /**
     * 粉丝数
     */
    public int fansCount;
    /**
     * 直播时长
     */
    public int duration;

    public long roomId;

    @Override
    public LiveFinishInfo clone() {
        // Copies the object through super.clone. If that throws CloneNotSupportedException, the
        // stack trace is printed and null is returned.
        LiveFinishInfo info = null;
        try {
            info = (LiveFinishInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
