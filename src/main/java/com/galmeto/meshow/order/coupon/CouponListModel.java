package com.galmeto.meshow.order.coupon;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.sns.req.DrawCouponReq;
import com.galmeto.meshow.room.sns.req.GetSellerCouponReq;
import com.galmeto.meshow.struct.CouponInfo;
import com.galmeto.meshow.struct.CouponList;

import java.util.ArrayList;

/**
 * A seller's coupons, page by page (GetSellerCouponReq), and drawing one (DrawCouponReq). The
 * seller is the room's: subclasses give the room id.
 */
public class CouponListModel {
    private static final int PAGE_SIZE = 10;

    private final Context context;
    private final CouponSellerModelCallback callback;
    /** The last page loaded (0: none yet). */
    private int pageIndex;
    private int loadedCount;
    private boolean loading;

    /** scene: where the list is shown (8: the room's goods shelf); a seller's list is the same in every scene. */
    public CouponListModel(Context context, int scene, CouponSellerModelCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The room whose seller's coupons are listed (the room id is its anchor's, the seller's, id). */
    protected long getRoomId() {
        return 0;
    }

    /** Loads the first page again; the answer replaces the list. */
    public void refresh() {
        load(1);
    }

    /** Loads the page after the last one loaded; nothing while a page is on its way. */
    public void loadMore() {
        if (!loading) {
            load(pageIndex + 1);
        }
    }

    private void load(int page) {
        loading = true;
        HttpTaskManager.getInstance().submit(new GetSellerCouponReq(context, getRoomId(), page, PAGE_SIZE,
                parser -> onPageLoaded(page, parser)));
    }

    private void onPageLoaded(int page, ObjectValueParser<CouponList> parser) {
        loading = false;
        if (!parser.isSuccess()) {
            if (callback != null) callback.onLoadFailed();
            return;
        }
        ArrayList<CouponInfo> list = parser.getValue() != null && parser.getValue().list != null
                ? parser.getValue().list : new ArrayList<>();
        pageIndex = page;
        loadedCount = page == 1 ? list.size() : loadedCount + list.size();
        if (callback != null) {
            // A short page is the last one.
            callback.onCouponListLoaded(list, page == 1, list.size() < PAGE_SIZE, loadedCount);
        }
    }

    /** Draws the coupon for the user; the answer's code tells what became of it. */
    public void drawCoupon(long couponBatchId) {
        HttpTaskManager.getInstance().submit(new DrawCouponReq(context, couponBatchId, parser -> onDrawn(couponBatchId, parser)));
    }

    private void onDrawn(long id, SingleValueParser<Integer> parser) {
        if (callback == null) return;
        long code = parser.getResultCode();
        if (parser.isSuccess()) {
            callback.onCouponStateChanged(id);
            callback.onDrawSuccess(id);
        } else if (code == 50000000L) { // the coupon does not exist
            callback.onCouponInvalid(id);
        } else if (code == 50000015L) { // all drawn
            callback.onCouponSoldOut(id);
        } else if (code == 50000016L) { // the user's draws of it are used up
            callback.onCouponUnavailable(id);
        } else if (code == 50000001L) { // a silent code of the draw with no message in the app: taken as expired
            callback.onCouponExpired(id);
        } else if (code == 50000006L) { // a silent code of the draw with no message in the app: taken as unavailable
            callback.onCouponUnavailable(id);
        }
    }
}
