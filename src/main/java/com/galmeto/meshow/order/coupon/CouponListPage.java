/*
 * Lists the coupons that can be used on one order, twenty per request, and keeps the user's pick.
 * getView builds the list and its CouponListAdapter once and caches them. refresh and loadPage go
 * through load, and its answers reach onPageLoaded: page 1 replaces the rows and later pages are
 * appended. Scrolling to the last row asks for the next page until a short page marks the end, and
 * a sequence number lets only the newest request's answer reach the list.
 */
package com.galmeto.meshow.order.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderCouponListReq;
import com.galmeto.meshow.struct.CouponInfo;
import com.galmeto.meshow.struct.CouponList;

import java.util.ArrayList;

/**
 * A page of the coupons the user can use on an order (GetOrderCouponListReq by the order's number
 * and the coupon type), loaded page by page as the list is scrolled to its end. A tap picks a
 * coupon and tells the listener; unselectCoupon clears the pick.
 */
public abstract class CouponListPage implements IPage {
    private static final int PAGE_SIZE = 20;

    /** Told the coupon the user picked. */
    public interface OnCouponSelectListener {
        void onCouponSelected(CouponInfo couponInfo);
    }

    private final Context context;
    private View pageView;
    private TextView emptyText;
    private CouponListAdapter adapter;
    private OnCouponSelectListener selectListener;
    private CouponInfo selected;
    private boolean shown;
    /**
     * Set once a page arrives. loadPage loads only while this is false, and setLoaded(false) makes
     * the next loadPage load again.
     */
    private boolean loaded;
    private boolean loading;
    /**
     * Set when the last answer held fewer than PAGE_SIZE coupons; it stops the scroll listener
     * from asking for more.
     */
    private boolean end;
    private int pageIndex;
    /**
     * Raised by each load; an answer whose number is no longer the current one is dropped.
     */
    private int loadSeq;

    public CouponListPage(Context context) {
        this.context = context;
    }

    /** Where the page is shown (the coupon pop's scene). */
    protected abstract int getScene();

    /** The number of the order the coupons are for. */
    protected abstract String getOrderKey();

    /** The kind of coupons listed (the request's type). */
    protected abstract int getCouponType();

    /** The order's id. */
    protected abstract long getOrderId();

    /** The buyer. */
    protected abstract long getUserId();

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.selectListener = listener;
    }

    /** Clears the pick in the list. */
    public void unselectCoupon() {
        selected = null;
        if (adapter != null) adapter.setSelectedCoupon(null);
    }

    @Override
    public View getView() {
        if (pageView == null) {
            // Built only on the first call and cached; it is inflated without a parent view.
            pageView = LayoutInflater.from(context).inflate(R.layout.kk_coupon_list_page, null);
            emptyText = pageView.findViewById(R.id.coupon_empty_tv);
            RecyclerView list = pageView.findViewById(R.id.coupon_list_rv);
            list.setLayoutManager(new LinearLayoutManager(context));
            adapter = new CouponListAdapter(getScene(), new CouponSellerCallback() {
                @Override
                public void onCouponClick(CouponInfo couponInfo) {
                    // The pick is kept here as well, so unselectCoupon and a page-1 reload can
                    // hand it back to the adapter.
                    selected = couponInfo;
                    adapter.setSelectedCoupon(couponInfo);
                    if (selectListener != null) selectListener.onCouponSelected(couponInfo);
                }

                @Override
                public void onDrawCoupon(long couponBatchId) {
                }

                @Override
                public void onNoCoupon() {
                    // Called by setData when the list is empty. onPageLoaded hides this text just
                    // before setData, so a first page with no coupons ends with the text shown.
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
            list.setAdapter(adapter);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // For example, with 20 rows loaded (pageIndex 1) and row 19 the last visible
                    // one when scrolling stops, page 2 is requested.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !end
                            && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        load(pageIndex + 1);
                    }
                }
            });
        }
        return pageView;
    }

    private void load(int page) {
        // A page-1 request always goes out, even over one in flight. Later pages wait while any
        // request is running, and the scroll listener relies on this to avoid duplicate requests.
        if (loading && page != 1) return;
        loading = true;
        final int seq = ++loadSeq;
        HttpTaskManager.getInstance().submit(new GetOrderCouponListReq(context, getOrderKey(), getCouponType(), page, PAGE_SIZE,
                parser -> {
                    // Only the newest request is applied: if refresh starts while page 2 is
                    // loading, page 2's answer carries an older seq and is ignored.
                    if (seq == loadSeq) onPageLoaded(page, parser);
                }));
    }

    private void onPageLoaded(int page, ObjectValueParser<CouponList> parser) {
        // A failed answer changes only loading, so a later scroll asks for the same page again,
        // and loadPage still sees loaded as false if nothing has arrived yet.
        loading = false;
        if (!parser.isSuccess() || adapter == null) return;
        ArrayList<CouponInfo> list = parser.getValue() != null && parser.getValue().list != null
                ? parser.getValue().list : new ArrayList<>();
        pageIndex = page;
        // For example, a page of 7 coupons sets end because 7 < 20, while a full page of 20 leaves
        // more to fetch.
        end = list.size() < PAGE_SIZE;
        loaded = true;
        if (page == 1) {
            emptyText.setVisibility(View.GONE);
            adapter.setData(list);
            adapter.setSelectedCoupon(selected);
        } else {
            adapter.addData(list);
        }
    }

    /** Loads the first page again. */
    @Override
    public void refresh() {
        // getView runs first so that the adapter and the empty text exist when the answer arrives.
        getView();
        load(1);
    }

    @Override
    public void loadPage() {
        if (!loaded) refresh();
    }

    @Override
    public void setPageVisible(boolean visible, boolean isUserVisible) {
        shown = visible;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageSelected(boolean isUserVisible) {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
