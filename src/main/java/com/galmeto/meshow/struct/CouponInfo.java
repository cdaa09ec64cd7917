package com.galmeto.meshow.struct;

public class CouponInfo {
    public String couponCode;

    public long couponAmount;

    public long reductionAmount;

    /** The coupon's id: what a draw (DrawCouponReq) sends as couponId. */
    public long couponId;

    /** The user's state of the coupon, as the draw reply's "status": 0 not drawn yet, 1 drawn. */
    public int status;
}
