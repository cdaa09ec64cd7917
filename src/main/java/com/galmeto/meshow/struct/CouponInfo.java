package com.galmeto.meshow.struct;

public class CouponInfo {
    public String couponCode;

    public long couponAmount;

    public long reductionAmount;
}
