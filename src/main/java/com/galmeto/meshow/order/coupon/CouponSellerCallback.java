package com.galmeto.meshow.order.coupon;

import com.galmeto.meshow.struct.CouponInfo;

/**
 * What a coupon list (CouponListAdapter) reports to the screen that holds it.
 */
public interface CouponSellerCallback {

    /** A tap on a coupon's row. */
    void onCouponClick(CouponInfo couponInfo);

    /** The draw button of a coupon not drawn yet; couponBatchId is the coupon's id. */
    void onDrawCoupon(long couponBatchId);

    /** The list was set empty: there is no coupon to show. */
    void onNoCoupon();
}
