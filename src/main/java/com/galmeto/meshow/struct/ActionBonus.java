package com.galmeto.meshow.struct;

/**
 * Adds action fields to the sequence and minLevel inherited from Bonus.
 */
public class ActionBonus extends Bonus {
    public long   actionValue;
    public String actionName;
    public String actionDesc;
    public long   actionTime;
    public int    actionLevel;
    /** The expiry date of a coupon bonus (actionLevel TYPE_COUPON). */
    public String couponExpireDate;
    /** The type (actionLevel) of a coupon bonus: no value is known for it, the plainest is used. */
    public static final int TYPE_COUPON = 2;
}
