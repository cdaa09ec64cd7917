package com.galmeto.meshow.order.coupon;

import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;

/**
 * What CouponListModel reports: a loaded page of a seller's coupons, and the outcome of a draw.
 */
public interface CouponSellerModelCallback {

    /**
     * A page arrived. isRefresh: it is the first page (replaces the list); end: no page follows;
     * total: the coupons loaded so far.
     */
    void onCouponListLoaded(ArrayList<CouponInfo> list, boolean isRefresh, boolean end, int total);

    /** The coupon was drawn: its state changed. */
    void onCouponStateChanged(long id);

    /** The coupon does not exist (any more). */
    void onCouponInvalid(long id);

    /** The coupon has expired. */
    void onCouponExpired(long id);

    /** All of the coupon's copies were drawn. */
    void onCouponSoldOut(long id);

    /** The user may draw no more of this coupon. */
    void onCouponUnavailable(long id);

    /** The list could not be loaded. */
    void onLoadFailed();

    /** The draw succeeded. */
    void onDrawSuccess(long id);
}
