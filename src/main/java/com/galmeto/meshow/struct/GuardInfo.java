/*
 * Guard data for a user. A public float discount and remaining discount days sit beside private
 * fields for the guard's identity, icons, levels, times and price list. Only guardId, guardName,
 * guardLevel, guardPhoneIcon and guardLeftTime have both a getter and a setter. Nine other private
 * fields have setters only, and guardPriceList has a getter only.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class GuardInfo {
    public float discount;

    public int remainDiscountDay;

    private int guardId;

    private String guardName;

    private int guardLevel;

    /**
     * From here, guardCarId and most of the fields below are write-only: no getter in this class
     * returns them.
     */
    private int guardCarId;

    private String guardSmallIcon;

    private String guardLargeIcon;

    private int consumeCount;

    private int goldGuardLevel;

    private String goldGuardName;

    private String goldGuardPhoneIcon;

    /**
     * One of the few icon fields that can be read back; the small, large, gold and year icons
     * cannot.
     */
    private String guardPhoneIcon;

    private long guardExpireTime;

    private String guardYearPhoneIcon;

    /**
     * Unlike guardExpireTime, which can only be set, this time has a getter as well as a setter.
     */
    private long guardLeftTime;

    /**
     * This class has no setter for the list, so it stays null unless something sets the field
     * without one.
     */
    private List<GuardPriceInfo> guardPriceList;

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setGuardCarId(int guardCarId) {
        this.guardCarId = guardCarId;
    }

    public void setGuardSmallIcon(String guardSmallIcon) {
        this.guardSmallIcon = guardSmallIcon;
    }

    public void setGuardLargeIcon(String guardLargeIcon) {
        this.guardLargeIcon = guardLargeIcon;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public void setGoldGuardLevel(int goldGuardLevel) {
        this.goldGuardLevel = goldGuardLevel;
    }

    public void setGoldGuardName(String goldGuardName) {
        this.goldGuardName = goldGuardName;
    }

    public void setGoldGuardPhoneIcon(String goldGuardPhoneIcon) {
        this.goldGuardPhoneIcon = goldGuardPhoneIcon;
    }

    public String getGuardPhoneIcon() {
        return guardPhoneIcon;
    }

    public void setGuardPhoneIcon(String guardPhoneIcon) {
        this.guardPhoneIcon = guardPhoneIcon;
    }

    public void setGuardExpireTime(long guardExpireTime) {
        this.guardExpireTime = guardExpireTime;
    }

    public void setGuardYearPhoneIcon(String guardYearPhoneIcon) {
        this.guardYearPhoneIcon = guardYearPhoneIcon;
    }

    public long getGuardLeftTime() {
        return guardLeftTime;
    }

    public void setGuardLeftTime(long guardLeftTime) {
        this.guardLeftTime = guardLeftTime;
    }

    /**
     * Returns the stored list itself, so callers share and can change this instance's price
     * options.
     */
    public List<GuardPriceInfo> getGuardPriceList() {
        return guardPriceList;
    }
}
