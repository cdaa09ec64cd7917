/*
 * Shows a room popup with a horizontal strip of claimable coupons above a shelf page of goods.
 * Each getView inflates a new layout and creates a new coupon adapter, coupon model and commodity
 * page. It then refreshes the coupon model and writes the stored shelf count into the header. The
 * coupon model reports back through modelCallback: the list goes into the adapter, the strip is
 * shown or hidden, and hasMore is set from the end flag. Scrolling to the end of the strip while
 * hasMore is true loads the next batch. Coupon taps arrive through sellerCallback, which sends
 * logged-out users to log in before drawing a coupon. The shelf page reports its count back into
 * shelfCount and the header text.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.order.CommodityManage.CommodityListPage;
import com.galmeto.meshow.order.CommodityManage.CommodityPagerAdapter;
import com.galmeto.meshow.order.coupon.CouponListAdapter;
import com.galmeto.meshow.order.coupon.CouponListModel;
import com.galmeto.meshow.order.coupon.CouponSellerCallback;
import com.galmeto.meshow.order.coupon.CouponSellerModelCallback;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;

public class RoomGoodShelvesPop implements RoomPopable {

    private Context context;
    private long roomId;
    private View rootView;

    /**
     * 上架商品
     */
    private TextView countText;
    private CommodityPagerAdapter shelvesAdapter;
    private PageEnabledViewPager shelvesPager;
    private CommodityListPage commodityPage;
    /**
     * Lives on the popup rather than the views, so a reopened popup first shows the last reported
     * count, or 0 before any report.
     */
    private int shelfCount = 0;
    /**
     * Starts true and is overwritten by every list load; the scroll listener reads it to decide
     * whether to load more.
     */
    private boolean hasMore = true;
    /**
     * 优惠券
     */
    private View couponContainer;
    private RecyclerView couponRecycler;
    private CouponListAdapter couponAdapter;
    private CouponListModel couponModel;
    private CouponSellerCallback sellerCallback = new CouponSellerCallback() {
        @Override
        public void onCouponClick(CouponInfo couponInfo) {

        }

        @Override
        public void onDrawCoupon(long couponBatchId) {
            // visitors and users without login info are sent to log in first
            if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getUserProfile() == null) {
                Util.toLogin(context, roomId);
                return;
            }
            // couponModel is null only before the first getView has built it.
            if (couponModel != null) {
                couponModel.drawCoupon(couponBatchId);
            }
            // Logged only for users who passed the login check.
            MeshowUtilActionEvent.postSimple("337", "33702");
        }

        @Override
        public void onNoCoupon() {
            // Hides the strip when there are no coupons; the next successful load shows it again.
            if(couponContainer != null && couponContainer.getVisibility() == View.VISIBLE) {
                couponContainer.setVisibility(View.GONE);
            }
        }
    };
    private CouponSellerModelCallback modelCallback = new CouponSellerModelCallback() {
        @Override
        public void onCouponListLoaded(ArrayList<CouponInfo> list, boolean isRefresh, boolean end, int total) {
            // Any successful load makes the strip visible, even when the list it brings is empty.
            if (couponContainer != null && couponContainer.getVisibility() != View.VISIBLE) {
                couponContainer.setVisibility(View.VISIBLE);
            }

            // Once the final batch arrives, further scrolls to the end stop requesting more until
            // a later load reports that more remain.
            if (end) {
                hasMore = false;
            } else {
                hasMore = true;
            }

            if (couponAdapter != null) {
                // A refresh replaces the adapter's data, and any other load appends to it.
                if (isRefresh) {
                    couponAdapter.setData(list);
                } else {
                    couponAdapter.addData(list);
                }
            }
        }

        @Override
        public void onCouponStateChanged(long id) {
            if (couponAdapter != null) {
                couponAdapter.updateCouponState(id);
            }
        }

        @Override
        public void onCouponInvalid(long id) {
            // Invalid, expired and sold-out coupons reload the whole list from the start, while an
            // unavailable coupon is only disabled in place.
            if (couponModel != null) couponModel.refresh();
        }

        @Override
        public void onCouponExpired(long id) {
            if (couponModel != null) couponModel.refresh();
        }

        @Override
        public void onCouponSoldOut(long id) {
            if (couponModel != null) couponModel.refresh();
        }

        @Override
        public void onCouponUnavailable(long id) {
            if (couponAdapter != null) {
                couponAdapter.disableCoupon(id);
            }
        }

        @Override
        public void onLoadFailed() {
            // A failed load hides the strip instead of leaving stale coupons on screen.
            if(couponContainer != null && couponContainer.getVisibility() == View.VISIBLE) {
                couponContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDrawSuccess(long id) {
            Util.showToast(R.string.kk_coupon_draw_success);
        }
    };

    /**
     * Only context and roomId are kept by this constructor.
     */
    public RoomGoodShelvesPop(Context context,
                              long roomId,
                              String merchantId,
                              String merchantLogo,
                              int coverType) {
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dp2px(369.0F);
    }

    @Override
    public View getView() {
        // Because this rebuilds the views and the model on every call, refresh must follow
        // initViews so it runs on the new model.
        initViews();
        if (couponModel != null) {
            couponModel.refresh();
        }
        // Fills the header right away from the stored count; the page's callback updates it once
        // the page reports a new count.
        updateCountText();
        return rootView;
    }

    @Override
    public String getTag() {
        return "337";
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_good_shelves_pop, null);

        countText = rootView.findViewById(R.id.shelves_count_tv);
        /**
         * 优惠券
         */
        couponContainer = rootView.findViewById(R.id.room_coupon_rl);
        couponRecycler = rootView.findViewById(R.id.room_coupon_recyclerview);
        couponRecycler.setItemAnimator(new DefaultItemAnimator());
        couponRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing more is requested after the model has reported the end of the list.
                if (!hasMore) return;
                // The child-count check comes first so that isLastItemVisible is never reached
                // with no attached children, where getChildAt(-1) would find no view.
                boolean lastItemVisible = recyclerView.getLayoutManager().getChildCount() > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && isLastItemVisible(recyclerView);
                if (lastItemVisible) {
                    loadCoupons();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecycler.setLayoutManager(linearLayoutManager);
        couponAdapter = new CouponListAdapter(8, sellerCallback);
        couponRecycler.setAdapter(couponAdapter);
        // getRoomId reads the field on each call, so the model always queries the room this popup
        // was built for.
        couponModel = new CouponListModel(context, 8, modelCallback) {
            @Override
            protected long getRoomId() {
                return RoomGoodShelvesPop.this.roomId;
            }
        };

        /**
         * 上架商品
         */
        shelvesPager = rootView.findViewById(R.id.room_good_shelves_view_page);
        shelvesAdapter = new CommodityPagerAdapter();
        commodityPage = new CommodityListPage(context) {
            @Override
            protected long getAnchorId() {
                return RoomGoodShelvesPop.this.roomId;
            }

            @Override
            protected int getRoleType() {
                return 4;
            }

            @Override
            protected int getPageType() {
                return 1; // as the room's goods-shelf page (GoodShelvesPage) lists them
            }
        };
        // Each count the page reports is stored and shown at once; for example, a report of 3 sets
        // shelfCount to 3 and rewrites the header with 3.
        commodityPage.setResultCallback(count -> {
            shelfCount = count;
            updateCountText();
        });
        shelvesAdapter.addPage(commodityPage);
        shelvesPager.setAdapter(shelvesAdapter);
        // The shelf adapter holds a single page, so index 0 is the only valid selection.
        selectPage(0, false);
    }

    private void updateCountText() {
        // countText is null until the first getView has inflated the layout.
        if (countText == null) return;
        countText.setText(Util.formatString(R.string.kk_room_good_shelves_count, new Object[]{shelfCount}));
    }

    private void loadCoupons() {
        if (couponModel != null) {
            couponModel.loadMore();
        }
    }


    //是否滑动到了末尾
    public boolean isLastItemVisible(RecyclerView recyclerView) {
        // Takes the last attached child and compares its adapter position with the final index;
        // with 10 items, a last child at position 9 returns true.
        int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if ((recyclerView.getLayoutManager().getItemCount() - 1) == lastVisibleItemPosition) {
            return true;
        } else {
            return false;
        }
    }

    private void selectPage(int position, boolean needRefresh) {
        // Invalid positions return silently, the chosen page is refreshed, then each page is told
        // whether it is the visible one.
        if (shelvesAdapter == null
                || position < 0
                || shelvesAdapter.getPages() == null
                || position >= shelvesAdapter.getPages().size()) {
            return;
        }

        IPage page = (IPage) shelvesAdapter.getPages().get(position);
        if (page != null) {
            page.refresh();
        }

        for (int i = 0; i < shelvesAdapter.getPages().size(); i++) {
            page = (IPage) shelvesAdapter.getPages().get(i);
            if (page != null) {
                if (position == i) {
                    page.setPageVisible(true, needRefresh);
                } else {
                    page.setPageVisible(false, needRefresh);
                }
            }
        }
    }
}
